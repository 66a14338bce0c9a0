/*
 * Shows one app tab as an embedded WebView inside MainActivity's pager and decides where each
 * tapped link goes. init stores the tab's URL, title and color before the view exists.
 * onCreateView builds the WebView and loads the URL only for the selected tab, and
 * setUserVisibleHint loads the other tabs when they are shown. onSaveInstanceState carries the
 * three values across recreation. The inner client checks links against JSON filter rules in a
 * fixed order, then the dialer, then an external styled browser. Load errors become alert dialogs,
 * with timeout dialogs throttled by a flag shared by all instances.
 */
package com.lanvolor.g_whizz;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvolor.g_whizz.Utilities.FileOps;
import com.lanvolor.g_whizz.Utilities.Targets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends Fragment {

    private View v;
    /**
     * Tab color string passed to Color.parseColor for the external browser's bars, so it must be a
     * parseable color such as "#3F51B5" or that call throws.
     */
    public String currentColor;
    /**
     * The tab's app name, compared with appList "Name" values to find the selected tab and with
     * each yesAction rule's currentTab.
     */
    public String currentTitle;
    /**
     * Start page for this tab, loaded once: at creation for the selected tab, or on first
     * visibility for the others.
     */
    private String currentURL;

    ProgressBar progressBar;
    WebView wv;

    /**
     * Static, so every tab shares it: it is set after a timeout dialog is shown and cleared when
     * any page finishes, and while it is set further timeout dialogs are suppressed.
     */
    private static boolean hostLookupErrorActive = false;

    /**
     * Must run before the view is created, since onCreateView reads these fields; after recreation
     * they come from the saved Bundle instead.
     */
    public void init(String url, String title, String color){
        currentURL = url;
        currentTitle = title;
        currentColor = color;
    }

    /**
     * Needs onCreateView to have run first, because wv is assigned there; another tab's client
     * calls this to push a link into this tab.
     */
    public void loadURL(String url){
        wv.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_web, container, false);
        wv = v.findViewById(R.id.webview);

        // Recreated fragment: restore the WebView's history instead of reloading currentURL, and
        // read back the fields written by onSaveInstanceState.
        if (savedInstanceState!=null){
            wv.restoreState(savedInstanceState);
            currentColor = savedInstanceState.getString("currentColor");
            currentTitle = savedInstanceState.getString("currentTitle");
            currentURL = savedInstanceState.getString("currentURL");

            wv.getSettings().setJavaScriptEnabled(true);
            progressBar = v.findViewById(R.id.progressBar);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.GONE);

            // The client's constructor makes the progress bar visible again, so it stays shown
            // until a page finishes.
            wv.setWebViewClient(new GWhizzWebClient(progressBar));
        }
        else{
            // Fresh fragment: same WebView setup as above, then decide whether to load now.
            wv.getSettings().setJavaScriptEnabled(true);
            progressBar = v.findViewById(R.id.progressBar);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.GONE);

            wv.setWebViewClient(new GWhizzWebClient(progressBar));
            // Only the currently selected tab loads now; other tabs load when they become visible.
            // The match is by app name, so names must be distinct.
            if(MainActivity.appList.get(MainActivity.viewPager.getCurrentItem()).optString("Name").equals(currentTitle)){
                wv.loadUrl(currentURL);
            }
        }

        // The layout's adView is asked to load a banner only when Targets.freeApp() returns true.
        if(Targets.freeApp()) {
            AdView mAdView = v.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template").build();
            mAdView.loadAd(adRequest);
        }

        Log.i("OnCreate","Title for this tab is: "+currentTitle);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the WebView's back/forward history into outState; the keys below must match the
        // ones read in onCreateView.
        wv.saveState(outState);
        outState.putString("currentColor", currentColor);
        outState.putString("currentTitle", currentTitle);
        outState.putString("currentURL", currentURL);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //Fragment is visible
            Log.d("setUserVisibleHint", currentTitle+" is now visible");
            // The pager may call this before onCreateView, so wv can be null. A null getUrl()
            // means nothing has loaded yet, which makes this a one-time lazy load per tab.
            if (wv != null && wv.getUrl() == null){
                wv.loadUrl(currentURL);
            }
        }
        else {
            //Fragment is invisible
            Log.d("setUserVisibleHint", currentTitle+" is now invisible");
        }
    }

    /**
     * Routes every in-page navigation: returning true keeps the WebView from loading the URL
     * itself, and false lets it load in place.
     */
    private class GWhizzWebClient extends WebViewClient {

        private ProgressBar progressBar;

        public GWhizzWebClient(ProgressBar pb){
            progressBar = pb;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("shouldOverrideUrl","The current URL is: " + currentURL);
            Log.d("shouldOverrideUrl","The parsed URL is: " + url);

            try {
                // Rules are reloaded from storage on every link tap. A missing group or field
                // throws JSONException, which skips all later groups and falls through to the tel:
                // and external-browser handling below.
                JSONObject filtersObj = FileOps.loadFilters(getActivity());

                // Block rules run first, so a URL that also matches an allow rule is still
                // dropped. Matching is a plain substring test: filter "ads" catches any URL whose
                // text contains "ads", including "uploads".
                JSONArray noArray = filtersObj.getJSONArray("noAction");
                for (int i=0; i < noArray.length(); i++) {
                    JSONObject filter = (JSONObject) noArray.get(i);
                    if(Uri.parse(url).toString().contains(filter.getString("filter"))){
                        Log.d("Parse","Blocked URL is: "+filter.getString("filter"));
                        return true;

                    }
                }

                // Redirect rules load RedirectURL into this same WebView instead of the tapped
                // URL.
                JSONArray redirectArray = filtersObj.getJSONArray("redirectAction");
                for (int i=0; i < redirectArray.length(); i++) {
                    JSONObject filter = (JSONObject) redirectArray.get(i);
                    if(Uri.parse(url).toString().contains(filter.getString("filter"))){
                        wv.loadUrl(filter.getString("RedirectURL"));
                        Log.d("Parse","Redirected from: " + filter.getString("filter") +" to: "+filter.getString("RedirectURL"));
                        return true;

                    }
                }

                // Allow rules apply only to the tab named in currentTab. A match returns false so
                // the WebView navigates in place, and rules for other tabs are ignored.
                JSONArray yesArray = filtersObj.getJSONArray("yesAction");
                for (int i=0; i < yesArray.length(); i++) {
                    JSONObject filter = (JSONObject) yesArray.get(i);
                    if(currentTitle.equals(filter.getString("currentTab"))){
                        Log.d("Parse","New URL fragment to allow is: "+filter.getString("filter"));
                        if(Uri.parse(url).toString().contains(filter.getString("filter"))){
                            return false;
                        }
                    }
                }

                // Tab rules hand the URL to another tab and switch to it, while the current tab
                // stays where it is.
                JSONArray switchTabArray = filtersObj.getJSONArray("tabAction");
                for (int i=0; i < switchTabArray.length(); i++) {
                    JSONObject filter = (JSONObject) switchTabArray.get(i);
                    if(Uri.parse(url).toString().contains(filter.getString("filter"))){
                        TabLayout tabLayout = MainActivity.tabLayout;

                        // Every tab whose app name equals TabName gets the URL. If none match, the
                        // link is still consumed and nothing opens.
                        for(int x=0; x < tabLayout.getTabCount(); x++){
                            // Indexes appList by tab position, so appList order must match the tab
                            // order.
                            if(MainActivity.appList.get(x).getString("Name").equals(filter.getString("TabName"))){
                                ViewPager viewPager = MainActivity.viewPager;
                                FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
                                // Calls loadURL on the fragment the adapter returns, which
                                // requires that fragment's view to have been created.
                                WebFragment f = (WebFragment) pagerAdapter.getItem(x);
                                f.loadURL(url);
                                TabLayout.Tab tab = tabLayout.getTabAt(x);
                                tab.select();
                            }
                        }
                        return true;

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Phone call URLs open the dialer
            if (url.startsWith("tel:")) {
                // Reached only when no filter rule claimed the link, so a rule whose filter
                // matches a tel: URL takes precedence over the dialer.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Any other link opens in a separate FinestWebView screen colored with this tab's
            // color; Color.parseColor throws IllegalArgumentException if currentColor is not a
            // valid color string.
            new FinestWebView.Builder(getActivity())
                    .iconDefaultColor(Color.WHITE)
                    .progressBarColor(Color.WHITE)
                    .statusBarColor(Color.parseColor(currentColor))
                    .swipeRefreshColor(Color.parseColor(currentColor))
                    .titleColor(Color.WHITE)
                    .toolbarColor(Color.parseColor(currentColor))
                    .urlColor(Color.WHITE)
                    .show(url);
            // The tab's own WebView stays on its current page.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            // Shown for every navigation, including in-place loads allowed by yesAction rules.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Lets the activity rebuild its menu to reflect the newly loaded page, unless the page
            // finished after the user left it.
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            // Any tab finishing a page clears the shared flag, re-enabling timeout dialogs in
            // every tab.
            hostLookupErrorActive = false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            Log.d(getClass().getName(),"Page error with code: "
                    + errorCode + ". And description: " + description);
            // The newer overload forwards here, so both API levels share one error path. An error
            // that arrives after the user left shows nothing.
            if (getActivity() != null) {
                showError(getActivity(), errorCode);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Called only on API 23 and later. Sub-resource failures, such as an image or iframe that
         * fails to load, are dropped here and never reach showError.
         */
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Redirect the page's own errors to the deprecated method, which only reports those,
            // so you can use it in all SDK versions
            if (req.isForMainFrame()) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        }
    }

    /**
     * Maps a WebViewClient error code to a dialog title and message. Codes that only log leave
     * message null and show nothing, as with ERROR_HOST_LOOKUP or any unlisted code.
     */
    private void showError(Context mContext, int errorCode) {
        String message = null;
        String title = null;
        switch (errorCode) {
            case WebViewClient.ERROR_AUTHENTICATION:
                message = "User authentication failed on server";
                title = "Auth Error";
                break;
            case WebViewClient.ERROR_BAD_URL:
                message = "Check entered URL..";
                title = "Malformed URL";
                break;
            case WebViewClient.ERROR_CONNECT:
                Log.d(getClass().getName(), "Error: Failed to connect to the server");
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                message = "Failed to perform SSL handshake";
                title = "SSL Handshake Failed";
                break;
            case WebViewClient.ERROR_FILE:
                Log.d(getClass().getName(), "Error: Generic file error");
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                message = "File not found";
                title = "File";
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:
                Log.d(getClass().getName(), "Error: Server or proxy hostname lookup failed");
                break;
            case WebViewClient.ERROR_IO:
                message = "The server failed to communicate. Try again later.";
                title = "IO Error";
                break;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                message = "User authentication failed on proxy";
                title = "Proxy Auth Error";
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                message = "Too many redirects";
                title = "Redirect Loop Error";
                break;
            case WebViewClient.ERROR_TIMEOUT:
                message = "The server is taking too much time to communicate. Try again later.";
                title = "Connection Timeout";
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                message = "Too many requests during this load";
                title = "Too Many Requests";
                break;
            case WebViewClient.ERROR_UNKNOWN:
                Log.d(getClass().getName(), "Error: Generic error");
                break;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                message =  "Unsupported authentication scheme (not basic or digest)";
                title = "Auth Scheme Error";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                Log.d(getClass().getName(), "Error: Unsupported URI scheme");
                break;
            default:
                break;
        }
        if (message != null) {
            Log.d(getClass().getName(),"Error message shown in '"+currentTitle+"' tab: "+ message);

            // Shows the dialog unless the shared flag is set and this is a timeout. For example,
            // two tabs timing out in a row produce one "Connection Timeout" dialog until some page
            // finishes.
            if(!hostLookupErrorActive || (title != "Host Lookup Error" && title != "Connection Timeout")){
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mContext);
                dlgAlert.setMessage(message);
                dlgAlert.setTitle(title);
                dlgAlert.setIcon(android.R.drawable.ic_dialog_alert);
                // Back or an outside tap won't close it. Only OK closes it, and AlertDialog
                // dismisses on that button by itself, which is why the listener is empty.
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //dismiss the dialog
                            }
                        });
                dlgAlert.show();

                // The throttle is armed only after a timeout dialog has actually been shown.
                if (title == "Host Lookup Error" || title == "Connection Timeout") {
                    hostLookupErrorActive = true;
                }
            } else {
                Log.d(getClass().getName(),"Not showing error message in '"+currentTitle+"' tab: "+ message);
            }
        }
    }
}
