/*
 * A single shared instance drives SDK start-up, login and logout. IninSDK may first ask for the
 * phone-state permission, depending on configuration. It then sends an init request, copies the
 * server's reply into global DcConfig settings, and either starts an update check or initialises
 * the channel SDK. Login goes one of three ways: auto-login from the stored account list, a
 * quick-auth flow that falls back to quick registration, or an account dialog. Logout clears the
 * session state. Results reach the host through PluginSDK's result callback with code 2 for init
 * failure and code 3 for token verification, and most steps read the current activity from
 * DcContextWrapper.
 */
package com.prilelor.gameSdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilelor.gameSdk.bean.RoleParam;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.controller.InitController;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.listener.DcCallBack;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.model.DcRegisterModel;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.permissions.DcPermissions;
import com.prilelor.gameSdk.result.DCResultCode;
import com.prilelor.gameSdk.result.DcBaseResult;
import com.prilelor.gameSdk.result.DcLoginResult;
import com.prilelor.gameSdk.update.UpdateActivity;
import com.prilelor.gameSdk.utils.AppUtil;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.EventetcUtils;
import com.prilelor.gameSdk.utils.PlatformConfig;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.prilelor.gameSdk.utils.StringUtil;
import com.prilelor.gameSdk.utils.ToJsonUserDate;
import com.prilelor.gameSdk.utils.UserData;
import com.prilelor.gameSdk.utils.UserDateCacheUtil;
import com.prilelor.gameSdk.view.OkSocket.DcOkSocekt;
import com.prilelor.gameSdk.view.dcfloat.FloatView;
import com.prilelor.gameSdk.view.dcfloat.JKFloatView;
import com.prilelor.gameSdk.view.dialog.DcAutoLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcLoginLoadDialog;
import com.prilelor.gameSdk.view.server.AlarmService2;
import com.plugin.standard.JiYanCallback;
import com.plugin.standard.SdkCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcPlatform {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a reference to
     * a half-built instance.
     */
    private static volatile DcPlatform sPlatform = null;
    /**
     * The zero-length array serves only as the monitor object for creating the instance.
     */
    private static byte[] lock = new byte[0];
    private UserData mUserData;
    private Activity mActivity;
    private Handler mainThreadHandler;
    /**
     * TIME_OUT and RESUME are separate bit masks that are combined inside mFlag.
     */
    private final int TIME_OUT = 0x02;
    private final int RESUME = 0x04;
    /**
     * This bit field holds RESUME while the activity is in the foreground; onResume also clears
     * any TIME_OUT bit.
     */
    private int mFlag;
    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that raced past the first check from each creating an instance.
     */
    public static DcPlatform getInstance() {
        if (sPlatform == null) {
            synchronized (lock) {
                if (sPlatform == null) {
                    sPlatform = new DcPlatform();
                }
            }
        }
        return sPlatform;
    }

    /**
     * The handler is bound to the main looper, so runnables posted through it run on the UI thread
     * whatever thread posts them.
     */
    private DcPlatform() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * When the handler is null it falls back to the current activity's runOnUiThread; with no
     * activity either, the runnable is dropped without notice.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (DcContextWrapper.getActivity() != null) {
                DcContextWrapper.getActivity().runOnUiThread(runnable);
            }

        }
    }

    /**
     * Unlike runOnMainThread this has no fallback, so with a null handler the runnable never runs.
     */
    public void runOnMainDelay(Runnable runnable, long delay) {
        if (mainThreadHandler != null) {
            mainThreadHandler.postDelayed(runnable, delay);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException; mActivity
     * must be set here before requestPermissions uses it. The permission request happens only on
     * Marshmallow or later, when OPEN_CHECK_PERMISSION is not "0", when the stored
     * PrileLorOpenPerMission flag is "1" (its default), and when READ_PHONE_STATE is not yet
     * granted; every other case goes straight to goInit.
     */
    public void IninSDK(Context context) {
        mActivity = (Activity) context;

        String openPerMission = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");

        // 默认关闭权限
        if (DcPermissions.isOverMarshmallow()) {
            if (!openPerMission.equals("0")) {
                if (SharePreferencesHelper.getInstance().getCommonPreferences(context, 0,
                        "PrileLorData", "PrileLorOpenPerMission", "1").equals("1")) {
                    boolean pers = DcPermissions.isGrantedPermission(mActivity, Manifest.permission.READ_PHONE_STATE);

                    DcLogUtil.d(" 权限管理 pers = " + pers);

                    if (!pers) {
                        requestPermissions();
                    } else {
                        goInit();
                    }

                } else {
                    goInit();
                }

            } else {
                goInit();
            }

        } else {
            goInit();
        }

        // This runs straight after the branch, so when a permission request is pending it runs
        // before init has started.
        PayController.removeMoreThanoneDayOrder();
    }

    private void requestPermissions() {
        DcPermissions.with(mActivity)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new DcPermissions.DcOnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        goInit();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        // The setting is read again on denial: "2" asks again, repeating until the
                        // user grants it, while "1" or any other value carries on with init
                        // without the permission.
                        String openPerMission = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");

                        if (openPerMission.equals("1")) {
                            goInit();
                        } else if (openPerMission.equals("2")) {
                            requestPermissions();
                        } else {
                            goInit();
                        }
                    }
                });

    }

    /**
     * Public, so callers can start init without the permission check; it records the activity time
     * before the init request goes out.
     */
    public void goInit() {
        AppUtil.setActivityTime(System.currentTimeMillis());
        sendInit();
    }

    /**
     * 向服务器发送初始化
     */
    private void sendInit() {
        // PrileLorInstall stays at its default "1" until the first successful init reply stores "0".
        // So is_new is "1" only until the server has answered once.
        String is_new = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getApplicationContext(), 0, "PrileLorData", "PrileLorInstall", "1");
        // The start event goes out before the request, carrying the device id and the is_new flag
        // worked out above.
        EventController.sendEvent("start_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), is_new);
        EventetcUtils.Start_init(DcContextWrapper.getApplicationContext(), is_new);
        // InitController.init reports back through this asynchronous callback; only the JSONObject
        // onSuccess and onFail do any work.
        InitController.init(new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "PrileLorData", "PrileLorInstall", "0");
                    //判断kh_status的状态
                    int kh_status = jsonObject.optInt("kh_status", 0);
                    // Any nonzero kh_status skips all config parsing, the Finish_init event and
                    // the update check, and goes straight to channel SDK init.
                    if (kh_status == 0){
                        // Each has()-guarded read falls back to a default when the key is missing.
                        // A key that is present with the wrong type makes getString or getInt
                        // throw, and the catch below then skips every later step, including
                        // channel init.
                        DcConfig.Show_Agreement = jsonObject.has("show_privacy")?jsonObject.getString("show_privacy"):"";
                        DcConfig.SetDcConfig("JYSL_UP_JRTT", jsonObject.has("up_today") ? jsonObject.getString("up_today") : "0");
                        DcConfig.SetDcConfig("JYSL_UP_MONEY_JRTT", jsonObject.has("up_today_money") ? jsonObject.getInt("up_today_money") : 0);
                        DcConfig.SetDcConfig("JYSL_UP_MONEY_GDT", jsonObject.has("up_gdt_money") ? jsonObject.getInt("up_gdt_money") : 0);
                        DcConfig.SetDcConfig("JYSL_UP_GDT", jsonObject.has("up_gdt") ? jsonObject.getString("up_gdt") : "1");
                        DcConfig.SetDcConfig("JYSL_PLUG_GDT_TIMES", jsonObject.has("up_gdt_times") ? jsonObject.getInt("up_gdt_times"): 1);
                        // A server value of "0" is turned into "1", so after this step JYSL_UP_GDT
                        // is never "0".
                        if (DcConfig.GetDcConfig("JYSL_UP_GDT").equals("0")){
                            DcConfig.SetDcConfig("JYSL_UP_GDT", "1");
                        }
                        DcConfig.customer_server_phone = jsonObject.has("service_phone") ? jsonObject.getString("service_phone") : "";
                        // Strips every hyphen so the number can be dialled, for example "12-34-56"
                        // becomes "123456".
                        String regEx = "-";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(DcConfig.customer_server_phone);
                        DcConfig.customer_server_phone_call = m.replaceAll("").trim();
                        DcConfig.customer_server_time = jsonObject.has("service_time") ? jsonObject.getString("service_time") : "";

                        DcConfig.JYSL_ISSHOWSDKAGE = jsonObject.has("isShowSdkAge") ? jsonObject.optInt("isShowSdkAge") : 0;
                        DcConfig.JYSL_COORDINATE_X = jsonObject.has("coordinate_x") ? jsonObject.optInt("coordinate_x"):0;
                        DcConfig.JYSL_COORDINATE_Y = jsonObject.has("coordinate_y") ? jsonObject.optInt("coordinate_y"):0;
                        DcConfig.JYSL_SDK_AGE_ADAPTATION_ICON = jsonObject.has("sdk_age_adaptation_icon") ? jsonObject.getString("sdk_age_adaptation_icon"):"";
                        DcConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT = jsonObject.has("sdk_age_adaptation_content") ? jsonObject.getString("sdk_age_adaptation_content"):"";

                        DcConfig.SetDcConfig("JYSL_UP_Baidu", jsonObject.has("up_baidu") ? jsonObject.getString("up_baidu") : "0");
                        DcConfig.SetDcConfig("JYSL_UP_MONEY_Baidu", jsonObject.has("up_kuaishou_money") ? jsonObject.getInt("up_kuaishou_money") : 0);
                        DcConfig.SetDcConfig("JYSL_UP_QUICKHAND", jsonObject.has("up_kuaishou") ? jsonObject.getString("up_kuaishou") : "0");
                        DcConfig.SetDcConfig("JYSL_UP_MONEY_QUICKHAND", jsonObject.has("up_kuaishou_money") ? jsonObject.getInt("up_kuaishou_money") : 0);
                        DcConfig.SetDcConfig("JYSL_UP_GSIM", jsonObject.has("up_uc") ? jsonObject.getString("up_uc") : "0");
                        DcConfig.SetDcConfig("JYSL_UP_MONEY_GSIM", jsonObject.has("up_uc_money") ? jsonObject.getInt("up_uc_money") : 0);
                        DcConfig.SetDcConfig("JYSL_JY_APP_STATUS", jsonObject.has("jy_app_status") ? jsonObject.getString("jy_app_status") : "");
                        DcConfig.SetDcConfig("JYSL_CURFEW_STARTTIME", jsonObject.has("curfew_start_time") ? jsonObject.getString("curfew_start_time") : "");
                        DcConfig.SetDcConfig("JYSL_CURFEW_ENDTIME", jsonObject.has("curfew_end_time") ? jsonObject.getString("curfew_end_time") : "");
                        DcConfig.JYSL_CURFEW_START_HOUR = jsonObject.has("curfew_start_hour") ? jsonObject.getInt("curfew_start_hour") : 0;
                        DcConfig.JYSL_CURFEW_START_MIN = jsonObject.has("curfew_start_min") ? jsonObject.getInt("curfew_start_min") : 0;
                        // With no "update" object, the empty one makes every field below take its
                        // default, so url is empty and channel init runs.
                        JSONObject update;
                        if (jsonObject.has("update")) {
                            update = jsonObject.getJSONObject("update");
                        } else {
                            update = new JSONObject();
                        }
                        String url = update.has("update_url") ? update.getString("update_url") : "";
                        int force = update.has("update_type") ? update.getInt("update_type") : 0;
                        String updateMsg = update.has("content") ? update.getString("content") : "";
                        String versionName = update.has("ver") ? update.getString("ver") : "";
                        String size = update.has("size") ? update.getString("size") : "";
                        // Builds the size and version line, for example size "12" and ver "1.2"
                        // give "更新大小为12M（V1.2）".
                        String updateInfo = "更新大小为" + size + "M（V" + versionName + "）";

                        EventetcUtils.Finish_init(DcContextWrapper.getApplicationContext(), is_new);
                        // A non-empty update URL hands control to UpdateActivity instead of
                        // starting channel SDK init here.
                        if (url.length() > 0) {
                            UpdateActivity.CheckUpdate(force, url, updateMsg, updateInfo, versionName);
                        } else {
                            PluginSDK.getInstance().initChannelSDK();
                        }
                    }else {
                        PluginSDK.getInstance().initChannelSDK();
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed; neither channel init nor the result callback
                    // runs afterwards.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                EventController.sendEvent("fail_init", "event", PluginSDK.getInstance().getSdkInner().getGUIDDeviceId(), "");
                PluginSDK.getInstance().getResultCallback().onResult(2, StringUtil.toJSON("{msg:'初始化失败'}"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void login() {
        toLogin();
    }

    /**
     * 注销
     */
    public void logout(Context context, DcCallBack<DcBaseResult> logoutCallBack) {
        //sdk没有初始化
        if (!DcConfig.isInit && null != logoutCallBack) {
            // The early failure return happens only when a callback is supplied. With a null
            // callback, an uninitialised SDK still goes through the full logout below.
            logoutCallBack.onCallback(new DcBaseResult(DCResultCode.FAILURE, "未初始化"));
            return;
        }

        // Clears the user in both places; setUserData(null) returns before writing anything to the
        // data file.
        DcUserModel.setLoginUserInfo(null);
        DcPlatform.getInstance().setUserData(null);

        // The alarm service is stopped only when an activity is available.
        if (DcContextWrapper.getActivity()!=null)
            AlarmService2.stop(DcContextWrapper.getActivity());

        DcOkSocekt.getInstance().disConnect();

        JKFloatView.getInstance(DcContextWrapper.getActivity()).onDestroy();
        FloatView.getInstance(DcContextWrapper.getActivity()).onDestroy();

        // Turning off auto-login makes the next login() take the quick-auth or dialog path instead
        // of autoLogin.
        UserDateCacheUtil.setCanAutoLogin(false);

        // Resets the limit-tips message and state so the next session starts with none.
        DcConfig.JYSL_LIMITSTIPS_MSG = "";
        DcConfig.JYSL_LIMITSTIPS_STATE = 0;

        if (null != logoutCallBack) {
            logoutCallBack.onCallback(new DcBaseResult(DCResultCode.SUCCESS, "注销成功"));
        }
    }

    /**
     * 平台游戏登录成功后，验证token
     */
    public void loginVerifyToken(DcLoginResult result) {
        // The user id is stored under three keys (sUid, sAccount, sNewUid), and the token is
        // stored separately.
        DcConfig.SetDcConfig("sUid", result.getUserInfo().getUserId());

        DcConfig.SetDcConfig("sAccount", result.getUserInfo().getUserId());
        DcConfig.SetDcConfig("sNewUid", result.getUserInfo().getUserId());
        DcConfig.SetDcConfig("sToken", result.getUserInfo().getToken());

        JSONObject data = new JSONObject();
        try {
            // The uid sent to the host is the user id with the JYSL_GAME_PKG value appended, for
            // example "1001" and "abc" give "1001abc".
            data.put("uid", result.getUserInfo().getUserId() + PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            data.put("userid", result.getUserInfo().getUserId());
            data.put("account", result.getUserInfo().getUserId());
            data.put("token", result.getUserInfo().getToken());
        } catch (JSONException e) {
            // A put failure is swallowed, so the callback below can receive a partly filled
            // object.
            e.getMessage();
        }

        // Code 3 passes the verified login data to the host's result callback.
        PluginSDK.getInstance().getResultCallback().onResult(3, data);
    }

    /**
     * Picks the login path: auto-login when it is allowed, quick auth on a first registration, and
     * otherwise the account dialog.
     */
    private void toLogin() {
        boolean canAutoLogin = UserDateCacheUtil.getCanAutoLogin();//是否支持一键登录
        if (canAutoLogin) {
            autoLogin(DcContextWrapper.getActivity());
        } else {

            boolean isFirstRegister = DcUserModel.getFirstRegister();
            if (isFirstRegister) { //没有一键登录，第一次游戏，弹快速注册
                quickAndJiyan();
            } else { //没有一键登录,非第一次游戏，弹一键登录，账号管理
                DcAutoLoginDialog autoLoginDialog = new DcAutoLoginDialog(DcContextWrapper.getActivity());
                // Dialogs already queued are cleared before the new one is added, so only this
                // dialog is shown.
                DialogManager.getInstance().clearShow();
                DialogManager.getInstance().addShow(autoLoginDialog);
            }
        }
    }

    /**
     * 快速认证
     */
    private void quickAndJiyan() {
        PluginSDK.getInstance().getSdkJiYan().openLoginAuth(new JiYanCallback() {
            @Override
            public void getPhone(String phone, SortedMap<String, String> params) {

                // The auth screen is dismissed before either branch, so quick registration never
                // opens on top of it.
                PluginSDK.getInstance().getSdkJiYan().dismissAuthActivity();
                // Only the value "200" leads to login with the returned params; any other value
                // opens quick registration with "1", the same as fail().
                if (phone.equals("200")) {
                    DcUserModel.JiYanLogin(DcContextWrapper.getActivity(), params);
                } else {
                    DcRegisterModel.goQuickRegister("1");
                }
            }

            @Override
            public void fail() {

                DcRegisterModel.goQuickRegister("1");
            }
        });
    }

    /**
     * Uses the first entry of the stored account list. An empty list makes get(0) throw, and a
     * null list makes the copy throw. The catch turns off auto-login before calling login() again,
     * so the retry takes the non-auto path and cannot loop back here.
     */
    private void autoLogin(Context context) {
        try {
            //根据本机信息获取到这台设备下的所有Account
            String accountData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
            //取Account列表中的第一个
            ArrayList<UserData> alluser = ToJsonUserDate.fromJson(accountData);
            // A shallow copy: the new list holds the same UserData objects as alluser.
            ArrayList<UserData> filterUserInfo = copyUserDataList(alluser);
            //是否手机一键注册
            String user_type = filterUserInfo.get(0).getUser_type();
            String login_type = filterUserInfo.get(0).getLogin_type();
            //最新注册使用的手机号/账号
            String username = filterUserInfo.get(0).getPassport();
            String password = filterUserInfo.get(0).getPassword();

            //show login view only has animaiton
            DcLoginLoadDialog loginLoadDialog = new DcLoginLoadDialog(DcContextWrapper.getActivity());
            DialogManager.getInstance().clearShow();
            DcLoginLoadDialog.newInstance(filterUserInfo.get(0).getUserUid(), filterUserInfo.get(0).getSdkToken(),
                    user_type, login_type, username, password);

            DialogManager.getInstance().addShow(loginLoadDialog);
        } catch (Exception e) {
            //如果处理异常了，就回到第一次登录的状态
            UserDateCacheUtil.setCanAutoLogin(false);
            login();
            e.printStackTrace();
        }
    }

    /**
     * Copies the list element by element; a null list throws NullPointerException, which
     * autoLogin's catch handles.
     */
    private ArrayList<UserData> copyUserDataList(ArrayList<UserData> list) {
        ArrayList<UserData> userDateArrayList = new ArrayList<>();
        for (UserData item : list) {
            userDateArrayList.add(item);
        }
        return userDateArrayList;
    }


    /**
     * 角色信息提交接口
     */
    public void prilelorCreateRole(RoleParam roleParam) {
    }

    public void prilelorEnterGame(RoleParam roleParam) {
    }

    public void prilelorRoleUpLevel(RoleParam roleParam) {
    }

    public UserData getUserData() {
        return mUserData;
    }

    /**
     * Only a non-null user is written to the game data file, using its toString form; null just
     * clears the field.
     */
    public void setUserData(UserData userData) {
        mUserData = userData;

        if (userData==null) return;

        //写在游戏的data
        PluginSDK.getInstance().getSdkUserDate().saveDatatoFile(userData.toString());
    }

    /**
     * 登录成功
     */
    public void loginSuccess() {
    }

    public void onPause() {
        // Clears the RESUME bit and leaves the other bits unchanged.
        mFlag &= ~RESUME;
    }

    public void onResume() {
        // Sets RESUME, and any pending TIME_OUT bit is cleared when the activity resumes.
        mFlag |= RESUME;
        if ((mFlag & TIME_OUT) == TIME_OUT) {
            mFlag &= ~TIME_OUT;
        }
    }

    /**
     * The socket, the exit-game event and the float view are cleaned up first, because the process
     * is killed right afterwards and later code may never run.
     */
    public void onDestroy() {
        DcOkSocekt.getInstance().onDestroy();
        PluginSDK.getInstance().getSdkStatistic().exitGameEvent();
        FloatView.getInstance(DcContextWrapper.getActivity()).onDestroy();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Raw-typed callback for login; this class only stores it and returns it through the
     * accessors.
     */
    private DcCallBack mLoginCallback = null;

    public DcCallBack getLoginCallback() {
        return mLoginCallback;
    }

    public void setLoginCallback(DcCallBack callback) {
        mLoginCallback = callback;
    }

    /**
     * Static, so it belongs to the class and not to the singleton instance, and it keeps its value
     * until it is replaced.
     */
    private static DcCallBack<DcBaseResult> changeAccountCallback;

    public static DcCallBack<DcBaseResult> getChangeAccountCallback() {
        return changeAccountCallback;
    }

    public static void setChangeAccountCallback(DcCallBack<DcBaseResult> mchangeAccountCallback) {
        changeAccountCallback = mchangeAccountCallback;
    }
}
