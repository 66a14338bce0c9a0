/*
 * Drags the first row down by its handle with hand-made touch events. It checks that the rows,
 * tabs, saved list and tab fragments all follow, and that the new order and the tab bar's colour
 * hold after a new launch.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lanvolor.g_whizz.Utilities.FileOps;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Reordering the apps in the drawer. */
public class DrawerTest extends BaseAppTest {

    /**
     * Reads names from the holders on screen; a position whose row is not laid out would give a
     * null holder.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((RecyclerListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(i)).name.getText().toString());
        }
        return names;
    }

    /**
     * Each event is followed by 50 ms of looper time so the touch helper's posted work runs before
     * the next one.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void draggingAnAppByItsHandleMovesItEverywhereAndTheOrderSurvivesARestart() {
        MainActivity activity = launch().get();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opened without animation so the rows are laid out by the time the list is read.
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        WebView gmail = fragmentAt(0).wv;
        WebView calendar = fragmentAt(1).wv;
        RecyclerListAdapter.ItemViewHolder row = (RecyclerListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(Arrays.asList("Gmail", "Calendar", "Drive", "Keep"), rows(list));
        // A drawable here shows that the Icon value matched a resource.
        assertNotNull(row.icon.getDrawable());

        float x = row.handle.getLeft() + row.handle.getWidth() / 2f;
        float y = row.itemView.getTop() + row.itemView.getHeight() / 2f;
        // The down lands on the handle, so the row's touch listener starts the drag and the row
        // gets the selected background.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(0x40000000, background(row.itemView));
        // Ten steps of 0.22 row heights move the finger 2.2 rows down, past two neighbours. That
        // gives two single swaps and leaves the row at index 2.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + i * row.itemView.getHeight() * 0.22f);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 2.2f * row.itemView.getHeight());
        // A full second lets the drop settle, so clearView runs and resets the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<String> moved = Arrays.asList("Calendar", "Drive", "Gmail", "Keep");
        assertEquals(moved, rows(list));
        assertEquals(moved, tabTexts());
        assertEquals(moved, FileOps.listOfAppNames(FileOps.loadAppArrayAsList(activity)));
        // The same WebView objects move with their tabs, so moving a tab does not rebuild its
        // page.
        assertSame(gmail, fragmentAt(2).wv);
        assertSame(calendar, fragmentAt(0).wv);
        assertEquals(Color.TRANSPARENT, background(row.itemView));

        // A new launch must read the order back from storage.
        launch();
        assertEquals(moved, tabTexts());
        assertEquals(Color.parseColor("#3367D6"), background(MainActivity.tabLayout));
    }
}
