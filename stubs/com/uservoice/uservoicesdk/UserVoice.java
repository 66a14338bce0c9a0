/*
 * Stand-in for the UserVoice Android SDK and its feedback server, which can't be had here:
 * launchForum opens the configured site's forum in the browser.
 */
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UserVoice {

    private static Config config;

    public static void init(Config config, Context context) {
        UserVoice.config = config;
    }

    public static void launchForum(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://" + config.site + "/forums/" + config.forumId)));
    }
}
