/*
 * Listens for two custom broadcast actions that report a background or foreground state, and only
 * logs which one arrived. register creates the receiver and registers it on the context given at
 * construction. onDestroy unregisters that same receiver object, so register must have run first.
 */
package com.prilelor.gameSdk.view.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.prilelor.gameSdk.utils.DcLogUtil;

public class PluginBroadcastManager {
    private Context mContext;
    private PluginBroadcast mPluginBroadcast;
    private IntentFilter mIntentFilter;


    public static final String plugin_SDK_SEND_MSG_BACKGROUND="dl_sdk_send_msg_background";//dl_ 后台状态
    public static final String plugin_SDK_SEND_MSG_FOREGROUND="dl_sdk_send_msg_foreground";//dl_ 前台状态

    public PluginBroadcastManager(Context context) {
        this.mContext = context;
    }
    public void register() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(plugin_SDK_SEND_MSG_BACKGROUND);
        mIntentFilter.addAction(plugin_SDK_SEND_MSG_FOREGROUND);
        mPluginBroadcast = new PluginBroadcast();
        // Each call builds a new receiver and overwrites the field, so onDestroy can unregister
        // only the most recent one.
        mContext.registerReceiver(mPluginBroadcast, mIntentFilter);
    }

    public void onDestroy() {
        mContext.unregisterReceiver(mPluginBroadcast);
    }


    public static class PluginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DcLogUtil.d("PluginBroadcast:" + action);
            // TextUtils.equals accepts a null action, and any action other than the two constants
            // gets only the generic log line above.
            if (TextUtils.equals(action, plugin_SDK_SEND_MSG_BACKGROUND)) {
                DcLogUtil.d("后台");
            } else if (TextUtils.equals(action, plugin_SDK_SEND_MSG_FOREGROUND)) {
                DcLogUtil.d("前台");
            }
        }
    }

}
