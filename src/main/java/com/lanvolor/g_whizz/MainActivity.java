/*
 * Shows each configured web app as one tab of a swipeable pager, where each page is a WebFragment
 * built from a JSON entry with URL, Name, Color, Icon and UniqueID fields. The static appList
 * loaded through FileOps is the one shared model: the ViewPagerAdapter reads it, and drag
 * reordering in the drawer list swaps it in place and saves it. Selecting a page recolours the
 * bars, sets currentWebView for back, forward and reload, and rebuilds the options menu. After
 * every setupWithViewPager call, addTabIcons and updateTabFont must run again, because rebuilding
 * the tabs recreates them from adapter titles alone.
 */
package com.lanvolor.g_whizz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.MenuRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetItemClickListener;
import com.github.rubensousa.bottomsheetbuilder.items.BottomSheetMenuItem;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvolor.g_whizz.ItemTouchHelper.OnAppListChangedListener;
import com.lanvolor.g_whizz.ItemTouchHelper.SimpleItemTouchHelperCallback;
import com.lanvolor.g_whizz.Preferences.SettingsActivity;
import com.lanvolor.g_whizz.Utilities.Ads;
import com.lanvolor.g_whizz.Utilities.FileOps;
import com.lanvolor.g_whizz.Utilities.ShareActions;
import com.lanvolor.g_whizz.Utilities.Targets;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;
import com.viralypatel.sharedpreferenceshelper.lib.SharedPreferencesHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.recruit_mp.android.rmp_appirater.RmpAppirater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements three callbacks: drag starts from list rows, list changes after a row has moved, and
 * clicks from the two share buttons.
 */
