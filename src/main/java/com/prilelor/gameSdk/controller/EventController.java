/*
 * Reports game and payment events to two endpoints. sendEvent and sendEventNum are the public
 * entry points. They pass fixed callbacks to the private SdkEventLog and SdkEventLogNum, which
 * post to SDK_ONLINE, and those callbacks only write a debug log on an object reply. SdkTipsOnline
 * posts role and server details to SDK_TIPSONLINE and hands the reply to the caller's callback.
 * Every request reads nothing but its arguments, apart from DateUtil values and the uid in the
 * shared DcConfig. Server messages always become a toast.
 */
package com.prilelor.gameSdk.controller;

import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.funHttp.httputil.BaseJsonResponse;
import com.prilelor.gameSdk.funHttp.httputil.DcHttp;
import com.prilelor.gameSdk.funHttp.httputil.HttpContract;
import com.prilelor.gameSdk.utils.DateUtil;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.plugin.standard.SdkCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventController {
    /**
     * Only type and callback are final. The other values are used only while the request is built,
     * so the anonymous response never needs them.
     */
    public static void SdkTipsOnline(final String type, String user_id, String user_name, String role_id, String role_lev, String role_name, String server_id, String server_name, final SdkCallback callback) {
        // Both time values come from DateUtil and are computed at the moment this request is
        // built, not when the reply arrives.
        DcHttp.url(HttpContract.SDK_TIPSONLINE)
                .param("exttime2", DateUtil.GetTime())
                .param("extTime",DateUtil.GetStatus())
                .param("type",type)
                .param("user_id",user_id)
                .param("user_name",user_name)
                .param("role_id",role_id)
                .param("role_lev",role_lev)
                .param("role_name",role_name)
                .param("server_id",server_id)
                .param("server_name",server_name)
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
     * Callers cannot observe the result. The only effect of a reply is a debug log on an object
     * success, and any failure, array reply or completion is dropped silently.
     */
    public static void sendEvent(final String event, final String type, final String orderId, final String pay_channel){
        // The argument order changes here: type goes first, orderId fills ext1 and pay_channel
        // fills ext2 of the report.
        SdkEventLog(type, event,orderId,pay_channel, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DcLogUtil.d(type + " Send event "+event+"  success");
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {}

            @Override
            public void onFail(JSONObject jsonObject) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * The pay form: the order id and amount go out in the order id and channel places of the
     * four-argument sendEvent. Its callers pass ext1 and ext2 empty.
     */
    public static void sendEvent(final String event, final String type, final String ext1, final String ext2, final String orderId, final int money){
        // The amount is sent as its decimal text, so 600 becomes "600" and lands in ext2. The ext1
        // and ext2 arguments of this form are never read.
        sendEvent(event, type, orderId, String.valueOf(money));
    }

    //数据上报接口
    private static void SdkEventLog(final String type, final String event, final String ext1, final String ext2, final SdkCallback callback) {
        // This logs that sending has started. The matching success log comes from the wrapper's
        // callback, so a missing success line points to a failed or non-object reply.
        DcLogUtil.d("start event=" + event);
        // The uid is read from DcConfig each time an event is sent, so every report carries the
        // user stored at that moment.
        DcHttp.url(HttpContract.SDK_ONLINE)
                .param("type",type)
                .param("event",event)
                .param("ext1",ext1)
                .param("ext2",ext2)
                .param("uid",(String) DcConfig.GetDcConfig("sUid"))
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
     * The parameters run orderId, start_num, pay_channel, but the forward below reorders them.
     */
    public static void sendEventNum(final String event, final String type, final String orderId, final String start_num, final String pay_channel){
        // Traced through: orderId goes to ext1, pay_channel to ext2 and start_num to ext3. So
        // sendEventNum(e, t, "A1", "3", "wx") posts ext1=A1, ext2=wx, ext3=3.
        SdkEventLogNum(type, event,orderId,pay_channel,start_num, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DcLogUtil.d(type + " Send event "+event+"  success");
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {}

            @Override
            public void onFail(JSONObject jsonObject) {}

            @Override
            public void onComplete() {}
        });
    }

    //数据上报接口
    private static void SdkEventLogNum(final String type, final String event, final String ext1, final String ext2, final String Start_num, final SdkCallback callback) {
        DcLogUtil.d("start event=" + event);
        // The request is the same as SdkEventLog's, with one extra ext3 value, and is posted to
        // the same SDK_ONLINE endpoint.
        DcHttp.url(HttpContract.SDK_ONLINE)
                .param("type",type)
                .param("event",event)
                .param("ext1",ext1)
                .param("ext2",ext2)
                .param("ext3",Start_num)
                .param("uid",(String) DcConfig.GetDcConfig("sUid"))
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
}
