/*
 * Offers two static ways to run request callbacks: post them to the main looper for UI work, or
 * hand them to a single-threaded executor that runs them one at a time in submission order.
 */
package com.prilelor.gameSdk.funHttp.fun;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands request callbacks to the main looper, or to one background thread that runs them in the
 * order they were posted.
 */
public class ThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService downExecutor = Executors.newSingleThreadExecutor();

    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnDownThread(Runnable runnable) {
        downExecutor.execute(runnable);
    }
}
