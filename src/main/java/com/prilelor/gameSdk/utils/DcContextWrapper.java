/*
 * Holds a static, weak pointer to the current Activity. init replaces any earlier one, and once
 * the Activity is collected both getters return null again, so callers must check for null.
 */
package com.prilelor.gameSdk.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the game's current Activity weakly. Before init, both getters return null.
 */
public class DcContextWrapper {

    private static WeakReference<Activity> sActivityReference;

    public static void init(Activity activity) {
        sActivityReference = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        if (sActivityReference == null) {
            return null;
        }
        return sActivityReference.get();
    }

    public static Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getApplicationContext();
    }
}
