/*
 * Tells whether a login is a user's first in this app by keeping every user id seen so far in one
 * JSON object in preferences. The default stored value "0" means no id has been saved yet.
 */
package com.prilelor.gameSdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSetMedia {

    public static boolean shouldReportMedia(Context context, String userId, int fallbackIsNew) {
        boolean needreport = false;
        try {
            int oldsize = 0;
            int newsize = 0;
            Map<String, Object> beans = new HashMap<String, Object>();
            String tmp = SharePreferencesHelper.getInstance().getCommonPreferences(context, 0, "PrileLorData", "onceLogin", "0");
            if (!tmp.equals("0")) {
                beans.putAll(StringUtil.jsonToMap(new JSONObject(tmp)));
            }
            oldsize = beans.size();
            // The id is the key, so a repeat login leaves the size unchanged. With {"a":…} stored,
            // id "b" grows the size from 1 to 2 and reports true, while id "a" keeps it at 1 and
            // reports false. The set is written back either way.
            beans.put(userId, "userid");
            newsize = beans.size();
            JSONObject json = new JSONObject(beans);
            SharePreferencesHelper.getInstance().setCommonPreferences(context, 0, "PrileLorData", "onceLogin", json.toString());
            if (newsize > oldsize) {
                needreport = true;
            } else {
                needreport = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DcLogUtil.e("数据储存出现问题，上报失效，用原方案上报");
            // If reading, parsing or writing fails, the caller's flag decides instead, with 1
            // meaning report.
            if (fallbackIsNew == 1) {
                needreport = true;
            }
        }
        return needreport;
    }
}
