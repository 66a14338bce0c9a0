/*
 * Single callback that is handed a RecyclerView row's view holder.
 */
package com.lanvolor.g_whizz.ItemTouchHelper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onDragStarted(RecyclerView.ViewHolder viewHolder);
}
