/*
 * Drives the free build's share and remove-ads actions through a launched MainActivity and checks
 * the Intent that each tap starts. The share sheet is reached from the toolbar menu and from the
 * drawer's Facebook and Twitter buttons. Each route ends in the same bottom sheet, whose rows are
 * picked by position. Each check pops the next started activity from Robolectric's shadow, so
 * every assertion sees only the Intent from the tap just before it.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Share and follow, and Remove ads, in the free build. */
public class ShareTest extends BaseAppTest {

    /**
     * Looks up a row of the sheet that is open now by its position. The design_bottom_sheet
     * frame's first child is the content view set on the dialog, and its children are expected to
     * be one TextView per menu item, in menu order. The row index therefore follows the order of
     * the items in the share menu resource.
     */
    private static TextView sheetRow(int index) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The latest dialog can be one that is already dismissed, so this assertion makes sure it
        // is the sheet that is still open.
        assertTrue(sheet.isShowing());
        ViewGroup frame = sheet.findViewById(android.support.design.R.id.design_bottom_sheet);
        return (TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void shareSheetFromTheMenuAndTheDrawerOpensEachShareLink() {
        MainActivity activity = launch().get();
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.action_share).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // Row 2 is the tweet entry; later checks use row 1 for the Facebook page and row 3 for
        // following on Twitter.
        TextView tweet = sheetRow(2);
        assertEquals("Tweet about the app", tweet.getText().toString());
        tweet.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tweet text is already percent-encoded in the URI. The store link inside it names the
        // _free package, which ties this check to the free build.
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=Your%20web%20apps%20in%20tabs:%20"
                + "https://play.google.com/store/apps/details?id=com.lanvolor.g_whizz_free"), intent.getData());
        // The activity is expected to be started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Tapping a row must close the sheet. The dialog is still the latest one, so its isShowing
        // gives the answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The drawer buttons open the sheet again. The earlier Intent was consumed above, so the
        // next one read comes from this row tap only.
        activity.findViewById(R.id.btnFacebook).performClick();
        sheetRow(1).performClick();
        assertEquals(Uri.parse("https://www.facebook.com/lanvolor"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.btnTwitter).performClick();
        sheetRow(3).performClick();
        assertEquals(Uri.parse("https://twitter.com/intent/follow?screen_name=lanvolor"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void removeAdsOpensTheStorePageOfTheUpgrade() {
        MainActivity activity = launch().get();
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.action_remove_ads).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_remove_ads));

        // The market: scheme opens the store app at the _plus package, not at the free one the
        // tweet links to.
        assertEquals(Uri.parse("market://details?id=com.lanvolor.g_whizz_plus"),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
