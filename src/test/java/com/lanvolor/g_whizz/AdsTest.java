/*
 * Robolectric tests of interstitial timing and the rate prompt. The first checks that a start
 * records an ad time, that Ads.timeForNewAd needs more than 300 seconds since the last ad, and
 * that closing an ad restarts that clock. The second starts the app again and again, checks when
 * the rate dialog appears, and checks where rating leads.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.lanvolor.g_whizz.Utilities.Ads;
import com.lanvolor.g_whizz.Utilities.FileOps;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ads and the rate prompt, in the free build. */
public class AdsTest extends BaseAppTest {

    /**
     * Backdates the saved last-ad time by the given number of seconds, then asks Ads whether an ad
     * is due.
     */
    private static boolean timeForNewAdAfter(Context context, long seconds) {
        FileOps.saveDateToPreferencesWithKey(new Date(System.currentTimeMillis() - seconds * 1000), "adLastShownDate", context);
        return Ads.timeForNewAd(context);
    }

    @Test
    public void interstitialIsSetUpFromTheDataAndWaitsAFullIntervalAfterEachAd() {
        MainActivity activity = launch().get();

        Date firstStart = FileOps.loadDateFromPreferencesWithKey("adLastShownDate", activity);
        assertTrue(new Date().getTime() - firstStart.getTime() < 5000);
        assertEquals("ca-app-pub-3940256099942544/1033173712", Ads.mInterstitialAd.getAdUnitId());
        assertFalse(Ads.timeForNewAd(activity));
        // 301 seconds is past the interval and 300 is not, so the test needs strictly more than
        // 300.
        assertTrue(timeForNewAdAfter(activity, 301));
        assertFalse(timeForNewAdAfter(activity, 300));

        timeForNewAdAfter(activity, 1000);
        // Closing the ad must save a fresh time, so even after a 1000-second gap no ad is due at
        // once.
        Ads.mInterstitialAd.getAdListener().onAdClosed();
        assertFalse(Ads.timeForNewAd(activity));
    }

    @Test
    public void ratePromptShowsFromTheFifthStartUntilTheUserRates() {
        for (int i = 1; i <= 4; i++) {
            launch();
        }
        // The four starts add up within the test, and none of them shows the prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity fifth = launch().get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate G Whizz", shadowOf(rate).getTitle().toString());
        assertTrue(shadowOf(rate).getMessage().toString().contains("G Whizz"));
        assertEquals("Remind me later", rate.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No, thanks", rate.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Rating opens the store page for the free package. It must also stop the prompt: after
        // the reset, a sixth start shows nothing.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=com.lanvolor.g_whizz_free"),
                shadowOf(fifth).getNextStartedActivity().getData());

        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