public class MainActivity extends AppCompatActivity
        implements RecyclerListAdapter.OnDragStartListener, OnAppListChangedListener, View.OnClickListener {

    /**
     * Taken from the application in onCreate; every screen view and menu event is sent through it,
     * so it is null until onCreate has run.
     */
    static public Tracker mTracker;

    static public String PACKAGE_NAME;

    /**
     * The same list object is handed to ViewPagerAdapter as its dataset, so swapping entries here
     * reorders pages and tabs together.
     */
    static public List<JSONObject> appList;
    /**
     * Set in onPageSelected and null before the first selection, which is why the back, menu and
     * refresh paths all check it before use.
     */
    static public WebView currentWebView;

    private Toolbar toolbar;

    static public ViewPager viewPager;
    private ViewPagerAdapter adapter;
    static public TabLayout tabLayout;

    static public DrawerLayout drawerLayout;

    private NavigationView navigationView;

    private RecyclerView recyclerView;

    private ItemTouchHelper mItemTouchHelper;

    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior;

    private Button btnShareBottomSheet;

    /**
     * Kept in a field because SharedPreferences holds its registered listeners only weakly; a
     * listener referenced only locally could be collected and stop receiving changes.
     */
    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Create a global variable for the package name
        PACKAGE_NAME = getApplicationContext().getPackageName();
        Log.d("MainActivity", "Package name is: " + PACKAGE_NAME);

        // Set up persistent storage and load App list & settings
        FileOps.initData(this);
        appList = FileOps.loadAppArrayAsList(this);

        // Setup the Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Setup the ViewPager
        viewPager = findViewById(R.id.viewpager);
        // The limit equals the number of apps, so every page's fragment and WebView stay alive
        // while the user swipes and keep their loaded pages; below one, the pager uses its default
        // limit instead.
        viewPager.setOffscreenPageLimit(appList.size());
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), appList);
        viewPager.setAdapter(adapter);

        // Setup the TabLayout
        tabLayout = findViewById(R.id.tabs);
        // Tabs are rebuilt from the adapter's page titles, so icons and font have to be applied
        // afterwards.
        tabLayout.setupWithViewPager(viewPager);

        // Add Icons to tabs
        try {
            addTabIcons();
            updateTabFont();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set initial color scheme to first App
        updateThemeColor(0);

        // Setup Navigation Drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Setup NavigationView
        navigationView = findViewById(R.id.nav_view);

        // Setup RecyclerView
        RecyclerListAdapter recyclerAdapter = new RecyclerListAdapter(getApplicationContext(), this, this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The callback wraps the adapter so drag moves reach it; onDragStarted passes a row's
        // holder to this helper to begin a drag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(recyclerAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // Initiate GWhizzApplication and grab default tracker from there
        GWhizzApplication application = (GWhizzApplication) getApplication();
        mTracker = application.getDefaultTracker(this);

        // The pager never reports the page it starts on as selected. The first scroll callback
        // that lands exactly on a page (offset 0) calls onPageSelected once for that page (0, or
        // the page restored after a recreation), so the first screen is logged, coloured and sets
        // currentWebView.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // One-shot flag, so the initial page is reported only once and later scrolls rely on
            // the pager's own onPageSelected calls.
            Boolean first = true;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This method will be invoked when the current page is scrolled, either as part
                // of a programmatically initiated smooth scroll or a user initiated touch scroll.
                if (first && (positionOffset == 0) && (positionOffsetPixels == 0)) {
                    onPageSelected(position);
                    first = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // This method will be invoked when a new page becomes selected.

                Log.d("PageSelected", "The page was changed to: " + tabLayout.getTabAt(position).getText());

                // Log page views on Google Analytics
                mTracker.setScreenName(appList.get(position).optString("Name"));
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                updateThemeColor(position);

                // Update currentWebView
                FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
                int currentItem = viewPager.getCurrentItem();
                WebFragment fragment = (WebFragment) adapter.getItem(currentItem);
                currentWebView = fragment.wv;

                // Rebuilds the menu so the back and forward icons reflect the newly selected
                // WebView's history.
                invalidateOptionsMenu();

                // Show an interstitial ad
                if (Targets.freeApp() && Ads.timeForNewAd(getApplicationContext())) {
                    if (Ads.mInterstitialAd.isLoaded())
                        Ads.mInterstitialAd.show();
                }
            }
        });

        // Register preferences handler
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // prefs is assigned first because registerPreferenceListener registers on that field.
        registerPreferenceListener();

        // Set up User voice
        Config config = new Config("feedback.example");
        config.setForumId(0);
        UserVoice.init(config, this);


        // Set up app rater
        RmpAppirater.appLaunched(this, new RmpAppirater.ShowRateDialogCondition() {
            @Override
            public boolean isShowRateDialog(long appLaunchCount, long thisVersionCodeLaunchCount, long firstLaunchDate, int appVersionCode, int previousAppVersionCode, Date rateClickDate, Date reminderClickDate, boolean rated) {
                // The prompt appears once the app has launched at least five times, the user has
                // never tapped rate and has not rated; for example, it is held back on launch 4
                // and allowed on launch 5. Reminder taps are ignored.
                return rateClickDate == null && !rated && appLaunchCount >= 5;
            }
        }, new RmpAppirater.Options(
                getResources().getString(R.string.rate_title,getResources().getString(R.string.app_name)),
                getResources().getString(R.string.rate_message,getResources().getString(R.string.app_name)),
                getResources().getString(R.string.rate_now),
                getResources().getString(R.string.rate_later),
                getResources().getString(R.string.rate_cancel)
        ));

        // Set up share buttons
        findViewById(R.id.btnTwitter).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);


        // Set up Ads if applicable
        if (Targets.freeApp()) {
            // Runs only for the free build, matching the ad checks in onPageSelected and the menu.
            Ads.setupAds(getApplicationContext());
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the font library apply fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Only the tab bar style key triggers work; changes to any other key are just logged.
     */
    private void registerPreferenceListener() {

        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

                Log.d(getClass().getName(), "LISTENING! - Pref changed for: '" + key
                        + "' to value: " + prefs.getString(key, null));

                if (key.equals("prefs_tab_bar_style")) {
                    // Makes the pager query titles again; getPageTitle reads the new style, so
                    // text appears or disappears, and then the tabs are rebuilt and the icons
                    // re-added for that style.
                    adapter.notifyDataSetChanged();

                    tabLayout.setupWithViewPager(viewPager);
                    try {
                        addTabIcons();
                        updateTabFont();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    // Update the color scheme
    public void updateThemeColor(int position) {

        String appColor = null;

        try {
            appColor = appList.get(position).getString("Color");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only update colors on version >= Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(appColor));
            window.setNavigationBarColor(Color.parseColor(appColor));

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appColor)));

            tabLayout.setBackgroundColor(Color.parseColor(appColor));

            // The null checks cover the first call from onCreate, which happens before these two
            // views are looked up.
            if (recyclerView != null) {
                recyclerView.setBackgroundColor(Color.parseColor(appColor));
            }

            if (navigationView != null) {
                navigationView.setBackgroundColor(Color.parseColor(appColor));
            }
        }

    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Called when a row's handle is touched, so the drag begins at once rather than after a
        // long press.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onAppListChanged(List<JSONObject> apps, int fromPosition, int toPosition) {

        if (fromPosition != toPosition) {

            Log.d(getClass().getName(), "App list before swap is: " + FileOps.listOfAppNames(appList));
            Collections.swap(appList, fromPosition, toPosition);
            Log.d(getClass().getName(), "App list after swap is: " + FileOps.listOfAppNames(appList));
            adapter.notifyDataSetChanged();

            tabLayout.setupWithViewPager(viewPager);
            try {
                addTabIcons();
                updateTabFont();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The pager's current index is unchanged, but a different app may now sit there, so
            // the colours are reapplied.
            updateThemeColor(viewPager.getCurrentItem());

            // The order of the list passed in is saved as a JSON array, so it is restored on the
            // next launch.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < apps.size(); i++) jsonArray.put(apps.get(i));
            FileOps.saveAppArrayToPreferences(jsonArray, this);
        }

    }

    /**
     * Style "1" shows an icon and a title, "2" a title only and "3" an icon only; icons are added
     * just for "1" and "3", and the default is "1".
     */
    public void addTabIcons() throws JSONException {

        String tabBarStyle = new SharedPreferencesHelper(getApplicationContext()).getString("prefs_tab_bar_style", "1");

        if (tabBarStyle.equals("1") || tabBarStyle.equals("3")) {
            for (int i = 0; i < appList.size(); i++) {
                // Icon holds a drawable resource name, resolved through getIdentifier in this
                // package; an unknown name yields id 0.
                String uri = "drawable/" + appList.get(i).getString("Icon");
                int imageResource = getResources().getIdentifier(uri, null, getPackageName());
                // Tab i matches appList index i because the tabs were built from the adapter that
                // reads this list.
                tabLayout.getTabAt(i).setIcon(ResourcesCompat.getDrawable(getResources(), imageResource, null));
            }
        }
    }

    private void updateTabFont() {

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // The first child of the TabLayout is the strip holding one view per tab, and each tab
        // view's TextView children receive the typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(tf);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer closes first, then web history steps back, and only when neither applies does
        // the default action leave the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentWebView != null && currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called before the menu is shown and after it has been invalidated.

        if (currentWebView != null) {
            // Disabled arrows are drawn at alpha 128 (half opacity) and enabled ones at 255, so
            // the user can see whether the page has history in that direction.
            final MenuItem backItem = menu.findItem(R.id.goBack);
            Drawable backIcon =
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_left_24dp, null);
            backIcon.setAlpha(currentWebView.canGoBack() ? 255 : 128);
            backItem.setEnabled(currentWebView.canGoBack());
            backItem.setIcon(backIcon);

            final MenuItem forwardItem = menu.findItem(R.id.goForward);
            Drawable forwardIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_right_24dp, null);
            forwardIcon.setAlpha(currentWebView.canGoForward() ? 255 : 128);
            forwardItem.setEnabled(currentWebView.canGoForward());
            forwardItem.setIcon(forwardIcon);
        }

        // The paid build has no ads to remove and hides the share item as well.
        if (Targets.paidApp()) {
            final MenuItem removeAdsItem = menu.findItem(R.id.action_remove_ads);
            removeAdsItem.setVisible(false);

            final MenuItem shareItem = menu.findItem(R.id.action_share);
            shareItem.setVisible(false);
        }



        // You must return true for the menu to be displayed;
        // if you return false it will not be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Menu Item")
                    .setAction("Tapped item: Settings")
                    .build());

            return true;

        } else if (id == R.id.action_remove_ads) {

            // The upgrade's package id comes from stored upgrade data; if reading it fails, the
            // exception is only printed.
            String appPackageName = null;
            try {
                appPackageName = FileOps.loadUpgradeStringForKey(getApplicationContext(), "package_name");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The market: scheme opens an installed store app; if no activity handles it, the same
            // details page is opened in a browser instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }


            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Menu Item")
                    .setAction("Tapped item: Remove Ads")
                    .build());

            return true;

        } else if (id == R.id.action_share) {

            mBottomSheetDialog = createDialog(R.menu.menu_bottom_simple_sheet);
            mBottomSheetDialog.show();

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Menu Item")
                    .setAction("Tapped item: Follow & Share App")
                    .build());

            return true;

        } else if (id == R.id.goBack) {
            // Returns true only when it actually navigated; otherwise control reaches
            // super.onOptionsItemSelected at the end.
            if (currentWebView != null) {
                if (currentWebView.canGoBack()) {
                    currentWebView.goBack();

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Menu Item")
                            .setAction("Tapped item: Navigate Back")
                            .build());

                    return true;
                }
            }

        } else if (id == R.id.goForward) {
            if (currentWebView != null) {
                if (currentWebView.canGoForward()) {
                    currentWebView.goForward();

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Menu Item")
                            .setAction("Tapped item: Navigate Forward")
                            .build());

                    return true;
                }
            }

        } else if (id == R.id.refresh) {
            if (currentWebView != null) {
                currentWebView.reload();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu Item")
                        .setAction("Tapped item: Reload Page")
                        .build());

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the public void (View) signature that android:onClick layout attributes require.
     */
    public void showSettings(View view) {

        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTwitter || v.getId() == R.id.btnFacebook) {
            mBottomSheetDialog = createDialog(R.menu.menu_bottom_simple_sheet);
            mBottomSheetDialog.show();
        }
    }

    /**
     * Builds a list-mode bottom sheet with a white background from the given menu. Each tap logs
     * the item, runs the matching share action with an analytics event, and then dismisses the
     * dialog held in mBottomSheetDialog, which both callers assign before show.
     */
    private BottomSheetDialog createDialog(@MenuRes int menu) {
        return new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setBackgroundColor(android.R.color.white)
                .setMenu(menu)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(BottomSheetMenuItem item) {
                        String logText = "The item clicked is: " + item.getTitle();
                        Log.d(getClass().getName(), logText);

                        if (item.getId() == R.id.share_facebook_share) {

                            ShareActions.shareOnFacebook(getApplicationContext());

                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Share Action")
                                    .setAction("Share to Facebook attempted from " + getString(R.string.app_name))
                                    .build());

                        } else if (item.getId() == R.id.share_facebook_like) {

                            ShareActions.likeOnFacebook(getApplicationContext());
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Share Action")
                                    .setAction("Like attempted from " + getString(R.string.app_name))
                                    .build());

                        } else if (item.getId() == R.id.share_twitter_tweet) {

                            ShareActions.tweetAboutApp(getApplicationContext());

                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Share Action")
                                    .setAction("Tweet initiated from " + getString(R.string.app_name))
                                    .build());

                        } else if (item.getId() == R.id.share_twitter_follow) {

                            ShareActions.followOnTwitter(getApplicationContext());

                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Share Action")
                                    .setAction("Follow attempted from " + getString(R.string.app_name))
                                    .build());
                        }

                        // Runs for every item, including ids none of the branches match, so any
                        // tap closes the sheet.
                        mBottomSheetDialog.dismiss();
                    }


                })
                .createDialog();
    }

    /**
     * Pages come from dataset entries and are identified by UniqueID rather than position, so
     * after a reorder each app keeps its own fragment and WebView.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<JSONObject> dataset;
        /**
         * Fragments keyed by UniqueID; filled by getItem and instantiateItem, and trimmed by
         * getItemPosition when a fragment no longer matches any entry.
         */
        private HashMap<Long, Fragment> mItems = new HashMap<>();

        public ViewPagerAdapter(FragmentManager manager, List<JSONObject> objects) {
            super(manager);
            dataset = objects;
        }

        @Override
        public int getCount() {
            return dataset.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A cache hit returns the existing fragment; otherwise a new WebFragment is
            // initialised with the entry's URL, Name and Color and cached under the entry's id.
            long id = getItemId(position);
            Fragment fragment;
            if (mItems.get(id) != null ) {
                fragment = mItems.get(id);
            }
            else {
                WebFragment f = new WebFragment();
                try {
                    f.init(dataset.get(position).getString("URL"), dataset.get(position).getString("Name"), dataset.get(position).getString("Color"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mItems.put(id, f);
                fragment = f;
            }
            return fragment;
        }

        /**
         * After a recreation the pager hands back the fragment restored under this id rather than
         * calling getItem, so it is cached here for getItem to return.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Storing the fragment here also keeps the cache current when the pager instantiates a
            // page normally.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mItems.put(getItemId(position), fragment);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            long itemId;

            try {
                itemId = dataset.get(position).getLong("UniqueID");
            } catch (JSONException e) {
                e.printStackTrace();
                itemId = Long.parseLong(null);
            }

            return itemId;
        }

        @Override
        public int getItemPosition(Object object) {
            Fragment f = (Fragment) object;
            for (int i = 0; i < getCount(); i++) {
                Fragment item = getItem(i);
                if (item.equals(f)) {
                    return i;
                }
            }
            for (Map.Entry<Long, Fragment> entry : mItems.entrySet()) {
                if (entry.getValue().equals(f)) {
                    mItems.remove(entry.getKey());
                    break;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tabBarStyle = new SharedPreferencesHelper(getApplicationContext()).getString("prefs_tab_bar_style", "1");

            if (tabBarStyle.equals("1") || tabBarStyle.equals("2")) {
                try {
                    return dataset.get(position).getString("Name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
