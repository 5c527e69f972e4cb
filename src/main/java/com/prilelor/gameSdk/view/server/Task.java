/*
 * Runs as a java.util.TimerTask that reports the signed-in user, role and server through
 * EventController.SdkTipsOnline with the type "auto", then acts on the server's reply. All values
 * come from DcConfig; run keeps nothing between calls. Of the four callback methods, only
 * onSuccess(JSONObject) has code. When that reply holds a non-empty "curfew" object, its tips text
 * and type are written into static DcConfig fields. When the type is 1 and an activity is
 * available, a limits dialog is shown and the user is logged out.
 */
package com.prilelor.gameSdk.view.server;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.result.DCResultCode;
import com.prilelor.gameSdk.result.DcBaseResult;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.view.dialog.DcLimitsAccountDialog;
import com.plugin.standard.SdkCallback;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Task extends TimerTask {
    @Override
    public void run() {
        DcLogUtil.d("到了强制下线时间");
        String user_id = "";
        String user_name = "";
        // The uid and user name are read inside a try, so a failed lookup or cast leaves them as
        // empty strings and the report still goes out. The role and server reads below are not
        // guarded, so an exception there ends run before anything is sent.
        try {
            user_id = (String) DcConfig.GetDcConfig("sUid");
            user_name = (String) DcConfig.GetDcConfig("sUserName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");
        // A level the host has not stored yet is left out of the report.
        Integer sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");
        String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");
        String sServerId = (String) DcConfig.GetDcConfig("sServerId");
        String sServerName = (String) DcConfig.GetDcConfig("sServerName");

        // The level is sent as its decimal text, so 12 becomes "12", and null is passed as null
        // rather than "null".
        EventController.SdkTipsOnline("auto", user_id, user_name, sRoleId, sRoleLevel == null ? null : "" + sRoleLevel, sRoleName, sServerId, sServerName, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) { // 接口成功的时候回调
                // A null reply is ignored. All parsing sits in one try, so an exception only
                // prints a stack trace and skips the steps after it.
                if (jsonObject != null) {
                    try {
                        // optString returns an empty string for a missing key, so the equals("1")
                        // checks below never see null.
                        String is_email = jsonObject.optString("is_email"); // 服务器返回数据：是否有新邮件
                        JSONObject email_bubble_js = jsonObject.optJSONObject("email_bubble");
                        String email_content = "";
                        DcLogUtil.d("邮件信息：" + email_bubble_js);
                        if (email_bubble_js != null) {
                            if (email_bubble_js.length() > 0) {
                                email_content = email_bubble_js.optString("content");
                                email_bubble_js.optInt("show_time");
                            }
                        }

                        String is_gift = jsonObject.optString("is_gift"); // 服务器返回数据：是否有新礼包
                        String is_bind = jsonObject.optString("is_bind"); // 服务器返回数据：是否绑定手机
                        String is_activity = jsonObject.optString("is_activity"); // 服务器返回数据：是否有新的活动

                        JSONObject js_lamp = jsonObject.optJSONObject("is_lamp");
                        DcLogUtil.d("跑马灯：" + js_lamp);


                        // 如果有新邮件或者新礼包或者绑定手机或者有活动
                        if (is_email.equals("1") || is_gift.equals("1") || is_bind.equals("1") || is_activity.equals("1")) {
                            if (is_email.equals("1")) {
                                if (email_content != null) {
                                    if (email_content.length() > 0) {
                                    }
                                }
                            }
                        }

                        JSONObject curfew_js = jsonObject.optJSONObject("curfew"); // 服务器返回数据：防沉迷限制
                        DcLogUtil.d("Task 登录限制信息：" + curfew_js);
                        // A missing or empty "curfew" object leaves the DcConfig limit fields
                        // holding whatever a previous reply stored.
                        if (curfew_js != null) {
                            if (curfew_js.length() > 0) {
                                // The message and type are stored before the type check, so other
                                // readers of DcConfig see the latest values even when no dialog is
                                // shown. optInt yields 0 when "curfew_type" is absent.
                                DcConfig.JYSL_LIMITSTIPS_MSG = curfew_js.optString("curfew_tips");
                                DcConfig.JYSL_LIMITSTIPS_STATE = curfew_js.optInt("curfew_type");
                                if (DcConfig.JYSL_LIMITSTIPS_STATE == 1) {
                                    // Without a current activity, neither the dialog nor the
                                    // logout happens for this reply.
                                    if (DcContextWrapper.getActivity() != null) {
                                        // The flag stays false while the dialog is up and becomes
                                        // true only when the user confirms it.
                                        DcConfig.JYSL_DCLIMITSTIP_FLAG = false;
                                        DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());

                                        limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                                            @Override
                                            public void onclick() {
                                                DcConfig.JYSL_DCLIMITSTIP_FLAG = true;
                                                // On confirmation, the change-account callback
                                                // receives SUCCESS with an empty message.
                                                DcPlatform.getChangeAccountCallback().onCallback(new DcBaseResult(DCResultCode.SUCCESS, ""));
                                            }
                                        });
                                        limitsDialog.replaceResource("防沉迷系统提示", "确定");
                                        limitsDialog.setMessage(DcConfig.JYSL_LIMITSTIPS_MSG);
                                        limitsDialog.show();

                                        // Logout is called right after show() returns, without
                                        // waiting for the user to tap the dialog.
                                        PluginSDK.getInstance().getUserCallBack().logout();
                                    }

                                }
                            }
                        }

                        jsonObject.optString("curfew_time");

                    }  catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
