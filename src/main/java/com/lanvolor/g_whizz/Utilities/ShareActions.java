/*
 * Opens share and follow links in whatever app handles them. Each public method only picks a key;
 * openShareLink reads the link for that key through FileOps and starts an ACTION_VIEW intent for
 * it.
 */
package com.lanvolor.g_whizz.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

import org.json.JSONException;

/**
 * Share and follow actions. Each opens the link from the data file's "Share" block for this
 * package; the context is the application's, so the activity starts in a new task.
 */
public class ShareActions {

    public static void shareOnFacebook(Context context) {
        openShareLink(context, "facebook_share");
    }

    public static void likeOnFacebook(Context context) {
        openShareLink(context, "facebook_like");
    }

    public static void tweetAboutApp(Context context) {
        openShareLink(context, "twitter_tweet");
    }

    public static void followOnTwitter(Context context) {
        openShareLink(context, "twitter_follow");
    }

    private static void openShareLink(Context context, String key) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FileOps.loadShareStringForKey(context, key)));
            // Without this flag, starting an activity from a non-activity context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
