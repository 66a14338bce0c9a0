/*
 * Shared Robolectric helpers. launch takes MainActivity through its full start and drains the main
 * looper. The other helpers read the static tab layout and view pager, the toolbar menu, and view
 * colours for tests to compare. Because those fields are static on MainActivity, most helpers need
 * no activity argument.
 */
package com.lanvolor.g_whizz;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the launcher does, and reads back what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseAppTest {

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs create through resume, and the idle runs the work those steps posted to the
        // main looper.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> tabTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < MainActivity.tabLayout.getTabCount(); i++) {
            CharSequence text = MainActivity.tabLayout.getTabAt(i).getText();
            // A tab without text adds null, so list comparisons still line up by position.
            texts.add(text == null ? null : text.toString());
        }
        return texts;
    }

    /** The toolbar's menu: the options menu of MainActivity. */
    static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static int background(View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static WebFragment fragmentAt(int position) {
        return (WebFragment) ((MainActivity.ViewPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(position);
    }
}
