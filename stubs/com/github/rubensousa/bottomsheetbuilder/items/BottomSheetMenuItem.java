/*
 * Stand-in for the BottomSheetBuilder library, which no registry here serves: the tapped menu item.
 */
package com.github.rubensousa.bottomsheetbuilder.items;

import android.view.MenuItem;

public class BottomSheetMenuItem {

    private final MenuItem item;

    public BottomSheetMenuItem(MenuItem item) {
        this.item = item;
    }

    public int getId() {
        return item.getItemId();
    }

    public CharSequence getTitle() {
        return item.getTitle();
    }
}
