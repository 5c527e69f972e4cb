/*
 * Sends account requests as single POSTs built with DcHttp: password login, phone registration,
 * username registration, SMS-code login, a random-username fetch, a login driven by a caller-built
 * sorted parameter map, and token login. Each method hashes the password when there is one,
 * attaches any form parameters and posts. It then hands the reply to an anonymous BaseJsonResponse
 * that relays onSuccess, onFail and onComplete to the caller's SdkCallback. A null callback is
 * allowed and drops those events, but onMessage text is always shown as a short Toast. No state is
 * kept between calls, so the methods can be called in any order.
 */
package com.prilelor.gameSdk.controller;

import android.widget.Toast;

import com.prilelor.gameSdk.funHttp.httputil.BaseJsonResponse;
import com.prilelor.gameSdk.funHttp.httputil.DcHttp;
import com.prilelor.gameSdk.funHttp.httputil.HttpContract;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.MD5Util;
import com.plugin.standard.SdkCallback;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; each call builds its own request and its own response
 * handler.
 */
public class LoginController {
    //平台官方用户账号登录
    public static void SdkUserLogin(final String username, final String password, final SdkCallback callback) {
        // The password is never sent as typed: it is MD5-encoded and then lower-cased, so the same
        // input always yields the same value here, and changing either step would change what
        // every login sends.
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        // The hashed value, not the raw password, goes in the "password" field, while username is
        // passed through exactly as given.
        DcHttp.url(HttpContract.SDK_LOGIN)
                .param("username", username)
                .param("password", pwdMd5)
                .post(new BaseJsonResponse() {

                    // JSON object replies are forwarded unchanged; the two onSuccess overloads let
                    // the server answer with either an object or an array.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Every relay checks for null, so a caller may pass no callback and still
                        // fire the request; only the Toast in onMessage runs regardless.
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if (callback != null)
                            callback.onSuccess(jsonArray);
                    }

                    // Failure arrives as a JSON object rather than an exception, so any error
                    // detail comes from the response body and is forwarded as-is.
                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onFail(jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        // Messages never reach the callback; they only appear as a Toast built on
                        // the application context from DcContextWrapper, so no caller Activity is
                        // needed.
                        Toast.makeText(DcContextWrapper.getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        // onComplete is relayed separately from success and failure, giving
                        // callers one place to end a loading state.
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * Registers by phone: the number goes in the "username" field, not "phone" as in
     * SdkUserCodeLogin, alongside the hashed password and the verification code.
     */
    public static void SdkPhoneReg(String Phonenum, String password, String code, final SdkCallback callback) {
        // Uses the same encode-then-lower-case step as SdkUserLogin, producing the identical value
        // that login would send for the same password.
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        DcHttp.url(HttpContract.SDK_PHONEREG)
                .param("username", Phonenum)
                .param("password", pwdMd5)
                .param("code", code)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if (callback != null)
                            callback.onSuccess(jsonArray);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onFail(jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        // As in every method here, the message text is shown on screen and not
                        // passed to the callback.
                        Toast.makeText(DcContextWrapper.getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * Registers a named account; guest is passed through untouched as the "guest" parameter, so
     * its meaning is decided by the server, not here.
     */
    public static void SdkUserReg(final String username, final String password, String guest, final SdkCallback callback) {
        // Hashed exactly as in the two methods above, so all three send the same password value
        // for the same input.
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        DcHttp.url(HttpContract.SDK_REG)
                .param("username", username)
                .param("password", pwdMd5)
                .param("guest", guest)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if (callback != null)
                            callback.onSuccess(jsonArray);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onFail(jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    //平台验证码登录
    public static void SdkUserCodeLogin(String phone, String code, final SdkCallback callback) {
        // No password is involved: phone and code are sent raw under "phone" and "code", unlike
        // SdkPhoneReg, which puts the number under "username".
        DcHttp.url(HttpContract.SDK_PHONELOGIN)
                .param("phone", phone)
                .param("code", code)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if (callback != null)
                            callback.onSuccess(jsonArray);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onFail(jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    //随机用户名
    public static void SdkRandUser(final SdkCallback callback) {
        // Posts with no parameters at all; whatever name the server suggests arrives in the JSON
        // handed to onSuccess.
        DcHttp.url(HttpContract.SDK_RANDNAME)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if (callback != null)
                            callback.onSuccess(jsonArray);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onFail(jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });

    }

    //极验登录
    public static void SdkjiYanLogin(SortedMap<String, String> params, final SdkCallback callback) {
        // The whole map is passed to param in one call, so the caller must already have put in
        // every field the endpoint expects; being a SortedMap, its keys iterate in ascending order
        // whenever the request layer walks them.
        DcHttp.url(HttpContract.SDK_JiYanLogin)
                .param(params)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if (callback != null)
                            callback.onSuccess(jsonArray);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onFail(jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });

    }

    //Token快速登录
    public static void SdkUserTokenLogin(String user_id, String sdk_token, final SdkCallback callback) {
        // Logs in with an earlier user_id and sdk_token instead of credentials; both are sent
        // unchanged and nothing is checked locally, so an empty or stale token only shows up
        // through the server's reply.
        DcHttp.url(HttpContract.SDK_TOKENLOGIN)
                .param("user_id", user_id)
                .param("sdk_token", sdk_token)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        if (callback != null)
                            callback.onSuccess(jsonArray);
                    }

                    // A rejected token is reported here like any other failure, with no retry or
                    // fallback to another login method.
                    @Override
                    public void onFail(JSONObject jsonObject) {
                        if (callback != null)
                            callback.onFail(jsonObject);
                    }

                    @Override
                    public void onMessage(String info) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        // onComplete is the last relay this handler passes on; whether it also
                        // follows onFail depends on BaseJsonResponse.
                        if (callback != null)
                            callback.onComplete();
                    }
                });

    }

}
