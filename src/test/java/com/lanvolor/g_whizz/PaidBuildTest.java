/*
 * Launches the paid build and checks that it has five tabs, hides remove-ads and share, keeps
 * settings, and sets up no interstitial ad.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.lanvolor.g_whizz.Utilities.Ads;

import org.junit.Test;

/** The paid build. Runs only in it (mvn test -Dapp.package=com.lanvolor.g_whizz_plus). */
public class PaidBuildTest extends BaseAppTest {

    @Test
    public void paidBuildHasNoAdsAndNoRemoveAdsOrShareItems() {
        MainActivity activity = launch().get();

        // This assertion is what ties the test to the paid package.
        assertEquals("com.lanvolor.g_whizz_plus", MainActivity.PACKAGE_NAME);
        assertEquals(5, MainActivity.tabLayout.getTabCount());
        Menu menu = menu(activity);
        assertFalse(menu.findItem(R.id.action_remove_ads).isVisible());
        assertFalse(menu.findItem(R.id.action_share).isVisible());
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
        // Stays null because no ad is set up in this build.
        assertNull(Ads.mInterstitialAd);
    }
}
