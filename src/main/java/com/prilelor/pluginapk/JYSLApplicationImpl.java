package com.prilelor.pluginapk;

import android.content.Context;

import com.prilelor.gameSdk.core.PluginSDK;
import com.plugin.standard.BaseApplication;

/**
 * Adds no behaviour of its own; the same two inits also run in BasePrilelorCore.applicationOnCreate.
 */
public class JYSLApplicationImpl extends BaseApplication {

    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Media statistics are initialised first, after super.onCreate().
        PluginSDK.getInstance().getSdkStatistic().initMedia(getApplicationContext());

        PluginSDK.getInstance().getSdkJiYan().initAppPlug(getApplicationContext());
    }

}
