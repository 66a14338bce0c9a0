/*
 * Drives vertical drag-to-reorder for a RecyclerView. ItemTouchHelper calls onMove for each
 * neighbour the row passes, and the adapter applies each move at once; clearView at the end
 * reports the whole move through onDrop. The start position is held in dragFrom from
 * onSelectedChanged until clearView, so onDrop fires only for a drag that began through selection.
 * Swiping is off.
 */
package com.lanvolor.g_whizz.ItemTouchHelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags rows up and down (started from a row's handle, not by a long press) and hands each move,
 * the drop and the rows' selected and cleared states to the adapter and its view holders.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Adapter position where the current drag began, or NO_POSITION when no drag is under way.
     */
    private int dragFrom = RecyclerView.NO_POSITION;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only when something calls ItemTouchHelper.startDrag, such as the row
        // handle's touch listener.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down only. The zero swipe flags mean a swipe gesture never reaches onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the adapter has already moved the row, so the
        // drag carries on from the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            // Only a non-idle state records dragFrom. The idle call on release skips this block
            // and goes straight to super.
            dragFrom = viewHolder.getAdapterPosition();
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // The reset below keeps a later clearView, with no drag under way, from reporting a stale
        // drop.
        if (dragFrom != RecyclerView.NO_POSITION) {
            mAdapter.onDrop(dragFrom, viewHolder.getAdapterPosition());
            dragFrom = RecyclerView.NO_POSITION;
        }
    }
}
