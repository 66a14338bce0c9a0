/*
 * Callback handed a list of JSON app entries plus from and to positions.
 */
package com.lanvolor.g_whizz.ItemTouchHelper;

import java.util.List;

import org.json.JSONObject;

public interface OnAppListChangedListener {
    void onAppListChanged(List<JSONObject> applist, int from, int to);
}
