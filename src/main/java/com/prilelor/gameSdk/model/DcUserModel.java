/*
 * Keeps the single logged-in user for the SDK and runs every login path: code, JiYan,
 * account/password and saved sdk_token logins each send a LoginController request and, on success,
 * pass the server JSON to parseLoginData. parseLoginData copies anti-addiction and phone-binding
 * flags into static DcConfig and DcConfigManager fields. It then shows an identity-auth,
 * anti-addiction or under-age dialog, or calls parseSuccessLogin straight away. parseSuccessLogin
 * builds a DcUserInfo, stores it in the static user field, persists a UserData record, writes
 * config keys and calls the game's login callback, then starts the float views, the alarm runnable
 * and the socket. AuthLoginSuccess does the same building, persistence and callback without those
 * later startup steps. A "firstReg" preference records whether the device has completed a login
 * yet.
 */
package com.prilelor.gameSdk.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.DcConfigManager;
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.bean.DcUserInfo;
import com.prilelor.gameSdk.controller.LoginController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.listener.DcCallBack;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.result.DCResultCode;
import com.prilelor.gameSdk.result.DcBaseResult;
import com.prilelor.gameSdk.result.DcLoginResult;
import com.prilelor.gameSdk.utils.AccountSetMedia;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.prilelor.gameSdk.utils.ToJsonUserDate;
import com.prilelor.gameSdk.utils.UserData;
import com.prilelor.gameSdk.utils.UserDateCacheUtil;
import com.prilelor.gameSdk.view.OkSocket.DcOkSocekt;
import com.prilelor.gameSdk.view.dcfloat.FloatView;
import com.prilelor.gameSdk.view.dcfloat.JKFloatView;
import com.prilelor.gameSdk.view.dialog.DcAgeTipsDialog;
import com.prilelor.gameSdk.view.dialog.DcAutoLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcLimitsAccountDialog;
import com.prilelor.gameSdk.view.dialog.DcUserAuthDialog;
import com.prilelor.gameSdk.view.dialog.LoadingDialog;
import com.prilelor.gameSdk.view.server.AlarmService;
import com.prilelor.gameSdk.view.widget.CountdownView;
import com.plugin.standard.SdkCallback;

import java.util.ArrayList;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so login state is shared across the process through the class itself
 * rather than through instances.
 */
public class DcUserModel {

    /**
     * The current session's user. Null means logged out, and isLogin reports that. Because the
     * field is private, only setLoginUserInfo in this class assigns it.
     */
    private static DcUserInfo user;

    /*保存用户信息*/
    public static void setLoginUserInfo(DcUserInfo loginUser) {
        // Passing null logs the user out in memory only. Preferences, saved UserData records and
        // the DcConfig keys written at login are not touched here.
        if (loginUser == null) {
            user = null;
            return;
        }
        user = loginUser;
    }

