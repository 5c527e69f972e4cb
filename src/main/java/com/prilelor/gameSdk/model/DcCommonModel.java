/*
 * Sends two server requests through CommontController and handles their SdkCallback replies. The
 * SMS request reacts only to a JSONObject success: it logs the reply, starts the countdown button
 * and shows a toast. The coupon request logs object results and passes every callback on to the
 * caller's callback.
 */
package com.prilelor.gameSdk.model;

import android.widget.Toast;

import com.prilelor.gameSdk.controller.CommontController;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.view.widget.CountdownView;
import com.plugin.standard.SdkCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class DcCommonModel {

    /**
     * 获取验证码
     *
     * @param verCodeBtn
     * @param phoneNumber
     * @param uid
     * @param smsType
     */
    public static void getVerCode(final CountdownView verCodeBtn, final String phoneNumber, String uid, final String smsType) {

        CommontController.SdkSmsCode(phoneNumber, smsType, uid,  new SdkCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                DcLogUtil.d(result.toString());
                // The countdown starts only after a JSONObject success. An array result, a failure
                // or completion changes nothing on the button.
                verCodeBtn.start();
                // The toast is shown on the activity from DcContextWrapper. It tells the user the
                // code has been sent.
                Toast.makeText(DcContextWrapper.getActivity(), "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONArray result) {
            }

            @Override
            public void onFail(JSONObject result) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    public static void getCoupon(String role_id,String token , final SdkCallback sdkCallback) {

        // sdkCallback must not be null, because each override below calls it without a check.
        CommontController.SdkCoupon(role_id,token,new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only object results are logged before they are forwarded. Array results,
                // failures and completion are passed on unchanged.
                DcLogUtil.d(result.toString());
                sdkCallback.onSuccess(result);

            }

            @Override
            public void onSuccess(JSONArray result) {
                sdkCallback.onSuccess(result);

            }

            @Override
            public void onFail(JSONObject result) {
                sdkCallback.onFail(result);

            }

            @Override
            public void onComplete() {
                sdkCallback.onComplete();

            }
        });
    }
}
