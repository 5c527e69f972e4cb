/*
 * Every flag call gets its context from DcContextWrapper, so init must have run with a live
 * Activity first; otherwise the null context makes the preference call throw. getMapForJson is a
 * separate helper that flattens JSON text into a String map.
 */
package com.prilelor.gameSdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login flags kept in the "data" preferences file as "YES"/"NO", so they survive a restart.
 */
public class UserDateCacheUtil {

    private static final String FILE_NAME = "data";
    private static final String KEY_AUTO_LOGIN = "autoLogin";
    private static final String KEY_THIRD_LOGIN = "thirdLoginType";

    /**
     * 是否可以自动登录，没有记录时为否
     */
    public static boolean getCanAutoLogin() {
        String value = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getApplicationContext(), 0, FILE_NAME, KEY_AUTO_LOGIN, "NO");
        // Only the exact text "YES" counts; any other stored value, including "yes", reads as
        // false.
        return value.equals("YES");
    }

    public static void setCanAutoLogin(boolean canAutoLogin) {
        SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getApplicationContext(), 0, FILE_NAME, KEY_AUTO_LOGIN, canAutoLogin ? "YES" : "NO");
    }

    /**
     * 第三方登录的标示
     */
    public static void setThirdLoginType(boolean isThirdLogin) {
        SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getApplicationContext(), 0, FILE_NAME, KEY_THIRD_LOGIN, isThirdLogin ? "YES" : "NO");
    }

    /**
     * A JSON object string as a flat map of String values. Text that is not a JSON object gives
     * an empty map; the failure is only logged.
     */
    public static Map<String, String> getMapForJson(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            Map<String, Object> values = StringUtil.jsonToMap(new JSONObject(json));
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Values become text through String.valueOf, so a null value would read as the
                // text "null".
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (JSONException e) {
            DcLogUtil.e("to map fail 【" + json + "】", e);
        }
        return map;
    }
}
