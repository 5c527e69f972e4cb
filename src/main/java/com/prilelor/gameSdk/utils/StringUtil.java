/*
 * Small string helpers: an empty check, lenient JSON parsing, a flat JSON-to-map copy and a
 * compact timestamp.
 */
package com.prilelor.gameSdk.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StringUtil {
    public static final String STATISTICSHARENAME = "statistic_setting";
    public static final String KEY_NEWINSTALL = "key_newinstall";

    /**
     * 判空
     */
    public static boolean isEmpty(String string) {
        // Null and "" count as empty, while whitespace such as " " does not.
        return null == string || string.length() == 0;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON, after logging the input,
     * so callers must check for null.
     */
    public static JSONObject toJSON(String dataJson) {
        JSONObject object = null;
        try {
            object = new JSONObject(dataJson);
        } catch (Exception e) {
            DcLogUtil.e("to json fail 【"+dataJson+"】", e);
        }
        return object;
    }

    /**
     * The top-level keys of a JSON object with their values as stored; nested objects are not
     * converted.
     */
    public static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }
    /**
     * Returns "" if formatting throws. A clock reading of 14:05:09.007 ends the string with
     * "140509007".
     */
    public static String getTime() {
        String time = "";
        try {
            long sysTime = System.currentTimeMillis();//获取系统时间
            // Gives 17 digits. HH is the 00–23 hour, and SSS is the milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            time = sdf.format(new Date(sysTime));
            // Every call logs the timestamp at error level under the tag "msg".
            Log.e("msg",time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

}
