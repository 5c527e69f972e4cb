/*
 * Two small window helpers: one puts a window into sticky immersive mode, the other reads the
 * status bar height from the platform's dimension resource.
 */
package com.prilelor.gameSdk.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Status and navigation bar helpers.
 */
public class StatusBarUtil {

    /**
     * Sets the same immersive flags on every call, so calling it again changes nothing.
     */
    public static void hideSystemUI(Window window) {
        // The LAYOUT flags keep content sized as if the bars were gone, so it does not jump when
        // IMMERSIVE_STICKY briefly shows the bars after a swipe.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 状态栏高度(px)，系统没有该资源时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource matches, and real resource ids are positive.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
