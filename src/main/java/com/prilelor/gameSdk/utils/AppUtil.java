/*
 * Groups unrelated static helpers for screen measurement, launch timing, name and phone input, and
 * package lookup. Launch timing shares one static field: setActivityTime stores the instant and
 * the getters read it, so before any set they see 0 and getUpTime returns the whole epoch time in
 * milliseconds. Screen height comes from a private helper that builds a "width*height" string from
 * an Activity's default display, which getHpixels then splits at the asterisk.
 */
package com.prilelor.gameSdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import java.lang.reflect.Method;

public class AppUtil {

    private static long firstActivityTime;

    public static float dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density, so 10 dp on a 3.0-density screen
        // gives 30.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 记录时间的时间戳
     */
    public static void setActivityTime(long firstActivityTime) {
        AppUtil.firstActivityTime = firstActivityTime;
    }

    /**
     * 第一个Activity展示的时间
     */
    public static long getActivityTime(){
        return firstActivityTime;
    }

    /**
     * 第一个Activity展示的时间到当前过了多久
     */
    public static long getUpTime(){
        return System.currentTimeMillis()-firstActivityTime;
    }

    /**
     * 合乎规范的姓名
     */
    public static boolean isLegalName(String name) {
        if (name.contains("·") || name.contains("•")) {
            // 含间隔号的姓名
            if (name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                return true;
            }
            return false;
        } else {
            if (name.matches("^[\\u4e00-\\u9fa5]+$")) {
                return true;
            }
            return false;
        }
    }

    public static int getHpixels(Context context){
        String displayScreenResolution = getDisplayScreenResolution(context);
        // Everything after the first "*" is parsed as the height, so "1080*2340" gives 2340.
        return Integer.valueOf(displayScreenResolution.substring(displayScreenResolution.indexOf("*")+1));
    }

    private static String getDisplayScreenResolution(Context ctx){
        DisplayMetrics dm;
        int sdkInt = Build.VERSION.SDK_INT;
        dm = new DisplayMetrics();
        Display display = null;
        // The cast needs an Activity; any other Context ends in the RuntimeException below.
        try {
            display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
        }catch (Exception e){
            throw new RuntimeException("Context 应该是activity");
        }
        display.getMetrics(dm);
        int W = dm.widthPixels;
        int H = 0;
        DcLogUtil.d("Run1 first get resolution:" + dm.widthPixels + " * " + dm.heightPixels + ", ver " + sdkInt);
        // Below API 13 heightPixels is used as is. On API 13 and later, a height method on Display
        // is looked up by name through reflection, and if the lookup or call throws, the width is
        // paired with heightPixels instead.
        if (sdkInt < Build.VERSION_CODES.HONEYCOMB_MR2) {
            H = dm.heightPixels;
        } else if (sdkInt == Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                Method method = display.getClass().getMethod("getRealHeight");
                H = (Integer) method.invoke(display);
            } catch (Exception e) {
                return W + "*" + dm.heightPixels;
            }
        } else if (sdkInt > Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                Method method = display.getClass().getMethod("getRawHeight");
                H = (Integer) method.invoke(display);
            } catch (Exception e) {
                return W + "*" + dm.heightPixels;
            }
        }
        DcLogUtil.d("Run2 Calibration  resolution:" + W + "*" + H);
        return W + "*" + H;
    }

    //判断app包名是否安装
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        boolean isInstalled = false;
        try {
            manager.getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
    /*
     * 手机号码进行*加密处理
     */
    public static String phoneNumberHide(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        // Characters at indexes 3 to 6 become '*', so "13812345678" becomes "138****5678". A
        // string of three or fewer characters comes back unchanged.
        for (int num = 0; num < phoneNumber.length(); num++) {
            char c = phoneNumber.charAt(num);
            if (num >= 3 && num <= 6) {
                sb.append('*');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
