/*
 * Hosts SettingsFragment as the whole content of the screen.
 */
package com.lanvolor.g_whizz.Preferences;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the SettingsFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the old fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
