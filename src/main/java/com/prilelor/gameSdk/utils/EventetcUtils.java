/*
 * Reports the SDK's init, channel, login, user-window and registration steps as analytics events
 * through EventController, so that the backend can tell a device's first occurrence of each event
 * from its repeats. The per-event flag persists across launches, so "first" means first on this
 * install, not first in this run. Init and login events are keyed by the device id from
 * PluginSDK's inner SDK. The user-window and registration events carry an id supplied by the
 * caller. Each method catches and prints its own exceptions, so callers never see a failure.
 */
package com.prilelor.gameSdk.utils;

import android.content.Context;

import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.core.PluginSDK;

/**
 * Sends each lifecycle event through EventController. Every method keeps its own "PrileLorFirst…"
 * flag in the "PrileLorData" preferences. The first call of each event goes through sendEventNum with
 * "1", and every later call goes through sendEvent.
 */
public class EventetcUtils {
    public static void Start_init(Context context, String data) {
        try {
            // The default "1" covers a fresh install. When the key was never written, the read
            // yields "1" and the first-time branch runs.
            String firstFlag = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstStartInit", "1");
            // Only the exact string "1" counts as first. "0", or any other stored value, takes the
            // ordinary sendEvent path.
            if (firstFlag.equals("1")) {
                //第一次事件为多属性
                EventController.sendEventNum("start_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "1", data);
                // The flag is written only after sendEventNum returns. If the send throws, the
                // catch skips this write, so the next call is treated as first again.
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstStartInit", "0");

            } else {
                EventController.sendEvent("start_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), data);
            }
        } catch (Exception e) {
            // Failures are only printed. The caller keeps going, and the event for this call is
            // not retried.
            e.printStackTrace();
        }
    }

    public static void Finish_init(Context context, String data) {
        try {
            // This key uses an underscore form unlike its siblings. Every key must keep its exact
            // spelling, or existing installs would read the default "1" and send a second
            // first-time event.
            String firstFlag = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstFinish_init", "1");
            if (firstFlag.equals("1")) {
                //第一次事件为多属性
                EventController.sendEventNum("finish_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "1", data);
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstFinish_init", "0");
            } else {
                EventController.sendEvent("finish_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The channel init event carries no payload, so both branches pass an empty data string.
     */
    public static void ChannelSDK(Context context) {
        try {
            String firstFlag = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstChannelSDK", "1");
            if (firstFlag.equals("1")) {
                //第一次事件为多属性
                EventController.sendEventNum("channelSDK_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "1", "");
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstChannelSDK", "0");
            } else {
                EventController.sendEvent("channelSDK_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * StartLogin and BeginLogin report two distinct events, each with its own flag, so each one's
     * first occurrence is marked separately.
     */
    public static void StartLogin(Context context) {

        try {
            String firstFlag = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstStartLogin", "1");
            if (firstFlag.equals("1")) {
                //第一次事件为多属性
                EventController.sendEventNum("start_login", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "1", "");
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstStartLogin", "0");

            } else {
                EventController.sendEvent("start_login", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void BeginLogin(Context context) {
        try {
            String firstFlag = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstBeginLogin", "1");
            if (firstFlag.equals("1")) {
                //第一次事件为多属性
                EventController.sendEventNum("begin_login", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "1", "");
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstBeginLogin", "0");

            } else {
                EventController.sendEvent("begin_login", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event id here is the caller's CUID and not the device id. For example, 12345 becomes
     * "12345" through string concatenation.
     */
    public static void Openuserwinsuccess(Context context, long CUID) {
        try {
            String firstFlag = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstOpenuserwinsuccess", "1");
            if (firstFlag.equals("1")) {
                //第一次事件为多属性
                EventController.sendEventNum("open_user_win_success", "event", CUID + "", "1", "");
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstOpenuserwinsuccess", "0");
            } else {
                EventController.sendEvent("open_user_win_success", "event", CUID + "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The uid is passed through unchanged, and the flag key's name differs from the reported event
     * name "third_statistics_reg_event".
     */
    public static void BeginThird_reg_event(Context context, String uid, String data) {
        try {
            String firstFlag = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstBeginThird_reg_event", "1");
            if (firstFlag.equals("1")) {
                //第一次事件为多属性
                EventController.sendEventNum("third_statistics_reg_event", "event", uid, "1", data);
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "PrileLorData", "PrileLorFirstBeginThird_reg_event", "0");
            } else {
                EventController.sendEvent("third_statistics_reg_event", "event", uid, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
