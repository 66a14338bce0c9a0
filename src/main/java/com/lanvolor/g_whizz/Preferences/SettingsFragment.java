/*
 * Shows the app's settings screen from an XML preference resource and reacts to taps on it. Each
 * tap is logged and sent as an analytics event through MainActivity's shared tracker. The tapped
 * key then picks the action. The feedback key opens UserVoice's forum. The clear-history key asks
 * for confirmation before wiping the current web view's history, cache and cookies. The legal key
 * opens a bundled licenses page in an in-app browser tinted with the selected tab's app color.
 */
package com.lanvolor.g_whizz.Preferences;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gms.analytics.HitBuilders;
import com.lanvolor.g_whizz.MainActivity;
import com.lanvolor.g_whizz.R;
import com.thefinestartist.finestwebview.FinestWebView;
import com.uservoice.uservoicesdk.UserVoice;

import org.json.JSONException;

/**
 * The Settings Fragment
 * <p>
 * A {@link PreferenceFragment} that displays the settings.
 *
 */

public class SettingsFragment extends PreferenceFragment {

    // onCreate method that loads the preferences and shows the version
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from the XML resource
        addPreferencesFromResource(R.xml.preferences);

        // Version
        Preference prefVersion = findPreference("prefs_key_version");
        // The version shown is this fixed literal, not read from the installed package.
        prefVersion.setSummary("1.0.1");
    }

    // onPreferenceTreeClick method that handles all taps on settings
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        String TAG = "Settings";
        Log.d(TAG, "This preference is: " + preference.getKey());

        MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Preference")
                .setAction("Tapped pref with key: "+preference.getKey())
                .build());

        // Only the feedback and legal branches set this to true; the clear-history branch leaves
        // it false.
        boolean eventConsumed = false;

        // Leave Feedback
        if (preference.getKey().equals("prefs_key_feedback")) {

            // Show UserVoice's list of feedback suggestions
            UserVoice.launchForum(getActivity());
            eventConsumed = true;

            // The screen name is set on the tracker before the screen view hit is sent, so the hit
            // is attributed to "UserVoice".
            MainActivity.mTracker.setScreenName("UserVoice");
            MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }

        // Clear History
        if (preference.getKey().equals("prefs_key_clear_history")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.action_clear_history);
            builder.setMessage(R.string.prefs_clear_history_message);
            // OK clears the history, reloads, then clears the cache, all on the web view
            // MainActivity currently holds.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Clear web view history
                    MainActivity.currentWebView.clearHistory();
                    // Reload the page
                    MainActivity.currentWebView.reload();
                    // Clear cache
                    MainActivity.currentWebView.clearCache(true);
                    // Remove cookies
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Before Lollipop the legacy cookie call is used, and CookieSyncManager must
                    // be created first. From Lollipop on, removeAllCookies runs asynchronously,
                    // and the null callback means completion is not reported.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(getActivity());
                        cookieManager.removeAllCookie();
                    }
                    else {
                        cookieManager.removeAllCookies(null);
                    }

                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Preference")
                            .setAction("Cleared History")
                            .build());
                }
            });
            // Cancel only dismisses the dialog; nothing is cleared.
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });

            // show returns at once, so the wipe runs later from the OK listener, after this method
            // has returned.
            builder.show();
        }

        // Legal (and Privacy)
        if (preference.getKey().equals("prefs_key_legal")) {

            // Get app color to use in theming
            String appColor = null;
            // The selected tab's position indexes MainActivity.appList. That entry's "Color"
            // string is later given to Color.parseColor, which accepts forms such as "#3F51B5".
            try {
                appColor = MainActivity.appList.get(MainActivity.tabLayout.getSelectedTabPosition()).getString("Color");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Show the legal info
            new FinestWebView.Builder(getActivity())
                    .iconDefaultColor(Color.WHITE)
                    .progressBarColor(Color.WHITE)
                    .statusBarColor(Color.parseColor(appColor))
                    .swipeRefreshColor(Color.parseColor(appColor))
                    .titleColor(Color.WHITE)
                    .toolbarColor(Color.parseColor(appColor))
                    .urlColor(Color.WHITE)
                    .show("file:///android_res/raw/"+ getActivity().getString(R.string.prefs_legal_licenses_file)) ;

            // As with feedback, the screen name is set before the screen view hit so it is
            // recorded as "Legal & Privacy".
            MainActivity.mTracker.setScreenName("Legal & Privacy");
            MainActivity.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            eventConsumed = true;
        }

        return eventConsumed;
    }
}
