/*
 * Exercises the WebViewClient that each tab's WebFragment installs. Links the tab's rules don't
 * claim open in the FinestWebView activity, tinted in the tab's colour. Filters can block a link,
 * redirect the tab, leave a link to load, or switch to the tab that owns it, and tel links dial.
 * The error test checks which errors raise an alert, that a timeout alerts once per page load, and
 * that callbacks after the activity is destroyed raise nothing.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.thefinestartist.finestwebview.FinestWebView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Links that a page raises, and page errors. */
public class LinksTest extends BaseAppTest {

    /**
     * Calls the client directly, as WebView would for a navigation. True means the app took the
     * link and the WebView does not load it.
     */
    private static boolean follow(int tab, String url) {
        WebView wv = fragmentAt(tab).wv;
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    private static String loaded(int tab) {
        return shadowOf(fragmentAt(tab).wv).getLastLoadedUrl();
    }

    /**
     * Pops the next started intent, so each call sees a new one, or null.
     */
    private static Intent started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLinkNoRuleClaimsOpensOutsideTheTabInTheTabsColour() {
        MainActivity activity = launch().get();

        // The link goes out of the tab, and the tab keeps its home page loaded.
        assertTrue(follow(0, "https://www.example.com/page"));

        Intent intent = started(activity);
        assertEquals(FinestWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.example.com/page", intent.getStringExtra("url"));
        assertEquals(Color.parseColor("#D44638"), intent.getIntExtra("toolbarColor", 0));
        assertEquals("https://mail.google.com/", loaded(0));
    }

    @Test
    public void filtersBlockRedirectKeepInTheirTabOrSwitchTabsAndTelDials() {
        MainActivity activity = launch().get();

        // A blocked link is swallowed: nothing loads and nothing starts.
        assertTrue(follow(0, "https://mail.google.com/logout"));
        assertEquals("https://mail.google.com/", loaded(0));
        assertNull(started(activity));

        // A redirect rule loads its own target in the same tab instead of the requested link.
        assertTrue(follow(0, "https://mail.google.com/mail/mu/mp/1"));
        assertEquals("https://mail.google.com/mail/", loaded(0));

        // The same link loads in the first tab but is sent out from the second, so rules are per
        // tab.
        assertFalse(follow(0, "https://accounts.google.com/signin"));
        assertTrue(follow(1, "https://accounts.google.com/signin"));
        assertEquals("https://accounts.google.com/signin", started(activity).getStringExtra("url"));

        // A link owned by another tab selects that tab, index 2, and loads there. The idle lets
        // the selection settle.
        assertTrue(follow(0, "https://docs.google.com/drive/d/1"));
        idle();
        assertEquals(2, MainActivity.tabLayout.getSelectedTabPosition());
        assertEquals("https://docs.google.com/drive/d/1", loaded(2));
        assertNull(started(activity));

        // tel links become ACTION_DIAL, so the user confirms before any call.
        assertTrue(follow(0, "tel:+15551234"));
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+15551234"), dial.getData());
    }

    /**
     * Reads the title from the appcompat alert layout, whose title view id lives in the appcompat
     * R class.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void errorsWithAMessageAlertAndTimeoutsWaitForAFinishedPage() {
        ActivityController<MainActivity> controller = launch();
        WebView wv = fragmentAt(0).wv;
        WebViewClient client = shadowOf(wv).getWebViewClient();

        // A host lookup failure shows no dialog.
        client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "https://mail.google.com/");
        assertNull(ShadowDialog.getLatestDialog());

        // A bad URL raises an alert that back cannot dismiss.
        client.onReceivedError(wv, WebViewClient.ERROR_BAD_URL, "bad", "https://mail.google.com/");
        Dialog bad = ShadowDialog.getLatestDialog();
        assertEquals("Malformed URL", title(bad));
        assertEquals("Check entered URL..", ((TextView) bad.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(bad).isCancelable());

        // A fixed timeout error for the request-based onReceivedError.
        WebResourceError timedOut = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_TIMEOUT;
            }

            @Override
            public CharSequence getDescription() {
                return "timeout";
            }
        };
        // An image or script that fails on a page that loaded shows nothing.
        client.onReceivedError(wv, new Request(false), timedOut);
        assertSame(bad, ShadowDialog.getLatestDialog());
        // A main-frame timeout alerts, unlike the subresource one above.
        client.onReceivedError(wv, new Request(true), timedOut);
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertEquals("Connection Timeout", title(timeout));
        // A repeat timeout during the same load leaves the first alert as the latest dialog.
        client.onReceivedError(wv, WebViewClient.ERROR_TIMEOUT, "timeout", "https://mail.google.com/");
        assertSame(timeout, ShadowDialog.getLatestDialog());

        // onPageFinished re-arms the alert, so the next timeout shows a new dialog.
        client.onPageFinished(wv, "https://mail.google.com/");
        client.onReceivedError(wv, WebViewClient.ERROR_TIMEOUT, "timeout", "https://mail.google.com/");
        assertEquals("Connection Timeout", title(ShadowDialog.getLatestDialog()));
        assertFalse(timeout == ShadowDialog.getLatestDialog());

        // A page that finishes or fails after the user left ends quietly.
        controller.destroy();
        // After destroy these callbacks must not throw; the test passes by reaching its end.
        client.onPageFinished(wv, "https://mail.google.com/");
        client.onReceivedError(wv, WebViewClient.ERROR_BAD_URL, "bad", "https://mail.google.com/");
    }

    /**
     * Minimal request whose only varying answer is whether it is for the main frame.
     */
    private static class Request implements WebResourceRequest {
        private final boolean mainFrame;

        Request(boolean mainFrame) {
            this.mainFrame = mainFrame;
        }

        public Uri getUrl() {
            return Uri.parse("https://mail.google.com/");
        }

        public boolean isForMainFrame() {
            return mainFrame;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return false;
        }

        public String getMethod() {
            return "GET";
        }

        public Map<String, String> getRequestHeaders() {
            return null;
        }
    }
}
