/*
 * Checks the first screen: four tabs named in app order, each with an icon. The window bars,
 * toolbar, tab bar and drawer all take the first app's colour. Only the first tab's WebView is
 * current and loaded.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;

/** The start. */
public class StartTest extends BaseAppTest {

    @Test
    public void startShowsEachAppAsATabInTheFirstAppsColourAndLoadsIt() {
        MainActivity activity = launch().get();

        assertEquals(Arrays.asList("Gmail", "Calendar", "Drive", "Keep"), tabTexts());
        for (int i = 0; i < 4; i++) {
            assertNotNull(MainActivity.tabLayout.getTabAt(i).getIcon());
        }
        // The first app's colour, expected on all five surfaces checked below.
        int red = Color.parseColor("#D44638");
        assertEquals(red, activity.getWindow().getStatusBarColor());
        assertEquals(red, activity.getWindow().getNavigationBarColor());
        assertEquals(red, background(activity.findViewById(R.id.toolbar)));
        assertEquals(red, background(MainActivity.tabLayout));
        assertEquals(red, background(activity.findViewById(R.id.nav_view)));
        assertEquals(fragmentAt(0).wv, MainActivity.currentWebView);
        assertEquals("https://mail.google.com/", shadowOf(MainActivity.currentWebView).getLastLoadedUrl());
        // The second tab's WebView already exists but has loaded nothing, so a tab's page is only
        // requested when that tab is selected.
        assertEquals(null, shadowOf(fragmentAt(1).wv).getLastLoadedUrl());
    }
}
