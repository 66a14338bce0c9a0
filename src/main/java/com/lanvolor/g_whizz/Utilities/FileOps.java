package com.lanvolor.g_whizz.Utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.lanvolor.g_whizz.MainActivity;
import com.lanvolor.g_whizz.R;
import com.viralypatel.sharedpreferenceshelper.lib.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files Operations
 * <p>
 * Adds file operations
 *
 */

public class FileOps {

    /**
     * Reassigned with a new helper on every read or write; it only holds the last helper created.
     */
    public static SharedPreferencesHelper prefs;


    /**
     * Initialise data
     * <p/>
     * Uses {@link #loadDateFromPreferencesWithKey(String key, Context context)} to get the value stored in
     * {@param previousDataDate}.
     * <p/>
     * If this is the first time app opened then previousDataDate will be null
     * so {@link #saveDateToPreferencesWithKey(Date, String key, Context context)} is called to save
     * the data file date to {@param previousDataDate}.
     * {@link #appDetailedListFromList(Context)} is called to build the app list from {@link #loadApps(Context)}
     * and the details from {@link #loadAppDetails(Context)}, and that list is saved to preferences.
     * <p/>
     * If previousDataDate already exists in preferences and it is older than the date found in the data file
     * then updates to data have occurred so the app date list stored in preferences is updated by
     * {@link #appDetailedListFromList(Context)} and the previousDataDate is updated by
     * {@link #saveDateToPreferencesWithKey(Date, String key, Context context)}.
     * <p/>
     * If the date of previousDataDate is not older than the date provided by data file no update
     * has occurred, so nothing is changed.
     *
     * @param context the application context.
     */
    public static void initData(Context context) {

        // Get the saved date for the data version - will return null on first open of the app
        Date previousDataDate = loadDateFromPreferencesWithKey("previousDataDate",context);

        // If this is the first open then save the current data version date, and save the app array to preferences
        if (previousDataDate == null) {
            Log.d("FileOps","previousDataDate preference is null");
            try {
                // On first open the stored list is exactly the data-file list, in the order given
                // by loadApps.
                saveAppArrayToPreferences(appDetailedListFromList(context), context); // Save app list...
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // The data date is stored whether or not the list save above succeeded, so the first
            // build is not retried on a later start.
            saveDateToPreferencesWithKey(dateFromDataFile(context), "previousDataDate", context);  // ... and save date of this data file version ...
            Log.d("FileOps", "previousDataDate '" + dateFromDataFile(context) + "' saved to preferences");


        }

        // If the version of data is different from previous version, update the data
        else {

            // Get date
            Date latestDate = dateFromDataFile(context);

            // Only a strictly newer data date triggers a merge. An equal date leaves the stored
            // list alone.
            if (latestDate.after(previousDataDate)) {

                try {

                    // Rebuild the app array
                    JSONArray latestJSONArray = appDetailedListFromList(context);

                    // Convert latest JSON array to list
                    List<JSONObject> latestArray = new ArrayList<>();
                    try {
                        // The index advances inside the call. A bad entry stops the copy there,
                        // keeping the entries before it.
                        for (int i = 0; i < latestJSONArray.length();) {
                            latestArray.add(latestJSONArray.getJSONObject(i++));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Load previous app array as list to compare to latest list
                    List<JSONObject> previousArray = loadAppArrayAsList(context);

                    // Loop through new array and check if all items are there, if not add item
                    for (int x = 0; x < latestArray.size(); x++) {
                        // Entries are matched by "Name" only. A stored entry keeps its position
                        // and its stored fields even if the data file changed its other fields.
                        // New names are appended at the end in data-file order.
                        boolean itemInArray = false;
                        for (int b = 0; b < previousArray.size(); b++) {
                            if (latestArray.get(x).getString("Name").equals(previousArray.get(b).getString("Name"))) {
                               itemInArray = true;
                            }
                        }

                        if (!itemInArray) {
                            Log.d("FileOps", "Adding: " + latestArray.get(x));
                            previousArray.add(latestArray.get(x));
                        }
                    }

                    // Loop through old array and check if all items are in new array, if not delete old item
                    for (int y = 0; y < previousArray.size(); y++) {
                        boolean itemInArray = false;
                        for (int h = 0; h < latestArray.size(); h++) {
                            if (previousArray.get(y).getString("Name").equals(latestArray.get(h).getString("Name"))) {
                                itemInArray = true;
                            }
                        }

                        if (!itemInArray) {
                            Log.d("FileOps", "Removing: " + previousArray.get(y));
                            previousArray.remove(y);
                            // Stay on this index, as the next item has moved into it
                            y--;
                        }
                    }

                    // Convert completed list array to JSON
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < previousArray.size(); i++) {
                        jsonArray.put(previousArray.get(i));
                    }

                    // Save new list to preferences
                    saveAppArrayToPreferences(jsonArray, context);

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                // Save the updated date back into preferences
                saveDateToPreferencesWithKey(latestDate, "previousDataDate", context);  // ... and save date of this data file version ...

            }
        }
    }


    // Loads details about the package name of this app
    public static JSONObject loadAppSpecificData(Context context) throws JSONException, IOException {
        JSONObject jsonData;
        jsonData=loadJSONfromRaw(context);
        // The top-level object is keyed by package name, so each build reads its own block.
        return jsonData.getJSONObject(MainActivity.PACKAGE_NAME);
    }

    // Loads details about all apps in data file
    public static JSONArray loadAppDetails(Context context) throws IOException, JSONException {
        JSONObject jsonData = loadJSONfromRaw(context);
        // This is the top-level "Apps" array, which holds the details of every app. loadApps reads
        // the package block's "Apps" array of names instead.
        return jsonData.getJSONArray("Apps");
    }

    // Load filters such as those for in-page searches
    public static JSONObject loadFilters(Context context) throws IOException, JSONException {
        JSONObject jsonData = loadJSONfromRaw(context);
        return (jsonData.getJSONObject("Filters"));
    }

    // Loads list of apps for this package name
    public static JSONArray loadApps(Context context) throws IOException, JSONException {
        JSONObject jsonData = loadAppSpecificData(context);
        return (jsonData.getJSONArray("Apps"));
    }

    // Loads a string for an ad for the key provided
    public static String loadAdsStringForKey(Context context, String key) throws IOException, JSONException {
        // Each of these lookups rereads and parses the whole raw file. A missing key throws
        // JSONException.
        return loadAppSpecificData(context).getJSONObject("Ads").getString(key);
    }

    // Loads a number for an ad for the key provided
    public static long loadAdsNumberForKey(Context context, String key) throws IOException, JSONException {
        return loadAppSpecificData(context).getJSONObject("Ads").getLong(key);
    }

    // Loads a string for an analytics value for the key provided
    public static String loadAnalyticsStringForKey(Context context, String key) throws IOException, JSONException {
        return loadAppSpecificData(context).getJSONObject("Analytics").getString(key);
    }

    // Loads a string for an Upgrade value for the key provided
    public static String loadUpgradeStringForKey(Context context, String key) throws IOException, JSONException {
        return loadAppSpecificData(context).getJSONObject("Upgrade").getString(key);
    }

    // Loads a string for a Share value for the key provided
    public static String loadShareStringForKey(Context context, String key) throws IOException, JSONException {
        return loadAppSpecificData(context).getJSONObject("Share").getString(key);
    }

    // Builds an ordered app array using the app list from loadApps, and details from loadAppDetails
    public static JSONArray appDetailedListFromList(Context context) throws JSONException, IOException {
        JSONArray appData = loadAppDetails(context);
        JSONArray appList = loadApps(context);
        JSONArray finalList = new JSONArray();
        // Output follows the order of the package's name list. Names with no details are skipped,
        // and repeated detail entries are all added.
        for (int i = 0; i < appList.length(); i++) {
            for (int x = 0; x < appData.length(); x++) {
                if(appList.get(i).equals(appData.getJSONObject(x).getString("Name"))) {
                    finalList.put(appData.getJSONObject(x));
                }
            }
        }

        return finalList;
    }

    // Builds a list of just the app name in the same order as the app array.
    public static List<String> listOfAppNames(List<JSONObject> appList) {
        List<String>appNameList = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            try {
                // An entry without "Name" is skipped, so the result then has fewer items than
                // appList.
                appNameList.add(appList.get(i).getString("Name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appNameList;
    }

    // Extracts the data version date from the {@param Version} key in the data file
    public static Date dateFromDataFile(Context context) {
        Date date = null;
        // Get the date of the current data file version
        try {

            // "Version" must be twelve digits: year, month, day, hour and minute. Returns null if
            // it is missing or doesn't parse.
            String versionDate = loadJSONfromRaw(context).getString("Version");
            // Build date
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                date = df.parse(versionDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static void saveDateToPreferencesWithKey(Date date, String key, Context context) {
        // Stored with seconds as fourteen digits. This pattern must match the one in
        // loadDateFromPreferencesWithKey.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        prefs = new SharedPreferencesHelper(context);
        prefs.putString(key, df.format(date));
        Log.d("FileOps","Date saved to preferences is: " + date + " for key: " + key);
    }

    public static Date loadDateFromPreferencesWithKey(String key, Context context) {
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        prefs = new SharedPreferencesHelper(context);
        Date date = null;

        try {
            // Returns null when the stored text doesn't parse. initData and setupAds treat null as
            // a first run.
            date = df.parse(prefs.getString(key));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("FileOps","Date loaded from preferences is: " + date + " for key: " + key);

        return date;
    }


    // Load JSON file from /assets directory
    public static String loadJSONfromAsset(String fileName, Context context) throws IOException {
        String json = null;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return json;
    }

    // Load JSON file from /raw directory
    public static JSONObject loadJSONfromRaw(Context context) throws IOException, JSONException {
        // Always reads the single gwhizzdata resource, and the stream is closed even when reading
        // fails.
        InputStream is = context.getResources().openRawResource(R.raw.gwhizzdata);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        String jsonString = writer.toString();
        JSONObject jsonobject = new JSONObject(jsonString);
        Log.d("FileOps","JSONString is: " + jsonobject);
        return jsonobject;
    }

    public static void saveJSONtoPreferencesWithKey(String JSON, String key, Context context) throws IOException {
        prefs = new SharedPreferencesHelper(context);
        prefs.putString(key, JSON);
    }

    public static String loadJSONfromPreferencesWithKey(String key, Context context) throws IOException {
        prefs = new SharedPreferencesHelper(context);
        return prefs.getString(key);
    }


    // Save the app array to preferences
    public static void saveAppArrayToPreferences(JSONArray JSON, Context context) {
        try {
            saveJSONtoPreferencesWithKey(JSON.toString(),"appArray", context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static JSONArray loadAppArrayAsJSON (Context context) {
        String JSONString;
        JSONArray arr = null;
        try {
            JSONString = loadJSONfromPreferencesWithKey("appArray", context);
            // Nothing stored yet gives a null array rather than an empty one.
            if (JSONString != null) {
                arr = new JSONArray(JSONString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("FileOps", "JSON array is: " + arr);
        return arr;
    }

    public static List<JSONObject> loadAppArrayAsList(Context context) {
        JSONArray appArray = loadAppArrayAsJSON(context);

        // Convert JSON array to list
        List<JSONObject> jsonList = new ArrayList<>();
        try {
            // The copy stops at the first entry that is not an object and keeps the entries before
            // it. Nothing stored gives an empty list.
            for (int i = 0; appArray != null && i < appArray.length();) {
                jsonList.add(appArray.getJSONObject(i++));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonList;
    }


}
