/*
 * Opens settings from both entry points, then drives SettingsFragment's rows: the version summary,
 * clear-history with its confirm dialog, feedback and legal. Clear-history acts on
 * MainActivity.currentWebView and the cookie store, so a MainActivity is launched and a cookie set
 * before the settings screen opens.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvolor.g_whizz.Preferences.SettingsActivity;
import com.lanvolor.g_whizz.Preferences.SettingsFragment;
import com.thefinestartist.finestwebview.FinestWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen. */
public class SettingsTest extends BaseAppTest {

    /**
     * Consumes the next started intent and returns its target class name.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenFromTheMenuAndFromTheDrawerButton() {
        MainActivity activity = launch().get();

        activity.onOptionsItemSelected(menu(activity).findItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), startedClass(activity));
        // The drawer's settings button must reach the same activity as the menu item.
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), startedClass(activity));
    }

    /**
     * Calls the fragment's click handler directly, as a tap would, and returns the dialog it
     * raised.
     */
    private static AlertDialog tapClearHistory(SettingsFragment settings) {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("prefs_key_clear_history"));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowsShowTheVersionClearOnlyWhenConfirmedAndOpenFeedbackAndLegal() {
        launch();
        WebView wv = MainActivity.currentWebView;
        CookieManager.getInstance().setCookie("https://mail.google.com/", "session=1");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // SettingsActivity puts the fragment into android.R.id.content, so it is found there.
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        assertEquals("1.0.1", settings.findPreference("prefs_key_version").getSummary());

        // Cancelling must leave history, cache and cookies as they were.
        tapClearHistory(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(shadowOf(wv).wasClearHistoryCalled());
        assertTrue(CookieManager.getInstance().hasCookies());
        AlertDialog confirm = tapClearHistory(settings);
        assertEquals(activity.getString(R.string.prefs_clear_history_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming clears the current tab's history and cache, reloads it once, and removes all
        // cookies.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(wv).wasClearHistoryCalled());
        assertTrue(shadowOf(wv).wasClearCacheCalled());
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        assertFalse(CookieManager.getInstance().hasCookies());

        // Feedback opens its forum with a plain view intent, outside the app.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("prefs_key_feedback"));
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        assertEquals(Uri.parse("https://feedback.example/forums/0"), forum.getData());

        // Legal opens the bundled licence page in FinestWebView, with the same toolbar colour the
        // first tab uses for outside links.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("prefs_key_legal"));
        Intent legal = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinestWebView.class.getName(), legal.getComponent().getClassName());
        assertEquals("file:///android_res/raw/licenses.html", legal.getStringExtra("url"));
        assertEquals(Color.parseColor("#D44638"), legal.getIntExtra("toolbarColor", 0));
    }
}
