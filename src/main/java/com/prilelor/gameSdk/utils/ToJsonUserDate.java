package com.prilelor.gameSdk.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToJsonUserDate {
    /**
     * Null input gives null, and an empty array gives an empty list.
     */
    public static ArrayList<UserData> ToJson(String result) {
        if (result == null) return null;
        ArrayList<UserData> userData = new ArrayList<>();

        try {

            // getString and getBoolean throw on a missing key, which ends the loop. The list then
            // holds only the entries before the bad one, with no sign of the failure to the
            // caller.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String role_name = jsonObject.getString("role_name");
                String uid = jsonObject.getString("uid");
                String password = jsonObject.getString("password");
                String user_type = jsonObject.getString("user_type");
                String passport = jsonObject.getString("passport");
                String sdk_token = jsonObject.getString("sdk_token");
                String login_type = jsonObject.getString("login_type");
                String service_name = jsonObject.getString("service_name");
                String nickname = jsonObject.getString("nickname");
                boolean checked = jsonObject.getBoolean("checked");
                String sessionid = jsonObject.getString("sessionid");
                String time = jsonObject.getString("time");

                // Argument order follows the constructor's parameters, not the order the values
                // were read.
                userData.add(new UserData(uid, passport, nickname, password, sessionid, sdk_token, time, checked, service_name, role_name, user_type, login_type));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userData;

    }

}
