/*
 * Holds SDK state shared across the whole process in static fields: whether initialization
 * succeeded, whether this is the first login, and the callbacks registered for login, payment and
 * account change. Every member is static, so all callers share one copy. Setters simply overwrite
 * the value, and getters return null until the matching setter has run.
 */
package com.prilelor.gameSdk;

import com.prilelor.gameSdk.listener.DcCallBack;
import com.prilelor.gameSdk.result.DcBaseResult;

public class DcConfigManager {

    private static boolean sFirstLogin;
    private static boolean sSDKInit;
    private static DcCallBack<DcBaseResult> changeAccountCallback;
    private static DcCallBack sPayCallBack;
    private static DcCallBack sLoginCallback;
    public static boolean OPEN_Shake = false;
    public static boolean senterIdchenk = false;
    public static boolean bindPhone_check = false;
    public static String bind_phone_check_Type = "";

    public static void initConfig() {
    }

    public static String getCreated() {
        // Returns the current Unix time in whole seconds as a decimal string; integer division
        // truncates, so 12999 ms becomes "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isSDKInit() {
        return sSDKInit;
    }

    /**
     * The fields are neither volatile nor synchronized, so a value set on one thread is not
     * guaranteed to be visible on another.
     */
    public static void setSDKInitSuccess(boolean ok) {
        sSDKInit = ok;
    }

    public static boolean isFirstLogin() {
        return sFirstLogin;
    }

    public static void setFirstLogin(boolean firstLogin) {
        sFirstLogin = firstLogin;
    }

    public static DcCallBack<DcBaseResult> getChangeAccountCallback() {
        return changeAccountCallback;
    }

    public static void setChangeAccountCallback(DcCallBack<DcBaseResult> changeAccountCallback) {
        DcConfigManager.changeAccountCallback = changeAccountCallback;
    }

    public static DcCallBack getPayCallback() {
        return sPayCallBack;
    }

    public static void setPayCallback(DcCallBack payCallback) {
        DcConfigManager.sPayCallBack = payCallback;
    }

    public static DcCallBack getLoginCallback() {
        return sLoginCallback;
    }

    public static void setLoginCallback(DcCallBack loginCallback) {
        DcConfigManager.sLoginCallback = loginCallback;
    }
}