    /*注册的账号和游客登录 保存、显示 账号中心允许绑定和修改密码*/
    public static void setFirstRegister(boolean firstreg) {

        // Stored as the string "YES" or "NO" under key firstReg in the "data" preferences with
        // mode 0. getFirstRegister compares against "YES", so any other stored text reads as
        // false.
        if (firstreg) {
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "firstReg", "YES");
        } else {
            SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "firstReg", "NO");
        }
    }


    /*获取登陆用户信息*/
    public static DcUserInfo getLoginUserInfo() {
        return user;
    }

    public static DcUserInfo getUser() {
        return user;
    }


    /**
     * Based only on the in-memory user, so after a process restart it is false until a login flow
     * calls setLoginUserInfo again.
     */
    public static boolean isLogin() {
        return getUser() != null;
    }

    /*是否注册的账号和游客登录*/
    public static boolean getFirstRegister() {
        // Defaults to "YES" when the key was never written, so a fresh install reports true until
        // parseSuccessLogin calls setFirstRegister(false).
        String shareValue = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "firstReg", "YES");
        if (shareValue.equals("YES")) {
            return true;
        } else {
            return false;
        }
    }

    /*验证码登录返回*/
    public static void codelogin(Context context, final CountdownView countdownView, final String phone, final String code) {
        // onSuccess dismisses this dialog directly. onComplete checks isShowing first, so a dialog
        // already closed by onSuccess is not dismissed a second time.
        final LoadingDialog dcProgressDialog = new LoadingDialog(context);
        dcProgressDialog.show();
        dcProgressDialog.setMessage("登录中");
        // onFail has no handling here, so a rejected code login leaves the countdown and any open
        // dialogs untouched apart from the loading dialog.
        LoginController.SdkUserCodeLogin(phone, code, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dcProgressDialog.dismiss();
                // The SMS countdown is stopped and queued dialogs are cleared before
                // parseLoginData can queue a follow-up dialog. The response's user_id and
                // sdk_token are then passed on as the id and credential, with isMobile true.
                countdownView.Destroy();
                DialogManager.getInstance().clearShow();
                /*账户id*/
                String user_id = jsonObject.optString("user_id");
                /*token*/
                String sdkToken = jsonObject.optString("sdk_token");
                /*是否是新用户(0:老用户,1新用户)*/
                int isNew = jsonObject.optInt("is_new");
                /*媒体上报*/
                try {
                    // AccountSetMedia decides whether a register event is due. If it throws, the
                    // fallback reports only when the server sent is_new 1. For example, is_new 0,
                    // or a missing is_new (optInt gives 0), reports nothing.
                    boolean needReport = AccountSetMedia.shouldReportMedia(DcContextWrapper.getActivity(), user_id, isNew);
                    if (needReport) {
                        upThirdRegisterEvent("phone", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isNew == 1) {
                        upThirdRegisterEvent("phone", true);
                    }
                }


                /*传递数据*/
                parseLoginData(context, user_id, sdkToken, jsonObject, true);
            }

            @Override
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {

            }

            @Override
            public void onComplete() {
                if (dcProgressDialog != null) {
                    if (dcProgressDialog.isShowing()) {
                        dcProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /*极验登陆去得token去请求登陆接口*/
    @SuppressLint("DefaultLocale")
    public static void JiYanLogin(final Activity context, SortedMap<String, String> sdkParam) {
        // Mirrors codelogin's success path, but with no loading dialog or countdown. The media
        // check uses the application context, and the event is tagged "JiYan".
        LoginController.SdkjiYanLogin(sdkParam, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                /*账户id*/
                String user_id = jsonObject.optString("user_id");
                /*token*/
                String sdkToken = jsonObject.optString("sdk_token");
                /*是否是新用户(0:老用户,1新用户)*/
                int isNew = jsonObject.optInt("is_new");

                /*媒体回调*/
                try {
                    boolean needReport = AccountSetMedia.shouldReportMedia(DcContextWrapper.getApplicationContext(), user_id, isNew);
                    if (needReport) {
                        upThirdRegisterEvent("JiYan", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isNew == 1) {
                        upThirdRegisterEvent("JiYan", true);
                    }
                }
                /*传递数据*/
                parseLoginData(context, user_id, sdkToken, jsonObject, true);
            }

            @Override
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                DcLogUtil.d("极验登录失败: " + jsonObject.toString());
                // A failed JiYan login falls through to DcRegisterModel.goQuickRegister, which
                // receives the literal "1".
                DcRegisterModel.goQuickRegister("1");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /*账户登陆的请求*/
    @SuppressLint("DefaultLocale")
    public static void login(final Context context, final String userName, final String password) {
        // The same loading-dialog pattern as codelogin: dismissed in onSuccess and again, if still
        // showing, in onComplete.
        final LoadingDialog dcProgressDialog = new LoadingDialog(context);
        dcProgressDialog.show();
        dcProgressDialog.setMessage("登录中");
        LoginController.SdkUserLogin(userName, password, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DcLogUtil.i(jsonObject.toString());
                // Exceptions from dialog handling, the config write or the media check are only
                // logged. parseLoginData still runs after the catch, receiving userName and
                // password as the id and credential, with isMobile false.
                try {
                    dcProgressDialog.dismiss();
                    DialogManager.getInstance().clearShow();
                    // sUid is written before parseLoginData runs, so it is set even when that flow
                    // stops at an auth or anti-addiction dialog and never reaches
                    // parseSuccessLogin.
                    DcConfig.SetDcConfig("sUid", jsonObject.optString("user_id"));
                    /*账户id*/
                    String user_id = jsonObject.optString("user_id");


                    /*媒体上报*/
                    boolean needReport = AccountSetMedia.shouldReportMedia(context, user_id, 0);
                    // Password logins always pass 0 as the new-user flag to shouldReportMedia,
                    // because this path does not read is_new.
                    if (needReport) {
                        upThirdRegisterEvent("login",true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /*传递数据*/
                parseLoginData(context, userName, password, jsonObject, false);
            }

            @Override
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // A forced logout happens only when auto-login is enabled and the server code is
                // 103 or 115. Any other code, or a missing code (default 0), leaves the UI
                // unchanged.
                boolean autoLogin = UserDateCacheUtil.getCanAutoLogin();
                if (autoLogin) {
                    int code = jsonObject.optInt("code", 0);
                    if (code == 103 || code == 115) {
                        // The auto-login dialog is created inside the logout callback, so it
                        // appears only after logout reports back. clearShow first removes whatever
                        // DialogManager was showing.
                        DcPlatform.getInstance().logout(context, new DcCallBack<DcBaseResult>() {
                            @Override
                            public void onCallback(DcBaseResult result) {
                                DcAutoLoginDialog autoLoginDialog = new DcAutoLoginDialog(DcContextWrapper.getActivity());
                                DialogManager.getInstance().clearShow();
                                DialogManager.getInstance().addShow(autoLoginDialog);
                            }
                        });
                    }
                }
            }

            @Override
            public void onComplete() {
                if (dcProgressDialog != null) {
                    if (dcProgressDialog.isShowing()) {
                        dcProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /*解析返回的数据*/
    public static void parseLoginData(final Context context, final String user_id, final String sdkTokenOrPassword, JSONObject jsonObject, boolean isMobile) {

        /*用户名*/
        String username = jsonObject.optString("username");
        /*id认证状态*/
        String id_check = jsonObject.optString("id_check");
        /*认证方式*/
        String sdk_check_id = jsonObject.optString("sdk_check_id");
        // Overwritten on every login, with an empty string when sdk_check_id is absent. The switch
        // below uses the same value to choose the auth dialog.
        DcConfig.idno_check_Type = sdk_check_id;
        /*是否绑定手机(0未绑定,1绑定)*/
        String bind_phone = jsonObject.optString("bind_phone");
        /*绑定手机方式*/
        String sdk_phone_bind = jsonObject.optString("sdk_phone_bind");
        // Like idno_check_Type, this binding mode is replaced on every login, so a value from a
        // previous account never survives.
        DcConfigManager.bind_phone_check_Type = sdk_phone_bind;

        /*防沉迷弹框提醒*/
        JSONObject curfew_js = jsonObject.optJSONObject("curfew");
        DcLogUtil.d("防沉迷登录限制信息：" + curfew_js);
        // A missing or empty curfew object resets the message to "" and the state to 0, so limits
        // from a previous login do not carry over.
        if (curfew_js!=null&&curfew_js.length()>0){
            DcConfig.JYSL_LIMITSTIPS_MSG = curfew_js.optString("curfew_tips");
            DcConfig.JYSL_LIMITSTIPS_STATE= curfew_js.optInt("curfew_type");

        }else{
            DcConfig.JYSL_LIMITSTIPS_MSG = "";
            DcConfig.JYSL_LIMITSTIPS_STATE= 0;
        }

        /*防沉迷提醒账号未成年是否被弹框*/
        DcConfig.JYSL_AGE_TIPS_STATE = jsonObject.optInt("under_age_tips_pop");

        /*防沉迷账号提示*/
        DcConfig.JYSL_AGE_TIPS_MSG = jsonObject.optString("under_age_tips");
        /*未成年状态*/
        DcConfig.JYSL_AGE_STATUS = jsonObject.optInt("age_status");
        // Absent fields come back as 0 or "" from optInt/optString. With all of them 0, the
        // id_check branches below fall through to parseSuccessLogin.
        DcConfig.JYSL_LEFT_TIME_TIPS_POP = jsonObject.optInt("left_time_tips_pop");


        // A bind_phone value other than "0" or "1", including an empty one, leaves bindPhone_check
        // at its previous value.
        if (bind_phone.equals("0")) {
            /*未绑定手机*/
            DcConfigManager.bindPhone_check = false;

        } else if (bind_phone.equals("1")) {
            /*已绑定手机*/
            DcConfigManager.bindPhone_check = true;
        }

        // Every queued dialog is cleared before the switch decides which dialog, if any, to show
        // next.
        DialogManager.getInstance().clearAllShow();
        // parseSuccessLogin reads this value in its check against 2 and then replaces it.
        DcConfig.idno_checks = jsonObject.optInt("id_check");
        /*是否需要身份认证*/
        switch (id_check) {
            /*0,未认证*/
            case "0":
            // id_check "0" or "3": sdk_check_id "1", "3" or "4" opens DcUserAuthDialog, and this
            // method stops without calling back the game. Any other check type finishes the login
            // at once.
            case "3":
                switch (sdk_check_id) {
                    case "1":
                    case "3":
                    case "4":
                        /*弹出认证弹框*/
                        DcUserAuthDialog userAuthDialog = new DcUserAuthDialog(DcContextWrapper.getActivity());
                        // This dialog is shown directly rather than through DialogManager. The
                        // static newInstance call then hands it the raw response, username,
                        // credential, check type and the isMobile flag.
                        userAuthDialog.show();
                        /*new一个单例数据传递，*/
                        DcUserAuthDialog.newInstance(false, isMobile, jsonObject.toString(), username, sdkTokenOrPassword, sdk_check_id, 0);
                        break;
                    default:
                        /*直接登录*/
                        parseSuccessLogin(context, jsonObject, user_id, sdkTokenOrPassword, isMobile);
                        break;
                }
                break;
            // For id_check "2", curfew_type 1 with no under-age pop shows the exit-only
            // anti-addiction dialog. An under-age pop with age_status 0 shows DcAgeTipsDialog.
            // Otherwise login finishes. Example: curfew_type 1 with under_age_tips_pop 1 skips the
            // first branch, and with age_status 0 shows the age dialog.
            case "2":
                if (DcConfig.JYSL_LIMITSTIPS_STATE == 1 && DcConfig.JYSL_AGE_TIPS_STATE == 0){
                    /*账号防沉迷*/
                    DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());
                    limitsDialog.setMessage(DcConfig.JYSL_LIMITSTIPS_MSG);
                    limitsDialog.replaceResource("防沉迷系统提示", "我已知悉并退出游戏");
                    limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                        @Override
                        public void onclick() {
                            // Confirming finishes the activity and ends the process, so on this
                            // path no login callback ever reaches the game.
                            DcContextWrapper.getActivity().finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                    DialogManager.getInstance().clearShow();
                    DialogManager.getInstance().addShow(limitsDialog);
                }else if (DcConfig.JYSL_AGE_TIPS_STATE == 1 && DcConfig.JYSL_AGE_STATUS == 0 ){
                    /*账号未成年*/
                    DcAgeTipsDialog ageTipsDialog = new DcAgeTipsDialog(DcContextWrapper.getActivity());

                    DialogManager.getInstance().clearShow();
                    DialogManager.getInstance().addShow(ageTipsDialog);

                    // Unlike the auth dialog, the age dialog is queued through DialogManager
                    // before newInstance passes it the login data.
                    DcAgeTipsDialog.newInstance(false, isMobile, jsonObject.toString(), username, sdkTokenOrPassword, sdk_check_id, 0);

                }else {
                    parseSuccessLogin(context, jsonObject, user_id, sdkTokenOrPassword, isMobile);
                }
                break;
            // Every other id_check value, including "1" and an empty string, uses the same
            // three-way choice as "2".
            default:
                if (DcConfig.JYSL_LIMITSTIPS_STATE == 1 && DcConfig.JYSL_AGE_TIPS_STATE == 0){
                    /*账号防沉迷*/
                    DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());
                    limitsDialog.setMessage(DcConfig.JYSL_LIMITSTIPS_MSG);
                    limitsDialog.replaceResource("防沉迷系统提示", "我已知悉并退出游戏");
                    limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                        @Override
                        public void onclick() {
                            DcContextWrapper.getActivity().finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                    DialogManager.getInstance().clearShow();
                    DialogManager.getInstance().addShow(limitsDialog);
                }else if (DcConfig.JYSL_AGE_TIPS_STATE == 1 && DcConfig.JYSL_AGE_STATUS == 0 ){
                    /*账号未成年*/
                    DcAgeTipsDialog ageTipsDialog = new DcAgeTipsDialog(DcContextWrapper.getActivity());

                    DialogManager.getInstance().clearShow();
                    DialogManager.getInstance().addShow(ageTipsDialog);

                    DcAgeTipsDialog.newInstance(false, isMobile, jsonObject.toString(), username, sdkTokenOrPassword, sdk_check_id, 0);

                }else {
                    parseSuccessLogin(context, jsonObject, user_id, sdkTokenOrPassword, isMobile);
                }
                break;
        }

    }

    /*拿到登陆数据后，开始解析数据*/
    /*isMobile是否是手机号登录的，是的话 保存数据加手机验证，否不之*/
    public static void parseSuccessLogin(Context context, JSONObject userObj, String username, String password, boolean isMobile) {
        // Without a registered login callback, the method toasts and returns before writing
        // anything. The user field, config keys and saved records stay as they were.
        DcCallBack<DcLoginResult> callBack = DcPlatform.getInstance().getLoginCallback();
        if (callBack == null) {
            Toast.makeText(DcContextWrapper.getApplicationContext(), "请设置登陆监听！", Toast.LENGTH_SHORT).show();
            return;
        }
        DcUserInfo userInfo = new DcUserInfo();

        /*游戏用户id*/
        userInfo.setUserId(userObj.optString("user_id"));
        /*账号的oken*/
        String token = userObj.optString("token");
        /*sdk的sdktoken*/
        String sdk_token = userObj.optString("sdk_token");

        /*用户类型*/
        String user_type = userObj.optString("user_type");
        /*是否显示摇一摇*/
        String sdk_yao = userObj.optString("sdk_yao");
        // sdk_yao switches the shake feature. Values other than "0" or "1" keep the previous
        // setting.
        if (sdk_yao.equals("0")) {
            DcConfigManager.OPEN_Shake = false;
        } else if (sdk_yao.equals("1")) {
            DcConfigManager.OPEN_Shake = true;
        }

        /*登陆用户名*/
        String loginUserName = userObj.optString("username");
        userInfo.setUserName(loginUserName);
        userInfo.setSpecialUser(userObj.optString("specialUser"));
        /*用户状态*/
        userInfo.setUserStatus(userObj.optInt("userStatus"));
        /*昵称*/
        userInfo.setNickName(userObj.optString("nick_name"));

        /*渠道号*/
        userInfo.setChannelId(userObj.optString("channelId"));
        /*游戏id*/
        userInfo.setGameId(userObj.optString("gameId"));
        /*是否是手机号登录*/
        userInfo.setMobile(isMobile);
        /*登录平台*/
        String login_type;
        // login_type is "2" for mobile or token logins, and the server's user_type otherwise. The
        // saved-record loop below can change it to "6".
        if (userInfo.isMobile()) {
            login_type = "2";
        } else {
            login_type = userObj.optString("user_type");
        }

        /*密码*/
        /*清空未绑定手机号登过得的用户的密码 ，其他用户 设置密码   账号 password1 update插入uid password1   账号下拉数据*/
        if (isMobile) {
            // For mobile logins with user_type "1" or "5", the password comes from the locally
            // saved record whose uid matches user_id and replaces the incoming token. Other mobile
            // users get an empty password on userInfo, while the local password still holds the
            // token for UserData and saveLoginUser.
            if (user_type.equals("1") || user_type.equals("5")) {
                String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
                /*拿到所有保存的数据转换成json数据*/
                ArrayList<UserData> mAllUsers = ToJsonUserDate.fromJson(allUserData);
                // With no matching record, password stays as the incoming token. The loop never
                // breaks, so when uids repeat, the last matching record wins.
                if (mAllUsers != null && mAllUsers.size() > 0) {
                    for (int i = 0; i < mAllUsers.size(); i++) {
                        String userid = mAllUsers.get(i).getUid();
                        if (userid.equals(userInfo.getUserId())) {
                            String pwd = mAllUsers.get(i).getPassword();
                            userInfo.setPassword(pwd);
                            password = pwd;
                            userInfo.setPassword(password);
                            // A saved login type of "6" is kept, so the rewritten UserData record
                            // does not drop back to "2".
                            if (mAllUsers.get(i).getLogin_type().equals("6")) {
                                login_type = "6";
                            }
                        }
                    }
                }

            } else {
                userInfo.setPassword("");

            }
        } else {
            userInfo.setPassword(password);
        }

        userInfo.setToken(token);
        userInfo.setSdkToken(sdk_token);
        // An empty or non-numeric bind_phone makes parseInt throw before setUserType runs. The
        // catch only logs, so both fields keep their defaults.
        try {
            /*是否绑定手机(1,绑定0未绑定)*/
            userInfo.setBindPhone(Integer.parseInt(userObj.optString("bind_phone")));
            /*用户身份(1,普通用户,2,游客3.qq,4.wx)*/
            userInfo.setUserType(Integer.parseInt(userObj.optString("user_type")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*保存登录的用户信息*/
        setLoginUserInfo(userInfo);
        // The login time is stored as epoch milliseconds in a decimal string, for the UserData
        // record.
        String loginTime = System.currentTimeMillis() + "";

        /*把数据转换成数据模型*/
        UserData userData = new UserData(userInfo.getUserId(),/*用户id*/
                loginUserName/*用户名*/,
                loginUserName,
                password,
                token,
                sdk_token,
                loginTime,
                true,
                "",
                "",
                user_type,
                login_type
        );
        /*更新用户数据库的数据*/
        DcPlatform.getInstance().setUserData(userData);
        if (userInfo.getNickName().equals("")) {

        }

        // sUid, sAccount and sNewUid all receive the user id. sToken receives token, not
        // sdk_token.
        DcConfig.SetDcConfig("sUid", userInfo.getUserId());
        DcConfig.SetDcConfig("sAccount", userInfo.getUserId());
        DcConfig.SetDcConfig("sNewUid", userInfo.getUserId());
        DcConfig.SetDcConfig("sToken", userInfo.getToken());
        DcConfig.SetDcConfig("sUserName", userInfo.getUserName());
        /*数据保存*/
        PluginSDK.getInstance().getSdkUserDate().saveLoginUser(context, loginUserName, /*用户名，标识用户账号*/  password/*密码,有手机登录的，用的是验证码，需要保存密码*/, userInfo.getUserId(), sdk_token, isMobile);
        // saveLoginUser receives the name, the resolved password, uid, sdk_token and isMobile.
        // saveDatatoFile then receives the UserData's string form, and both run before the game
        // callback.
        PluginSDK.getInstance().getSdkUserDate().saveDatatoFile(userData.toString());
        /*移除第三方登录的标示*/
        UserDateCacheUtil.setThirdLoginType(false);
        /*回调游戏*/
        callBack.onCallback(new DcLoginResult(DCResultCode.SUCCESS, "登录成功", userInfo));
        /*id认证状态*/
        String idno_check = "" + userObj.optInt("id_check");
        // Trace: id_check 2 gives "2", and the block is skipped. An absent id_check gives optInt
        // 0, so "0" in either branch. idno_checks therefore ends as the numeric id_check, or 0.
        if (DcConfig.idno_checks != 2) {
            if (userObj.has("id_check")) {
                idno_check = idno_check;
            } else {
                idno_check = "0";
            }
        }

        DcConfig.idno_checks = Integer.parseInt(idno_check);
        // Empty when the response has no red_pack_config.
        DcConfig.red_pack_config = userObj.optString("red_pack_config");

        String close_float;
        // close_float defaults to "0" when absent, so the float view is shown unless the server
        // sends some other value.
        if (userObj.has("close_float")) {
            close_float = userObj.optString("close_float");
        } else {
            close_float = "0";
        }
        if (close_float.equals("0")) {
            DcLogUtil.d("start FloatView");
            // Showing FloatView is posted to the main thread. JKFloatView below is shown on the
            // calling thread.
            DcPlatform.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DcLogUtil.d("show FloatView");
                    FloatView.getInstance(DcContextWrapper.getActivity()).show();
                }
            });
        }

        // JKFloatView appears when JYSL_ISSHOWSDKAGE is non-zero and the partner id is not "1".
        // Writing "1".equals keeps a null partner id from throwing.
        if (DcConfig.JYSL_ISSHOWSDKAGE != 0 && !"1".equals(DcConfig.JYSL_PARTNERID)){
                DcLogUtil.d("show JKFloatView");
                JKFloatView.getInstance(DcContextWrapper.getActivity()).show();
        }

        // Enabling auto-login here is what makes the onFail handlers in login and SdkTokenlogin
        // force a logout on codes 103 or 115 in later attempts.
        UserDateCacheUtil.setCanAutoLogin(true);
        AlarmService.getInstance().startRunnable();
        DcOkSocekt.getInstance().Connect();
        // Runs last, after the game callback. From now on getFirstRegister reports false on this
        // device.
        setFirstRegister(false);
    }
    /*拿到登陆数据后，开始解析数据*/
    /*isMobile是否是手机号登录的，是的话 保存数据加手机验证，否不之*/
    public static void AuthLoginSuccess(Context context, JSONObject userObj, String username, String password, boolean isMobile) {
        // Builds and persists the user the same way as parseSuccessLogin and calls back the game.
        // It leaves out the id_check, red-pack, float-view, auto-login, alarm, socket and firstReg
        // steps that follow the callback there.
        DcCallBack<DcLoginResult> callBack = DcPlatform.getInstance().getLoginCallback();
        if (callBack == null) {
            Toast.makeText(DcContextWrapper.getApplicationContext(), "请设置登陆监听！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Apart from the inner parseInt catch, any exception skips the remaining steps, including
        // the game callback, and is only logged.
        try {
            DcUserInfo userInfo = new DcUserInfo();

            /*游戏用户id*/
            userInfo.setUserId(userObj.optString("user_id"));
            /*账号的oken*/
            String token = userObj.optString("token");
            /*sdk的sdktoken*/
            String sdk_token = userObj.optString("sdk_token");

            /*用户类型*/
            String user_type = userObj.optString("user_type");
            /*是否显示摇一摇*/
            String sdk_yao = userObj.optString("sdk_yao");
            if (sdk_yao.equals("0")) {
                DcConfigManager.OPEN_Shake = false;
            } else if (sdk_yao.equals("1")) {
                DcConfigManager.OPEN_Shake = true;
            }


            /*登陆用户名*/
            String loginUserName = userObj.optString("username");
            userInfo.setUserName(loginUserName);
            userInfo.setSpecialUser(userObj.optString("specialUser"));
            /*用户状态*/
            userInfo.setUserStatus(userObj.optInt("userStatus"));
            /*昵称*/
            userInfo.setNickName(userObj.optString("nick_name"));

            /*渠道号*/
            userInfo.setChannelId(userObj.optString("channelId"));
            /*游戏id*/
            userInfo.setGameId(userObj.optString("gameId"));
            /*是否是手机号登录*/
            userInfo.setMobile(isMobile);
            /*登录平台*/
            String login_type;
            if (userInfo.isMobile()) {
                login_type = "2";
            } else {
                login_type = userObj.optString("user_type");
            }

            /*密码*/
            /*清空未绑定手机号登过得的用户的密码 ，其他用户 设置密码   账号 password1 update插入uid password1   账号下拉数据*/
            if (isMobile) {
                // Here password changes only when a saved record matches. Both inner branches set
                // it to the saved password, and a saved type "6" also sets login_type.
                if (user_type.equals("1") || user_type.equals("5")) {
                    String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
                    /*拿到所有保存的数据转换成json数据*/
                    ArrayList<UserData> mAllUsers = ToJsonUserDate.fromJson(allUserData);
                    if (mAllUsers != null && mAllUsers.size() > 0) {
                        for (int i = 0; i < mAllUsers.size(); i++) {
                            String userid = mAllUsers.get(i).getUid();
                            if (userid.equals(userInfo.getUserId())) {
                                String pwd = mAllUsers.get(i).getPassword();
                                userInfo.setPassword(pwd);
                                userInfo.setPassword(pwd);
                                if (mAllUsers.get(i).getLogin_type().equals("6")) {
                                    login_type = "6";
                                    password = pwd;
                                } else {
                                    password = pwd;
                                }
                            }
                        }
                    }

                } else {
                    userInfo.setPassword("");

                }
            } else {
                userInfo.setPassword(password);
            }

            // The same parseInt rule as parseSuccessLogin follows: an invalid bind_phone leaves
            // the user type unset too.
            userInfo.setToken(token);
            userInfo.setSdkToken(sdk_token);
            try {
                /*是否绑定手机(1,绑定0未绑定)*/
                userInfo.setBindPhone(Integer.parseInt(userObj.optString("bind_phone")));
                /*用户身份(1,普通用户,2,游客3.qq,4.wx)*/
                userInfo.setUserType(Integer.parseInt(userObj.optString("user_type")));
            } catch (Exception e) {
                e.printStackTrace();
            }


            /*保存登录的用户信息*/
            setLoginUserInfo(userInfo);
            String loginTime = System.currentTimeMillis() + "";

            /*把数据转换成数据模型*/
            UserData userData = new UserData(userInfo.getUserId(),/*用户id*/
                    loginUserName/*用户名*/,
                    loginUserName,
                    password,
                    token,
                    sdk_token,
                    loginTime,
                    true,
                    "",
                    "",
                    user_type,
                    login_type
            );
            /*更新用户数据库的数据*/
            DcPlatform.getInstance().setUserData(userData);
            if (userInfo.getNickName().equals("")) {

            }

            // The same config keys as parseSuccessLogin: sUid, sAccount and sNewUid get the user
            // id, and sToken gets token.
            DcConfig.SetDcConfig("sUid", userInfo.getUserId());
            DcConfig.SetDcConfig("sAccount", userInfo.getUserId());
            DcConfig.SetDcConfig("sNewUid", userInfo.getUserId());
            DcConfig.SetDcConfig("sToken", userInfo.getToken());
            DcConfig.SetDcConfig("sUserName", userInfo.getUserName());
            /*数据保存*/
            PluginSDK.getInstance().getSdkUserDate().saveLoginUser(context, loginUserName, /*用户名，标识用户账号*/  password/*密码,有手机登录的，用的是验证码，需要保存密码*/, userInfo.getUserId(), sdk_token, isMobile);
            PluginSDK.getInstance().getSdkUserDate().saveDatatoFile(userData.toString());
            /*移除第三方登录的标示*/
            UserDateCacheUtil.setThirdLoginType(false);
            /*回调游戏*/
            callBack.onCallback(new DcLoginResult(DCResultCode.SUCCESS, "登录成功", userInfo));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*使用保存的sdk_token登录*/
    @SuppressLint("DefaultLocale")
    public static void SdkTokenlogin(final Activity context, final String user_id, final String sdkToken) {
        // Replays a saved user_id and sdk_token. onSuccess passes them to parseLoginData with
        // isMobile true, so parseSuccessLogin can restore a saved password for user types "1" and
        // "5".
        final LoadingDialog dcProgressDialog = new LoadingDialog(context);
        dcProgressDialog.show();
        dcProgressDialog.setMessage("登录中");
        LoginController.SdkUserTokenLogin(user_id, sdkToken, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dcProgressDialog.dismiss();
                DialogManager.getInstance().clearShow();
                /*传递数据*/
                parseLoginData(context, user_id, sdkToken, jsonObject, true);
            }

            @Override
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // With auto-login on, codes 103 or 115 force a logout and then show the auto-login
                // dialog. With it off, only code 1155 shows the dialog, without any logout.
                boolean autoLogin = UserDateCacheUtil.getCanAutoLogin();
                if (autoLogin) {
                    int code = jsonObject.optInt("code", 0);
                    if (code == 103 || code == 115) {
                        // The logout is passed DcContextWrapper's activity rather than the context
                        // argument, which matches the activity used to build the dialog.
                        DcPlatform.getInstance().logout(DcContextWrapper.getActivity(), new DcCallBack<DcBaseResult>() {
                            @Override
                            public void onCallback(DcBaseResult result) {
                                DcAutoLoginDialog autoLoginDialog = new DcAutoLoginDialog(DcContextWrapper.getActivity());
                                DialogManager.getInstance().clearShow();
                                DialogManager.getInstance().addShow(autoLoginDialog);
                            }
                        });
                    }
                } else {
                    int code = jsonObject.optInt("code", 0);
                    if (code == 1155) {
                        DcAutoLoginDialog autoLoginDialog = new DcAutoLoginDialog(DcContextWrapper.getActivity());
                        DialogManager.getInstance().clearShow();
                        DialogManager.getInstance().addShow(autoLoginDialog);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (dcProgressDialog != null) {
                    if (dcProgressDialog.isShowing()) {
                        dcProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /*处理sdk上报媒体*/
    private static void upThirdRegisterEvent(String type, boolean isSuccess) {
        // Logs the event, then forwards the type label ("phone", "JiYan" or "login") and the flag
        // to the statistics plugin. Every caller here passes true.
        DcLogUtil.d("注册和登录已上报媒体:  " + type + "  状态： " + isSuccess);
        PluginSDK.getInstance().getSdkStatistic().registerEvent(type, isSuccess);
    }

}
