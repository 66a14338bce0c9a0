/*
 * Callback contract for moving, dropping and dismissing list items by position.
 */
package com.lanvolor.g_whizz.ItemTouchHelper;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onDrop(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
