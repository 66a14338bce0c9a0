/*
 * Stand-in for the BottomSheetBuilder library, which no registry here serves: a support
 * BottomSheetDialog listing a menu resource's items, one row each, that reports the tapped item.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.MenuRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.items.BottomSheetMenuItem;

public class BottomSheetBuilder {

    /** The one mode here: the items as a list. */
    public static final int MODE_LIST = 0;

    private final Context context;
    private final int theme;
    private int backgroundColor = android.R.color.white;
    private int menu;
    private BottomSheetItemClickListener listener;

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    /**
     * The mode argument is ignored here, so every sheet is this plain list; the library also
     * builds grid and menu style sheets.
     */
    public BottomSheetBuilder setMode(int mode) {
        return this;
    }

    public BottomSheetBuilder setBackgroundColor(@ColorRes int color) {
        backgroundColor = color;
        return this;
    }

    public BottomSheetBuilder setMenu(@MenuRes int menu) {
        this.menu = menu;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomSheetDialog createDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(context, theme);
        MenuBuilder items = new MenuBuilder(context);
        new MenuInflater(context).inflate(menu, items);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            // Each row shows only the item's title; the library's list rows also show the item's
            // icon.
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setTextColor(0xDE000000);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBottomSheetItemClick(new BottomSheetMenuItem(item));
                    }
                }
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        return dialog;
    }
}
