/*
 * Turns a JSON array of saved accounts into UserData objects, reading each field leniently so that
 * older or partial entries still load.
 */
package com.prilelor.gameSdk.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToJsonUserDate {
    public static ArrayList<UserData> fromJson(String result) {
        // A null input gives null, but unparseable text gives an empty list, so callers must
        // handle both.
        if (result == null) return null;
        ArrayList<UserData> userData = new ArrayList<>();

        try {

            // A key missing from an entry (one saved before the field existed) reads as "" or
            // false, so the entry stays in the list.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // If an element is not an object, this throws and ends the loop. The entries built
                // before it are still returned.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String role_name = jsonObject.optString("role_name");
                String uid = jsonObject.optString("uid");
                String password = jsonObject.optString("password");
                String user_type = jsonObject.optString("user_type");
                String passport = jsonObject.optString("passport");
                String sdk_token = jsonObject.optString("sdk_token");
                String login_type = jsonObject.optString("login_type");
                String service_name = jsonObject.optString("service_name");
                String nickname = jsonObject.optString("nickname");
                boolean checked = jsonObject.optBoolean("checked");
                String sessionid = jsonObject.optString("sessionid");
                String time = jsonObject.optString("time");

                // The arguments follow a different order from the reads above, so any change here
                // must be checked against UserData's constructor parameters.
                userData.add(new UserData(uid, passport, nickname, password, sessionid, sdk_token, time, checked, service_name, role_name, user_type, login_type));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An input of "[]" or malformed text both yield an empty, non-null list.
        return userData;

    }

}
