package com.lanvolor.g_whizz.Utilities;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Ads.java
 *
 * A collection of methods around the Google AdMob library for showing ads
 *
 */

public class Ads {

    /**
     * Set only by setupAds; requestNewInterstitial and any caller showing ads need setupAds to
     * have run first.
     */
    public static InterstitialAd mInterstitialAd;

    public static void setupAds(final Context context) {
        // Saves first time value of adLastShownDate to preferences
        Date adLastShownDate = FileOps.loadDateFromPreferencesWithKey("adLastShownDate", context);
        // On first run the current time is stored, so the first ad waits a full interval instead
        // of showing at once.
        if (adLastShownDate == null) {
            Log.d("Ads", "adLastShownDate preference is null");
            FileOps.saveDateToPreferencesWithKey(new Date(), "adLastShownDate", context);
        }
        else {
            Log.d("Ads", "adLastShownDate preference is: " + adLastShownDate);
        }

        mInterstitialAd = new InterstitialAd(context);
        try {
            // The ad unit comes from the "Ads" block for this package in the raw data file.
            mInterstitialAd.setAdUnitId(FileOps.loadAdsStringForKey(context,"interstitial_ad_recurring"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closing an ad restarts the interval from now and preloads the next ad, so one ad is
        // always loading or ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reload AdMob ads, so another ad is ready to be displayed again
                FileOps.saveDateToPreferencesWithKey(new Date(),"adLastShownDate", context);
                requestNewInterstitial();

            }
        });

        // Initiate a request to load the first ad
        requestNewInterstitial();

    }

    /**
     * Uses the shared mInterstitialAd, so it must not be called before setupAds.
     */
    public static void requestNewInterstitial() {
        // Declare AdRequest object.
        // Set this string constant to the device ID of the testing device that will show the ads.
        // Device ID shows in LogCat
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("9308A4AB9B861DD1CB0825CCF619A6B7")
                .build();

        // Load the Interstitial object with ad request
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only when the elapsed seconds strictly exceed the configured interval. With an
     * interval of 300, a gap of 301 s gives true and a gap of 300 s gives false. If the interval
     * can't be read, it returns false.
     */
    public static boolean timeForNewAd(Context context) {

        // Get the date and time from when the last ad was shown from preferences
        Date adLastShownDate = FileOps.loadDateFromPreferencesWithKey("adLastShownDate",context);
        // Get current time
        Date currentDate = new Date();
        // Calculate time since adLastShownDate
        long diff = currentDate.getTime() - adLastShownDate.getTime();
        // Convert to seconds
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        Log.d("Ads", "Time in seconds since last ad is: " + diffSeconds);

        boolean timeForAd = false;

        // If it's been longer than interval, set timeForAd to true
        try {
            // The data file is reread and parsed on every check.
            if (diffSeconds > FileOps.loadAdsNumberForKey(context,"interstitial_refresh_interval_seconds")) {
                timeForAd = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timeForAd;
    }

}
