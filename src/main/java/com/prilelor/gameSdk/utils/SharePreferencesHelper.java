/*
 * A single stateless instance whose two methods open the named preferences file on each call with
 * the given mode, 0 being MODE_PRIVATE, and read or write one String key.
 */
package com.prilelor.gameSdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single String values in a named SharedPreferences file.
 */
public class SharePreferencesHelper {
    private static final SharePreferencesHelper ourInstance = new SharePreferencesHelper();

    public static SharePreferencesHelper getInstance() {
        return ourInstance;
    }

    private SharePreferencesHelper() {
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(file, mode);
        // Throws ClassCastException if the key holds a value that is not a String; a null context
        // fails before that.
        return preferences.getString(key, defValue);
    }

    /**
     * commit() writes synchronously, so the value is on disk even when the process is killed
     * right after (UpdateActivity does so).
     */
    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(file, mode);
        preferences.edit().putString(key, value).commit();
    }
}
