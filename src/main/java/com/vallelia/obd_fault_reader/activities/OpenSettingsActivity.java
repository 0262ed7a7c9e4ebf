/*
 * Gives the screens that extend it one shared call, openSettings, which starts SettingsActivity on
 * top of the current screen.
 */
package com.vallelia.obd_fault_reader.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that show a settings icon.
 */
public class OpenSettingsActivity extends AppCompatActivity {

    public void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
