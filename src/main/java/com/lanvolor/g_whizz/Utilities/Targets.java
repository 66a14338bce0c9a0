/*
 * Tells free and paid builds apart by comparing MainActivity.PACKAGE_NAME against fixed package
 * names, two for each group. A name outside both pairs makes both methods return false.
 */
package com.lanvolor.g_whizz.Utilities;

import android.util.Log;

import com.lanvolor.g_whizz.MainActivity;

public class Targets {

    // Declare the free app targets for this code and return True if a match is recognised
    public static boolean freeApp() {

        boolean isForThisApp = false;

        if (MainActivity.PACKAGE_NAME.equals("com.lanvolor.g_whizz_free") || MainActivity.PACKAGE_NAME.equals("com.lanvolor.facely_hd_free")) {
            Log.d("Targets", "This is a free app with package name: " + MainActivity.PACKAGE_NAME);
            isForThisApp = true;
        }

        return isForThisApp;
    }

    /**
     * Returns true only for the two paid package names and logs the match.
     */
    public static boolean paidApp() {

        boolean isForThisApp = false;

        if (MainActivity.PACKAGE_NAME.equals("com.lanvolor.g_whizz_plus") || MainActivity.PACKAGE_NAME.equals("com.lanvolor.facely_hd")) {
            Log.d("Targets", "This is a paid app with package name: " + MainActivity.PACKAGE_NAME);
            isForThisApp = true;
        }

        return isForThisApp;
    }
}
