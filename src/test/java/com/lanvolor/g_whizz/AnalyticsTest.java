/*
 * Checks that MainActivity and the application share one Tracker carrying the data file's tracking
 * id. It also checks that changing tabs and tapping reload send hits. Dry run keeps hits local;
 * the library logs each one instead, and hitSent scans those logs.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Analytics. */
public class AnalyticsTest extends BaseAppTest {

    /**
     * Hits are sent off the main thread, so this polls up to 100 times, 50 ms apart, running the
     * main looper between checks. It gives false after about five seconds.
     */
    private static boolean hitSent(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.contains("Would have sent hit") && item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return false;
    }

    @Test
    public void oneTrackerWithTheDataFilesIdReceivesScreenViewsAndEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Set before launch so even the first hits stay dry.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        MainActivity activity = launch().get();

        assertSame(MainActivity.mTracker, ((GWhizzApplication) app).getDefaultTracker(activity));
        assertEquals("UA-00000000-1", MainActivity.mTracker.get("&tid"));

        MainActivity.tabLayout.getTabAt(3).select();
        idle();
        assertTrue(hitSent("Keep"));
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.refresh));
        assertTrue(hitSent("Tapped item: Reload Page"));
    }
}
