/*
 * Drives account and phone registration for the SDK. Quick registration opens the
 * account-registration dialog with a generated username and password, reused from the cached
 * "randname" preference entry while it is still valid, or else fetched from the server through
 * LoginController.SdkRandUser and then cached. registerSDK sends the real registration through
 * LoginController, reports the outcome to the statistics plugin, and passes the response to
 * parseLoginData. parseLoginData copies curfew, age and phone-binding flags into DcConfig and
 * DcConfigManager, then either opens the identity-check dialog or finishes login through
 * DcUserModel.parseSuccessLogin. Every method is static and gets the current activity from
 * DcContextWrapper.
 */
package com.prilelor.gameSdk.model;

import android.content.Context;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.DcConfigManager;
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.controller.LoginController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.AccountSetMedia;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.prilelor.gameSdk.view.dialog.DcAccountRegDialog;
import com.prilelor.gameSdk.view.dialog.DcUserAuthDialog;
import com.prilelor.gameSdk.view.dialog.LoadingDialog;
import com.plugin.standard.SdkCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcRegisterModel {

    /**
     * Holds the cached generated credentials; empty strings and a zero createtime mean there is
     * nothing usable.
     */
    public static class userResult{
        String userName = "";
        String pwd = "";
        Long createtime = 0L;
    }
    /**
     * Milliseconds in one day, used to turn the age of the cached entry into whole days.
     */
    public static Long oneday = 1000L*60*60*24;

    /**
     * The cached pair is used only when both name and password survived getrandnameInfo's expiry
     * check; otherwise a new pair is requested from the server. guest is only passed on to
     * setRegisterNameFromHttp.
     */
    public static void goQuickRegister(String guest){
        userResult user = getrandnameInfo();
        if (!user.userName.equals("")&&!user.pwd.equals("")){
            String name = user.userName;
            String pwd = user.pwd;
            DcAccountRegDialog accountregDialog = new DcAccountRegDialog(DcContextWrapper.getActivity());
            DcAccountRegDialog.newInstance(name,pwd);
            // Clearing the queued dialogs first makes the registration dialog replace whatever was
            // showing.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(accountregDialog);
        } else {
            setRegisterNameFromHttp(guest);
        }
    }

    public static userResult getrandnameInfo(){
        userResult res = new userResult();
        // Reads the JSON string written by setRandnameInfo; the empty default means nothing is
        // cached.
        String info = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "randname", "");
        if (!info.equals("")){
            try {
                JSONObject jsObj = new JSONObject(info);
                res.userName = jsObj.optString("username","");
                res.pwd = jsObj.optString("password","");
                res.createtime = jsObj.optLong("currenttime",0);
                // 已保存的天数
                Long daysSinceSaved = (System.currentTimeMillis() - res.createtime) / oneday;

                // Whole days come from integer division, so an entry saved 10 days and 23 hours
                // ago counts as 10 and is kept, while one saved 11 days ago is cleared. On
                // clearing, userName stays in the returned result but pwd is blanked, so
                // goQuickRegister still falls back to the server.
                if (daysSinceSaved > 10 || res.createtime == 0 || res.userName.equals("") || res.pwd.equals("")){
                    res.pwd = "";
                    res.createtime = 0L;
                    SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "randname", "");
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so a malformed entry gives an
                // empty result and stays stored in preferences.
                e.printStackTrace();
            }
        }
        return res;
    }

    public static void setRegisterNameFromHttp(String guest){
        // The failure and completion callbacks do nothing, so if the request fails no registration
        // dialog appears.
        LoginController.SdkRandUser(new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Caching first lets a later quick registration within ten days reuse the same
                // pair; optString without a fallback gives "" for a missing key.
                setRandnameInfo(jsonObject.optString("username"),jsonObject.optString("password"));
                String name = jsonObject.optString("username");
                String pwd = jsonObject.optString("password");
                DcAccountRegDialog accountregDialog = new DcAccountRegDialog(DcContextWrapper.getActivity());
                DcAccountRegDialog.newInstance(name,pwd);
                DialogManager.getInstance().clearShow();
                DialogManager.getInstance().addShow(accountregDialog);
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

    /**
     * currenttime is the timestamp that getrandnameInfo measures the entry's age against.
     */
    public static void setRandnameInfo(String userName,String pwd){
        JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("currenttime",System.currentTimeMillis());
                jsObj.put("username",userName);
                jsObj.put("password",pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // If a put throws, whatever keys were added before it are still stored.
        SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "randname", jsObj.toString());
    }

    /**
     * 账号和手机注册接口
     */
    public static void registerSDK(Context activity, final String username, final String password, final String guest, String smsCode, final boolean isMobile) {
        // Final so the callbacks can dismiss it; the message is set after show().
        final LoadingDialog dcProgressDialog = new LoadingDialog(activity);
        dcProgressDialog.show();
        if (isMobile) {
            dcProgressDialog.setMessage("手机号注册中");
        } else {
            dcProgressDialog.setMessage("账号注册中");
        }
        // The account branch sends username, password and guest and ignores smsCode; the phone
        // branch sends username, password and smsCode and ignores guest.
        if(!isMobile){
            LoginController.SdkUserReg(username, password, guest, new SdkCallback() {
                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    // 解析注册信息，返回数据在里面
                    try {
                        dcProgressDialog.dismiss();
                        DialogManager.getInstance().clearShow();
                        String user_id = jsonObject.optString("user_id");
                        // shouldReportMedia decides per user_id whether the success is reported;
                        // if that check throws, the success is reported anyway.
                        boolean needReport = AccountSetMedia.shouldReportMedia(DcContextWrapper.getActivity(), user_id,1);
                        if (needReport) {
                            upThirdRegisterEvent("account", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        upThirdRegisterEvent("account", true);
                    }
                    // Runs after the try whatever happened in it, with isAccount true and isMobile
                    // false.
                    parseLoginData(password,jsonObject,true,false);
                }

                @Override
                public void onSuccess(JSONArray jsonObject) {

                }
                @Override
                public void onFail(JSONObject jsonObject) {
                    upThirdRegisterEvent("account", false);
                    // isDel true clears the cache no matter which name was used; onComplete clears
                    // it again.
                    clearRandnameInfo("", true);
                }
                @Override
                public void onComplete() {
                    // Guarded because onSuccess may already have dismissed it.
                    if (dcProgressDialog != null && dcProgressDialog.isShowing()) {
                        dcProgressDialog.dismiss();
                    }
                    clearRandnameInfo("", true);
                }
            });
        }else{
            // The phone branch never touches the cached generated name.
            LoginController.SdkPhoneReg(username, password, smsCode, new SdkCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    dcProgressDialog.dismiss();
                    DialogManager.getInstance().clearShow();
                    String user_id = jsonObject.optString("user_id");
                    try {
                        boolean needReport = AccountSetMedia.shouldReportMedia(DcContextWrapper.getActivity(), user_id,1);
                        if (needReport) {
                            upThirdRegisterEvent("mobile", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        upThirdRegisterEvent("mobile", true);
                    }
                    // isAccount false sends parseLoginData down the branch that passes isMobile on
                    // to parseSuccessLogin, and that flag is false here as well.
                    parseLoginData(password,jsonObject,false,false);
                }

                @Override
                public void onSuccess(JSONArray jsonObject) {

                }
                @Override
                public void onFail(JSONObject jsonObject) {
                    upThirdRegisterEvent("mobile", false);
                }
                @Override
                public void onComplete() {
                    if (dcProgressDialog != null && dcProgressDialog.isShowing()) {
                        dcProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 注册成功后，解析返回的数据
     *
     * @param jsonObject 注册返回的数据
     */
    public static void parseLoginData(String sdkTokenOrPassword,JSONObject jsonObject, boolean isAccount,boolean isMobile) {
        // optString turns absent fields into "", so the string comparisons below never see null.
        String username = jsonObject.optString("username");
        String id_check = jsonObject.optString("id_check");
        String sdk_check_id = jsonObject.optString("sdk_check_id");

        JSONObject curfew_js = jsonObject.optJSONObject("curfew");
        // A missing or empty curfew object resets the tip to "" and the state to 0, so values from
        // an earlier login do not carry over.
        if (curfew_js!=null&&curfew_js.length()>0){
            DcConfig.JYSL_LIMITSTIPS_MSG = curfew_js.optString("curfew_tips");
            DcConfig.JYSL_LIMITSTIPS_STATE = curfew_js.optInt("curfew_type");
        }else{
            DcConfig.JYSL_LIMITSTIPS_MSG = "";
            DcConfig.JYSL_LIMITSTIPS_STATE = 0;
        }

        DcConfig.JYSL_AGE_TIPS_STATE = jsonObject.optInt("under_age_tips_pop");
        DcConfig.JYSL_AGE_TIPS_MSG = jsonObject.optString("under_age_tips");
        DcConfig.JYSL_AGE_STATUS = jsonObject.optInt("age_status");
        String bind_phone = jsonObject.optString("bind_phone");
        String sdk_phone_bind = jsonObject.optString("sdk_phone_bind");
        DcConfigManager.bind_phone_check_Type = sdk_phone_bind;

        // Any other value, including an absent field, leaves bindPhone_check as it was.
        if (bind_phone.equals("0")){ //是否需要绑定手机号，0不需要，1需要
            DcConfigManager.bindPhone_check = false;
        }else if (bind_phone.equals("1")){
            DcConfigManager.bindPhone_check = true;
        }

        // For a missing id_check, optInt stores 0 here while the string "" matches none of the
        // tests below and falls to the last else.
        DcConfig.idno_checks = jsonObject.optInt("id_check");
        if (isAccount) {  //注册
            // id_check "0" or "3" together with sdk_check_id "1", "3" or "4" opens the identity
            // dialog instead of finishing login; for example id_check "3" with sdk_check_id "2"
            // goes straight to parseSuccessLogin.
            if (id_check.equals("0")||id_check.equals("3")){
                if (sdk_check_id.equals("1")||sdk_check_id.equals("3")||sdk_check_id.equals("4")){
                    DcUserAuthDialog userAuthDialog = new DcUserAuthDialog(DcContextWrapper.getActivity());
                    userAuthDialog.show();
                    // The dialog is shown first, then newInstance gets the response JSON,
                    // username, credential and sdk_check_id.
                    DcUserAuthDialog.newInstance(true, isMobile, jsonObject.toString(), username, sdkTokenOrPassword, sdk_check_id,0);
                }else{
                    // The account branch always passes false as the last argument to
                    // parseSuccessLogin.
                    DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), jsonObject, username, sdkTokenOrPassword,false);
                }
            }else if (id_check.equals("2")){
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), jsonObject,username,sdkTokenOrPassword,false);
            }else {
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(),jsonObject,username,sdkTokenOrPassword,false);
            }
        } else {
            if (id_check.equals("0")||id_check.equals("3")){
                // id_check is known to be "0" or "3" here, so this stores the same number that
                // optInt already put in idno_checks.
                DcConfig.idno_checks = Integer.parseInt(id_check);
                if (sdk_check_id.equals("1")||sdk_check_id.equals("3")||sdk_check_id.equals("4")){
                    DcUserAuthDialog userAuthDialog = new DcUserAuthDialog(DcContextWrapper.getActivity());
                    userAuthDialog.show();
                    DcUserAuthDialog.newInstance(true, isMobile, jsonObject.toString(), username, sdkTokenOrPassword, sdk_check_id,0);
                }else{
                    DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), jsonObject, username, sdkTokenOrPassword,isMobile);
                }
            }else if (id_check.equals("2")){
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), jsonObject, username, sdkTokenOrPassword,isMobile);
            }else {
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), jsonObject, username, sdkTokenOrPassword,isMobile);
            }
        }
    }

    /**
     * Clears the cache when the stored name equals userName, and always when isDel is true;
     * getrandnameInfo may already have cleared an expired entry along the way.
     */
    public static void clearRandnameInfo(String userName,boolean isDel){
        userResult user = getrandnameInfo();
        if (user.userName.equals(userName)){
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "randname", "");
        }
        if (isDel){
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "randname", "");
        }
    }

    /**
     * 手机号和账号注册统计，注册上报
     * @param type
     * @param isSuccess
     */
    private static void upThirdRegisterEvent(String type, boolean isSuccess) {
        // type is "account" or "mobile" as passed by registerSDK; isSuccess is false only from the
        // onFail callbacks.
        DcLogUtil.d("注册和登录已上报媒体:  " + type + "  状态： " + isSuccess);
        PluginSDK.getInstance().getSdkStatistic().registerEvent(type, isSuccess);

    }
}
