/*
 * Debug-gated logging: each method forwards to android.util.Log only while DcConfig.JYSL_DEBUG is
 * true and drops the message otherwise. Overloads without a tag argument use one fixed tag, and
 * those with a tag pass it through.
 */
package com.prilelor.gameSdk.utils;

import android.util.Log;

import com.prilelor.gameSdk.DcConfig;

public class DcLogUtil {
    /**
     * Shared tag for the overloads that take no tag argument.
     */
    private static final String LOG_TAG = "9130sdk_plugin";

    public static void d(String msg) {
        if (DcConfig.JYSL_DEBUG) {
            Log.d(LOG_TAG, msg);
        }
    }
    public static void i(String msg) {
        if (DcConfig.JYSL_DEBUG) {
            Log.i(LOG_TAG, msg);
        }
    }
    public static void e(String msg) {
        if (DcConfig.JYSL_DEBUG) {
            Log.e(LOG_TAG, msg);
        }
    }
    public static void e(String msg, Throwable throwable) {
        if (DcConfig.JYSL_DEBUG) {
            Log.e(LOG_TAG, msg, throwable);
        }
    }
    public static void d(String tag, String msg) {
        if (DcConfig.JYSL_DEBUG) {
            Log.d(tag, msg);
        }
    }
    public static void e(String tag, String msg) {
        if (DcConfig.JYSL_DEBUG) {
            Log.e(tag, msg);
        }
    }
    public static void i(String tag, String msg) {
        if (DcConfig.JYSL_DEBUG) {
            Log.i(tag, msg);
        }
    }
}
