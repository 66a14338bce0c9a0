/*
 * Checks that switching tabs moves the colours, the analytics screen name and the current WebView
 * to the selected tab, and that it loads each page only once. The toolbar's back, forward and
 * refresh actions act on MainActivity.currentWebView. The back key closes an open drawer before it
 * steps back through history. The tab bar style preference changes text and icons both in place
 * and on a fresh launch. Each tab's page and colour survive when the activity is recreated. The
 * tests read MainActivity's static fields directly, so each one relaunches through BaseAppTest
 * before it reads them.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Switching tabs, page navigation, kept state, and the tab bar styles from the settings. */
public class TabsTest extends BaseAppTest {

    /**
     * Selects a tab, then runs the main looper so the work posted on selection is done before
     * anything is asserted.
     */
    private static void select(int position) {
        MainActivity.tabLayout.getTabAt(position).select();
        idle();
    }

    @Test
    public void selectingATabRecoloursAndLoadsItOnceAsTheCurrentWebView() {
        MainActivity activity = launch().get();
        select(2);

        // The third app's colour, which selecting tab 2 must apply everywhere.
        int green = Color.parseColor("#0F9D58");
        assertEquals(green, activity.getWindow().getStatusBarColor());
        assertEquals(green, background(activity.findViewById(R.id.toolbar)));
        assertEquals(green, background(MainActivity.tabLayout));
        assertEquals(green, background(activity.findViewById(R.id.nav_view)));
        WebView drive = fragmentAt(2).wv;
        assertSame(drive, MainActivity.currentWebView);
        assertEquals("https://drive.google.com/", shadowOf(drive).getLastLoadedUrl());
        // On selection, the tracker's "&cd" field is set to the tab's app name.
        assertEquals("Drive", MainActivity.mTracker.get("&cd"));

        drive.loadUrl("https://drive.google.com/folder");
        select(0);
        select(2);
        assertEquals("https://drive.google.com/folder", shadowOf(drive).getLastLoadedUrl());
    }

    @Test
    public void toolbarArrowsFollowTheCurrentWebViewAndBackKeyClosesDrawerFirst() {
        MainActivity activity = launch().get();
        Menu menu = menu(activity);
        MenuItem back = menu.findItem(R.id.goBack);
        MenuItem forward = menu.findItem(R.id.goForward);
        assertFalse(back.isEnabled());
        // A disabled arrow is drawn at alpha 128, half opacity; once enabled it returns to 255.
        assertEquals(128, back.getIcon().getAlpha());

        WebView gmail = MainActivity.currentWebView;
        // Two history entries make the shadow WebView able to go back. The menu has to be
        // invalidated and the looper run before the new state is shown, and the item is then read
        // again.
        shadowOf(gmail).pushEntryToHistory("https://mail.google.com/");
        shadowOf(gmail).pushEntryToHistory("https://mail.google.com/inbox");
        activity.invalidateOptionsMenu();
        idle();
        back = menu.findItem(R.id.goBack);
        assertTrue(back.isEnabled());
        assertEquals(255, back.getIcon().getAlpha());
        assertFalse(menu.findItem(R.id.goForward).isEnabled());

        // Refresh and back both act on the current WebView, shown by the shadow's invocation
        // counts.
        activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
        assertEquals(1, shadowOf(gmail).getReloadInvocations());
        activity.onOptionsItemSelected(back);
        assertEquals(1, shadowOf(gmail).getGoBackInvocations());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // This entry means the WebView could go back. The press below must still only close the
        // drawer, which is why the go-back count stays at 1.
        shadowOf(gmail).pushEntryToHistory("https://mail.google.com/sent");
        activity.onBackPressed();
        // Robolectric draws no frames: computeScroll is what each frame runs to slide the drawer.
        for (int i = 0; i < 5; i++) {
            // Five steps of 200 ms give the drawer's close slide a full second of fake time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, shadowOf(gmail).getGoBackInvocations());
        // With the drawer closed, presses reach the WebView: the count goes to 2. The test then
        // expects the following press to finish the activity.
        activity.onBackPressed();
        assertEquals(2, shadowOf(gmail).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A fresh start before the pager's first layout has no current WebView yet.
        MainActivity.currentWebView = null;
        // create() alone runs no layout, and the static was cleared above because it keeps its
        // value from the earlier launch.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        // With no current WebView, back must finish the activity and not fail.
        early.onBackPressed();
        assertTrue(early.isFinishing());
    }

    @Test
    public void tabBarStyleAppliesAtOnceAndIconOnlyTabsStillWork() {
        MainActivity activity = launch().get();
        // commit() writes at once. Style "2" keeps the tab texts and drops the icons; style "3"
        // below drops the texts and keeps the icons.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("prefs_tab_bar_style", "2").commit();
        assertEquals(Arrays.asList("Gmail", "Calendar", "Drive", "Keep"), tabTexts());
        assertNull(MainActivity.tabLayout.getTabAt(0).getIcon());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("prefs_tab_bar_style", "3").commit();
        assertEquals(Arrays.asList(null, null, null, null), tabTexts());
        assertNotNull(MainActivity.tabLayout.getTabAt(0).getIcon());

        // A new launch must read the stored style. Icon-only tabs must still load their pages, be
        // tracked and switch when selected.
        launch();
        assertEquals(Arrays.asList(null, null, null, null), tabTexts());
        assertNotNull(MainActivity.tabLayout.getTabAt(3).getIcon());
        assertEquals("https://mail.google.com/", shadowOf(fragmentAt(0).wv).getLastLoadedUrl());
        select(1);
        assertEquals("https://calendar.google.com/", shadowOf(fragmentAt(1).wv).getLastLoadedUrl());
        assertEquals("Calendar", MainActivity.mTracker.get("&cd"));
    }

    @Test
    public void recreatedTabsRestoreTheirOwnPagesInsteadOfLoadingAgain() {
        ActivityController<MainActivity> controller = launch();
        select(1);
        shadowOf(fragmentAt(1).wv).pushEntryToHistory("https://calendar.google.com/");
        shadowOf(fragmentAt(1).wv).pushEntryToHistory("https://calendar.google.com/week");

        // recreate() destroys the activity and builds a new one, as a configuration change does.
        // The fragments and their WebViews are new objects.
        controller.recreate();
        idle();

        WebFragment calendar = fragmentAt(1);
        // The restored Calendar fragment must become current again, with its title and colour
        // kept.
        assertSame(calendar.wv, MainActivity.currentWebView);
        assertEquals("Calendar", calendar.currentTitle);
        assertEquals("#3367D6", calendar.currentColor);
        // The URL is the last history entry pushed before recreation, which shows the WebView
        // state was restored and not loaded again from the start URL.
        assertEquals("https://calendar.google.com/week", calendar.wv.getUrl());
        assertEquals(Color.parseColor("#3367D6"), background(MainActivity.tabLayout));
        // Back now reaches the restored WebView, which shows that currentWebView points to the new
        // fragment.
        controller.get().onBackPressed();
        assertEquals(1, shadowOf(calendar.wv).getGoBackInvocations());
    }
}
