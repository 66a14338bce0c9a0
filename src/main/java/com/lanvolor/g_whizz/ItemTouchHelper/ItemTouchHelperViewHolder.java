/*
 * Callbacks a list row receives on becoming selected and on being cleared.
 */
package com.lanvolor.g_whizz.ItemTouchHelper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
