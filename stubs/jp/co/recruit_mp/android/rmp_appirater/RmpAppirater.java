/*
 * Stand-in for the RMP Appirater library, which no registry here serves: counts the app's launches
 * in a preferences file of its own, asks the app's condition whether to prompt, and shows the
 * rating dialog whose buttons open the store page, remind later or close.
 */
package jp.co.recruit_mp.android.rmp_appirater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Date;

/**
 * Each appLaunched call saves the updated counters before asking the condition, so a launch is
 * counted even when no dialog appears. The per-version count restarts at 1 when the stored version
 * code differs from the installed one; on a first run the stored code defaults to the current one,
 * so both counts start at 1. Click dates never set reach the condition as null.
 */
public class RmpAppirater {

    private static final String PREFS = "rmp_appirater";

    public interface ShowRateDialogCondition {
        boolean isShowRateDialog(long appLaunchCount, long thisVersionCodeLaunchCount, long firstLaunchDate,
                                 int appVersionCode, int previousAppVersionCode, Date rateClickDate,
                                 Date reminderClickDate, boolean rated);
    }

    public static class Options {

        final String title;
        final String message;
        final String rate;
        final String later;
        final String cancel;

        public Options(String title, String message, String rate, String later, String cancel) {
            this.title = title;
            this.message = message;
            this.rate = rate;
            this.later = later;
            this.cancel = cancel;
        }
    }

    public static void appLaunched(final Context context, ShowRateDialogCondition condition, Options options) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int previousVersionCode = prefs.getInt("versionCode", versionCode);
        long launchCount = prefs.getLong("launchCount", 0) + 1;
        long versionLaunchCount = previousVersionCode == versionCode ? prefs.getLong("versionLaunchCount", 0) + 1 : 1;
        long firstLaunchDate = prefs.getLong("firstLaunchDate", System.currentTimeMillis());
        prefs.edit()
                .putInt("versionCode", versionCode)
                .putLong("launchCount", launchCount)
                .putLong("versionLaunchCount", versionLaunchCount)
                .putLong("firstLaunchDate", firstLaunchDate)
                .apply();

        if (!condition.isShowRateDialog(launchCount, versionLaunchCount, firstLaunchDate, versionCode,
                previousVersionCode, date(prefs, "rateClickDate"), date(prefs, "reminderClickDate"),
                prefs.getBoolean("rated", false))) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(options.title)
                .setMessage(options.message)
                .setPositiveButton(options.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("rateClickDate", System.currentTimeMillis()).putBoolean("rated", true).apply();
                        String packageName = context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNeutralButton(options.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("reminderClickDate", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(options.cancel, null)
                .show();
    }

    private static Date date(SharedPreferences prefs, String key) {
        return prefs.contains(key) ? new Date(prefs.getLong(key, 0)) : null;
    }
}
