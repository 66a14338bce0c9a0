/*
 * Backs the drawer's reorderable app list. It copies MainActivity.appList once, binds each
 * JSONObject's name and icon, and lets a touch on a row's handle ask the listener to start a drag.
 * As ItemTouchHelper reports moves, onItemMove swaps its copy one neighbour at a time and tells
 * the OnAppListChangedListener about each swap, so tabs and the saved order can follow. onDrop
 * only logs.
 */
package com.lanvolor.g_whizz;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolor.g_whizz.ItemTouchHelper.ItemTouchHelperAdapter;
import com.lanvolor.g_whizz.ItemTouchHelper.ItemTouchHelperViewHolder;
import com.lanvolor.g_whizz.ItemTouchHelper.OnAppListChangedListener;
import com.lanvolor.g_whizz.ItemTouchHelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The drawer's list of apps: icon, name and a drag handle per row. A touch on the handle starts a
 * drag, and each move is passed on to the OnAppListChangedListener.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Starts the drag of a row.
     */
    public interface OnDragStartListener extends OnStartDragListener {
    }

    private final Context context;
    private final OnDragStartListener mDragStartListener;
    private final OnAppListChangedListener mAppListChangedListener;
    // The drawer's own copy of the list, kept apart from MainActivity.appList, which the listener
    // swaps itself.
    private final List<JSONObject> mItems;

    public RecyclerListAdapter(Context context, OnDragStartListener dragStartListener,
                               OnAppListChangedListener appListChangedListener) {
        this.context = context;
        mDragStartListener = dragStartListener;
        mAppListChangedListener = appListChangedListener;
        // A snapshot: apps added to MainActivity.appList later do not show until a new adapter is
        // made.
        mItems = new ArrayList<>(MainActivity.appList);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        JSONObject app = mItems.get(position);
        holder.name.setText(app.optString("Name"));
        // The Icon value names a drawable resource. getIdentifier returns 0 when no such drawable
        // exists, which leaves the row without an image.
        holder.icon.setImageResource(context.getResources()
                .getIdentifier("drawable/" + app.optString("Icon"), null, context.getPackageName()));
        // Set on every bind because a recycled holder may now show another row. It captures the
        // holder, not the position, so it stays right after moves.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onDragStarted(holder);
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Moves the app one row at a time, so that each step the listener gets is a swap of
     * neighbours: 0 to 2 in [A, B, C] gives [B, C, A].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Example: 3 to 1 gives step -1, which swaps 3 with 2 and then 2 with 1. When from equals
        // to, the loop runs zero times.
        int step = fromPosition < toPosition ? 1 : -1;
        for (int i = fromPosition; i != toPosition; i += step) {
            Collections.swap(mItems, i, i + step);
            mAppListChangedListener.onAppListChanged(mItems, i, i + step);
        }
        // One notifyItemMoved for the whole span matches the net effect of the swaps: the row from
        // fromPosition now sits at toPosition, and the rows between shift by one.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDrop(int fromPosition, int toPosition) {
        Log.d(getClass().getName(), "App dropped, moved from " + fromPosition + " to " + toPosition);
    }

    // Rows are not swiped away.
    @Override
    public void onItemDismiss(int position) {
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final ImageView icon;
        final TextView name;
        final ImageView handle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            handle = itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(0x40000000);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
