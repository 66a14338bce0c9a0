/*
 * Stand-in for the BottomSheetBuilder library, which no registry here serves (see BottomSheetBuilder).
 */
package com.github.rubensousa.bottomsheetbuilder;

import com.github.rubensousa.bottomsheetbuilder.items.BottomSheetMenuItem;

public interface BottomSheetItemClickListener {

    void onBottomSheetItemClick(BottomSheetMenuItem item);
}
