/*
 * Gives the host static entry points that forward each call to the PluginSDK singleton, so it
 * never needs to hold the instance. Registration and setup calls only store their arguments there,
 * and setPackageName writes PluginSDK's static field directly.
 */
package com.prilelor.gameSdk.core;

import android.app.Activity;
import android.content.Context;

import com.plugin.standard.DcResultCallback;
import com.plugin.standard.ISdkInner;
import com.plugin.standard.ISdkJiYanInterface;
import com.plugin.standard.ISdkStatistticInterface;
import com.plugin.standard.ISdkUserDate;
import com.plugin.standard.SQSdkInterface;

import java.util.Map;

public class PluginSdkInner {

    public static void setPackageName(String packageName) {
        PluginSDK.sPackageName = packageName;
    }

    /**
     * Passes the context to PluginSDK.init, which casts it to Activity.
     */
    public static void init(Context context) {
        PluginSDK.getInstance().init(context);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PluginSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void registerSdkInner(ISdkInner mISdkInner) {
        PluginSDK.getInstance().registerISdkInner(mISdkInner);
    }

    public static void registerSdkUserDateInner(ISdkUserDate mISdkUserDate) {
        PluginSDK.getInstance().registerIUserDate(mISdkUserDate);
    }


    public static void registerSdkStatisticInner(ISdkStatistticInterface mISdkStatistticInterface) {
        PluginSDK.getInstance().registerSdkStatisticInner(mISdkStatistticInterface);
    }

    public static void registerSdkJiYanInner(ISdkJiYanInterface mISdkJiYanInterface) {
        PluginSDK.getInstance().registerSdkJiYanInner(mISdkJiYanInterface);
    }


    public static void registerUserCallBackInner(SQSdkInterface sQSdkInterface) {
        PluginSDK.getInstance().registerUserCallBackInner(sQSdkInterface);
    }

    public static void setResultCallback(DcResultCallback mresultCallback) {
        PluginSDK.getInstance().setResultCallback(mresultCallback);
    }

    public static void logAction(int code) {
        PluginSDK.getInstance().logAction(code);
    }

    /**
     * The map reaches both PluginSDK.sdkConfigJson and PlatformConfig.
     */
    public static void setSdkConfig(Map<String, String> sdkConfigJson) {
        PluginSDK.getInstance().setSdkConfig(sdkConfigJson);
    }

}
