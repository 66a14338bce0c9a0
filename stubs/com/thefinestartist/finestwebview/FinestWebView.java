/*
 * Stand-in for the FinestWebView library, which no registry here serves: a screen of its own that
 * shows a URL in a WebView under a bar in the toolbar colour, with the page's title and URL in
 * their colours and a close button in the icon colour. The progress bar and swipe refresh colours
 * are taken and kept with the rest; this screen has neither.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FinestWebView extends Activity {

    public static class Builder {

        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, FinestWebView.class);
        }

        public Builder iconDefaultColor(int color) {
            return color("iconDefaultColor", color);
        }

        public Builder progressBarColor(int color) {
            return color("progressBarColor", color);
        }

        public Builder statusBarColor(int color) {
            return color("statusBarColor", color);
        }

        public Builder swipeRefreshColor(int color) {
            return color("swipeRefreshColor", color);
        }

        public Builder titleColor(int color) {
            return color("titleColor", color);
        }

        public Builder toolbarColor(int color) {
            return color("toolbarColor", color);
        }

        public Builder urlColor(int color) {
            return color("urlColor", color);
        }

        public void show(String url) {
            activity.startActivity(intent.putExtra("url", url));
        }

        private Builder color(String key, int color) {
            intent.putExtra(key, color);
            return this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(intent.getIntExtra("statusBarColor", Color.BLACK));
        }
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(intent.getIntExtra("toolbarColor", Color.DKGRAY));
        bar.setPadding(padding, padding, padding, padding);
        // The bar here has only a close button; the library's toolbar also has back and forward
        // buttons and a menu with actions such as refresh, share and copy link.
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextSize(20);
        close.setPadding(padding, 0, 2 * padding, 0);
        close.setTextColor(intent.getIntExtra("iconDefaultColor", Color.WHITE));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        title.setTextSize(18);
        title.setTextColor(intent.getIntExtra("titleColor", Color.WHITE));
        title.setText(url);
        final TextView address = new TextView(this);
        address.setTextColor(intent.getIntExtra("urlColor", Color.WHITE));
        address.setText(url);
        texts.addView(title);
        texts.addView(address);
        bar.addView(close);
        bar.addView(texts);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                title.setText(view.getTitle());
                address.setText(url);
            }
        });

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        screen.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(screen);
        webView.loadUrl(url);
    }
}
