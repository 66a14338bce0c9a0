/*
 * Launches the app and reports what it shows instead of checking it: nothing is asserted. It waits
 * for the main looper to finish before reading MainActivity's static tab bar, app list and current
 * WebView, because these are only filled in as the activity sets up. The window is drawn into a
 * bitmap only after that, so the picture shows the same state that was printed.
 */
package com.lanvolor.g_whizz;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: launches MainActivity in Robolectric, prints what it shows and writes a
 * screenshot of its window. Run by name (README), not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, resume and visible. The idle call then
        // runs the tasks those steps posted, so the tabs and pager are in place.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Package: " + MainActivity.PACKAGE_NAME);
        // Tab i is read from appList at the same index, so the two lists are assumed to be in the
        // same order.
        for (int i = 0; i < MainActivity.tabLayout.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + MainActivity.appList.get(i).getString("Name")
                    + " (text: " + MainActivity.tabLayout.getTabAt(i).getText()
                    + ", icon: " + (MainActivity.tabLayout.getTabAt(i).getIcon() != null) + ")");
        }
        int selected = MainActivity.tabLayout.getSelectedTabPosition();
        System.out.println("Selected tab: " + selected + " " + MainActivity.appList.get(selected).getString("Name"));
        // Prints the URL of the last loadUrl call on the current WebView, or null if it has loaded
        // nothing.
        System.out.println("Its WebView loaded: " + shadowOf(MainActivity.currentWebView).getLastLoadedUrl());

        View window = activity.getWindow().getDecorView();
        // The decor view is sized from the @Config qualifiers. For example, 411dp at xxhdpi's 3x
        // density makes it 1233 pixels wide. NATIVE graphics mode is what makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path comes from -Dscreenshot and is resolved against the working directory. Its
        // folder must already exist, or FileOutputStream throws.
        String file = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
