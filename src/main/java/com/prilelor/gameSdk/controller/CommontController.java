/*
 * Static wrappers around account and page endpoints. Each request method posts named values to one
 * HttpContract endpoint through DcHttp and passes the reply to the caller's SdkCallback through an
 * anonymous BaseJsonResponse. No method keeps state, so each call stands alone. A null callback is
 * allowed: every forward is guarded, and nothing reaches the caller in that case. Server messages
 * never reach the callback, because onMessage always shows a short toast on the application
 * context instead. SdkOpenUrl is the one method that sends nothing: it only returns a built URL,
 * with extra values read from PlatformConfig and DcConfig.
 */
package com.prilelor.gameSdk.controller;

import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.funHttp.httputil.BaseJsonResponse;
import com.prilelor.gameSdk.funHttp.httputil.DcHttp;
import com.prilelor.gameSdk.funHttp.httputil.HttpContract;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.MD5Util;
import com.prilelor.gameSdk.utils.PlatformConfig;
import com.plugin.standard.SdkCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommontController {
    /**
     * Sends the phone number, the code type and the user id as phone, type and uid. The arguments
     * are passed through unchanged, and the server decides what each type value means.
     */
    public static void SdkSmsCode(final String phonenum, final String smsType, final String uid, final SdkCallback callback){
        DcHttp.url(HttpContract.SDK_SMSCODE)
                .param("phone",phonenum)
                .param("type",smsType)
                .param("uid",uid)
                .post(new BaseJsonResponse() {
                    // Object and array replies are forwarded separately, so a caller that handles
                    // only one of the two onSuccess overloads will miss the other shape.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if(callback != null){
                            callback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFail(jsonObject);
                        }
                    }

                    // This is not guarded by the callback check and does not reach the caller, so
                    // a message toast appears even when callback is null.
                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    // Forwarded the same way as the other results. This code alone does not show
                    // whether it follows success, failure or both.
                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Posts only the uid to the id-check lookup. The reply handling is the same pass-through as in
     * SdkSmsCode.
     */
    public static void idCheckByUserId(final String userId, final SdkCallback callback) {
        DcHttp.url(HttpContract.SDK_GETIDCHECK)
                .param("uid",userId)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if(callback != null){
                            callback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFail(jsonObject);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Only builds the URL with its query values; no request is sent. Game id and package come
     * from PlatformConfig and fall back to empty strings when unset; server id and role name come
     * from the role stored in the host's config and are left out until one is stored.
     */
    public static String SdkOpenUrl(final String user_id, final String sdk_token, final String page) {
        // The query values are added in the order written. Because the result is a URL string, the
        // caller opens it however it likes, and any failure to reach the page never comes back
        // through this method.
        return DcHttp.url(HttpContract.SDK_GOURL)
                .param("user_id",user_id)
                .param("sdk_token",sdk_token)
                .param("page",page)
                .param("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID",""))
                .param("game_pkg",PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""))
                .param("server_id", (String) DcConfig.GetDcConfig("sServerId"))
                .param("role_name", (String) DcConfig.GetDcConfig("sRoleName"))
                .buildUrl();
    }

    //通过用户名获取手机号
    public static void phoneByUsername(final String username, final SdkCallback callback) {
        // Posts the username alone, and the caller's callback receives whatever reply the server
        // returns.
        DcHttp.url(HttpContract.SDK_BYNAMEBACKPHONE)
                .param("username", username)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if(callback != null){
                            callback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFail(jsonObject);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Resets the password using a phone number and the code sent to it, such as one requested
     * through SdkSmsCode.
     */
    public static void SdkEditPwd(final String phonenum, final String code, final String password, final SdkCallback callback) {
        // The plain password never goes into the request. Only MD5Util's encoding of it, forced to
        // lower case, is sent, so the server must compare against that same lower-case form.
        String pwd = MD5Util.encode(password).toLowerCase();
        DcHttp.url(HttpContract.SDK_EDITPWD)
                .param("phone",phonenum)
                .param("code",code)
                .param("password",pwd)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if(callback != null){
                            callback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFail(jsonObject);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }
                });
    }
    /**
     * The values are written as token, then role_id, which is the reverse of the argument order.
     * Only the parameter names matter for matching, so reordering the calls changes nothing the
     * server receives by name.
     */
    public static void SdkCoupon(final String role_id, final String token, final SdkCallback callback) {
        DcHttp.url(HttpContract.SDK_COUPON)
                .param("token",token)
                .param("role_id",role_id)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if(callback != null){
                            callback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFail(jsonObject);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Sends the user id and token together with the real name and the id number. All four are
     * passed exactly as the caller gives them, with no check or trimming here.
     */
    public static void SdkIdCheck(final String user_id, final String sdk_token, final String truename, final String idno, final SdkCallback callback) {
        DcHttp.url(HttpContract.SDK_IDCHECK)
                .param("user_id",user_id)
                .param("sdk_token",sdk_token)
                .param("truename",truename)
                .param("idno",idno)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if(callback != null){
                            callback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFail(jsonObject);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }
                });
    }
    /**
     * Sends the id under the key user_id, unlike idCheckByUserId, which uses uid.
     */
    public static void authByUserId(final String userId, final SdkCallback callback) {
        // The reply path is the same guarded pass-through used by every request method in this
        // class.
        DcHttp.url(HttpContract.SDK_BYNAMEBACKAUTH)
                .param("user_id", userId)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if(callback != null){
                            callback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if(callback != null){
                            callback.onFail(jsonObject);
                        }
                    }

                    // As in the other methods, the message goes to a toast rather than to the
                    // callback.
                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }
                });
    }

}
