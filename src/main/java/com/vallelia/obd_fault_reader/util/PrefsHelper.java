/*
 * Reads and writes booleans in the app's private "app_prefs" file through one instance, using
 * App's context so any screen can call it without its own.
 */
package com.vallelia.obd_fault_reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallelia.obd_fault_reader.App;

public final class PrefsHelper {

    public static final PrefsHelper INSTANCE = new PrefsHelper();

    private PrefsHelper() {
    }

    /**
     * Looked up on every call rather than cached, so App.getAppContext must return a context
     * before the first use.
     */
    private SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }
}
