/*
 * Tests FileOps.initData against stored preferences. On a first run it copies the data file's list
 * and Version date. A newer data date merges the saved list with the file's, and an equal date
 * leaves the saved list untouched. store writes a date and a minimal app array straight into
 * default preferences to set up each case.
 */
package com.lanvolor.g_whizz;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lanvolor.g_whizz.Utilities.FileOps;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data rules of the start: the saved app list against the data file's Version. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // FileOps reads this package's block of the data file, so the static must be set before
        // any call.
        MainActivity.PACKAGE_NAME = context.getPackageName();
    }

    private void store(String dataDate, String... names) {
        StringBuilder apps = new StringBuilder("[");
        for (String name : names) {
            // Adds a comma before every object except the first; no names gives an empty array.
            apps.append(apps.length() > 1 ? "," : "").append("{\"Name\":\"").append(name).append("\"}");
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("previousDataDate", dataDate).putString("appArray", apps + "]").commit();
    }

    private List<String> savedNames() {
        return FileOps.listOfAppNames(FileOps.loadAppArrayAsList(context));
    }

    @Test
    public void firstStartSavesThePackagesListInOrderWithTheDataDate() {
        FileOps.initData(context);

        assertEquals(Arrays.asList("Gmail", "Calendar", "Drive", "Keep"), savedNames());
        assertEquals("20160801000000", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("previousDataDate", null));
    }

    @Test
    public void newerDataAddsNewNamesAtTheEndDropsRemovedOnesAndKeepsTheSavedOrder() {
        // Older than the file's date, with one name the file lacks and two it has, in an order of
        // its own.
        store("20150101000000", "Keep", "Old", "Drive");

        FileOps.initData(context);

        // Kept names stay in their saved order, the unknown one is dropped, and the file's other
        // names follow in file order.
        assertEquals(Arrays.asList("Keep", "Drive", "Gmail", "Calendar"), savedNames());

        // A date saved without a list (its first save failed) gets the whole data-file list.
        store("20150101000000");
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("appArray").commit();
        FileOps.initData(context);
        assertEquals(Arrays.asList("Gmail", "Calendar", "Drive", "Keep"), savedNames());
    }

    @Test
    public void sameDataDateLeavesTheSavedListAlone() {
        store("20160801000000", "Keep", "Old");

        FileOps.initData(context);

        assertEquals(Arrays.asList("Keep", "Old"), savedNames());
    }
}
