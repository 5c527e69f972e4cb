/*
 * Acts as the single facade through which a host drives a game SDK on Android, keeping the host's
 * Context, its registered interfaces and a config map in one process-wide instance. The host
 * registers its interfaces and a DcResultCallback, then calls IninSDK and initChannelSDK.
 * initChannelSDK wires login and account-switch callbacks on DcPlatform and reports init, after
 * which login, logout, role and certification events flow back to the host through
 * getResultCallback as integer codes with JSON payloads. Login stores the user id and token in
 * DcConfig, and logout and the role reports later read those values.
 */
package com.prilelor.gameSdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.bean.DcRechargeChannelInfo;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.controller.CommontController;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.listener.DcCallBack;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.model.DcRegisterModel;
import com.prilelor.gameSdk.result.DCResultCode;
import com.prilelor.gameSdk.result.DcBaseResult;
import com.prilelor.gameSdk.result.DcLoginResult;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.EventetcUtils;
import com.prilelor.gameSdk.utils.PlatformConfig;
import com.prilelor.gameSdk.utils.StringUtil;
import com.prilelor.gameSdk.view.broadcast.PluginBroadcastManager;
import com.prilelor.gameSdk.view.dcfloat.FloatView;
import com.prilelor.gameSdk.view.dialog.DcCpUserAuthDialog;
import com.prilelor.gameSdk.view.dialog.DcCustomerDialog;
import com.prilelor.gameSdk.view.dialog.DcRechargeSelectDialog;
import com.prilelor.gameSdk.view.server.AlarmService;
import com.plugin.standard.DcResultCallback;
import com.plugin.standard.ISdkInner;
import com.plugin.standard.ISdkJiYanInterface;
import com.plugin.standard.ISdkStatistticInterface;
import com.plugin.standard.ISdkUserDate;
import com.plugin.standard.SQSdkInterface;
import com.plugin.standard.SdkCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginSDK {
    /**
     * Created on the first getInstance call and kept for the rest of the process, so every static
     * helper and callback sees the same state.
     */
    private static PluginSDK sInstance;
    /**
     * Null until setSdkConfig stores the host's map.
     */
    public Map<String, String> sdkConfigJson = null;
    private ISdkInner iSdkInner;
    private ISdkUserDate iSdkUserDate;
    private ISdkStatistticInterface mISdkStatistticInterface;
    private ISdkJiYanInterface mISdkJiYanInterface;
    /**
     * The one channel back to the host; read it through getResultCallback rather than directly so
     * an unset callback cannot cause a null dereference.
     */
    private DcResultCallback resultCallback;
    public Context mContext;
    private String mUid = "";
    private String mAccount = "";
    /**
     * Written directly by PluginSdkInner.setPackageName and stays empty until then.
     */
    public static String sPackageName = "";

    private PluginSDK() {
    }

    public static PluginSDK getInstance() {
        if (sInstance == null) {
            sInstance = new PluginSDK();
        }
        return sInstance;
    }

    /**
     * Created by IninSDK and replaced each time that method runs again.
     */
    private PluginBroadcastManager pluginBroadcastManager;


    /**
     * The context is cast to Activity for DcContextWrapper, so passing an Application or other
     * non-Activity Context throws ClassCastException.
     */
    public void init(Context context) {
        mContext = context;
        DcContextWrapper.init((Activity) context);
    }

    public static String getPluginPackageName() {
        return sPackageName;
    }

    public void registerISdkInner(ISdkInner mISdkInner) {
        iSdkInner = mISdkInner;
    }

    public void registerIUserDate(ISdkUserDate mISdkUserDate) {
        iSdkUserDate = mISdkUserDate;
    }

    public void registerSdkStatisticInner(ISdkStatistticInterface sISdkStatistticInterface) {
        mISdkStatistticInterface = sISdkStatistticInterface;
    }

    public void registerSdkJiYanInner(ISdkJiYanInterface sISdkJiYanInterface) {
        mISdkJiYanInterface = sISdkJiYanInterface;
    }

    public void registerUserCallBackInner(final SQSdkInterface sQSdkInterface) {
        userCallBack = sQSdkInterface;
    }

    public ISdkInner getSdkInner() {
        return iSdkInner;
    }

    public ISdkUserDate getSdkUserDate() {
        return iSdkUserDate;
    }

    public ISdkStatistticInterface getSdkStatistic() {
        return mISdkStatistticInterface;
    }

    public ISdkJiYanInterface getSdkJiYan() {
        return mISdkJiYanInterface;
    }

    public SQSdkInterface getUserCallBack() {
        return userCallBack;
    }


    public void onApplicationBecome() {

    }

    public void onApplicationBackground() {

    }


    /**
     * Set only through registerUserCallBackInner.
     */
    private SQSdkInterface userCallBack;

    public void setResultCallback(final DcResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * With no callback set, this logs an error and returns a new no-op callback on each call, so
     * results sent before setResultCallback are silently dropped instead of failing.
     */
    public DcResultCallback getResultCallback() {
        if (resultCallback == null) {
            DcLogUtil.e("DcResultCallback is null");
            return new DcResultCallback() {
                @Override
                public void onResult(int i, JSONObject jsonObject) {
                }
            };
        }
        return resultCallback;
    }

    public void attachBaseContext(Context context) {

    }

    /**
     * Loads the SDK config before DcPlatform initialises, then creates the broadcast manager for
     * this context.
     */
    public void IninSDK(Context activity) {
        DcConfig.getInstance().loadSdkConfig(activity);
        DcPlatform.getInstance().IninSDK(activity);
        pluginBroadcastManager = new PluginBroadcastManager(activity);
    }

    public void login() {
        DcPlatform.getInstance().login();
    }


    public void onCreate(Bundle savedInstanceState) {

    }


    /**
     * Also hands the map to PlatformConfig, from which later calls read keys such as JYSL_GAME_PKG
     * and Game_Type with their defaults.
     */
    public void setSdkConfig(Map<String, String> sdkConfigJson) {
        this.sdkConfigJson = sdkConfigJson;
        PlatformConfig.getInstance().setMap(sdkConfigJson);
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Registers the switch and login callbacks before reporting init, so a login that finishes
     * afterwards already has a handler.
     */
    public void initChannelSDK() {

        EventetcUtils.ChannelSDK(DcContextWrapper.getApplicationContext());
        DcPlatform.getInstance().setChangeAccountCallback(new DcCallBack<DcBaseResult>() {
            @Override
            public void onCallback(DcBaseResult result) {
                // SUCCESS starts a fresh login, and FAILURE reports code 6 with a failure message.
                // Any other code is ignored.
                switch (result.getCode()) {
                    case DCResultCode.SUCCESS:
                        DcPlatform.getInstance().login();
                        break;
                    case DCResultCode.FAILURE:
                        PluginSDK.getInstance().getResultCallback().
                                onResult(6
                                        , StringUtil.toJSON("{msg:'切换失败'}"));
                        break;
                }

            }
        });
        DcPlatform.getInstance().setLoginCallback(new DcCallBack<DcLoginResult>() {
            @Override
            public void onCallback(DcLoginResult result) {
                // SUCCESS goes to loginVerifyToken, which reports code 3. FAILURE reports code 4,
                // and other codes are ignored.
                switch (result.getCode()) {
                    case DCResultCode.SUCCESS:
                        loginVerifyToken(result);
                        break;
                    case DCResultCode.FAILURE:
                        PluginSDK.getInstance().getResultCallback().
                                onResult(4
                                        , StringUtil.toJSON("{msg:'登录失败'}"));
                        break;
                }
            }
        });
        JSONObject initInfo = new JSONObject();
        try {
            // Set before the payload is built, so it stays true even when a put throws and code 2
            // is reported.
            DcConfig.isInit = true;
            initInfo.put("game_id", DcConfig.JYSL_GAMEID);
            initInfo.put("partner_id", DcConfig.JYSL_PARTNERID);
            initInfo.put("channel_id", DcConfig.JYSL_CHANNEL_ID);
            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            // Code 1 carries game_id, partner_id, channel_id and game_pkg, and game_pkg is empty
            // when the config has no JYSL_GAME_PKG.
            PluginSDK.getInstance().getResultCallback().
                    onResult(1, initInfo);
        } catch (Exception ex) {
            DcLogUtil.e("初始化失败：" + ex);
            PluginSDK.getInstance().getResultCallback().
                    onResult(2, StringUtil.toJSON("{msg:'初始化失败'}"));
        }
        PayController.checkState();
        // Needs a statistics interface registered through registerSdkStatisticInner before this
        // method runs.
        getInstance().getSdkStatistic().eventOnResume(DcContextWrapper.getActivity());

    }

    /**
     * Fetches coupons and pay channels through PayController.payCoupon and opens a
     * recharge-selection dialog for the parameters. A failed request does nothing.
     */
    public void CouponPay(final PayParam param) {
        PayController.payCoupon(param, new PayController.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    DcLogUtil.d("pay: " + response.toString());
                    // A missing coupon_lists becomes an empty array, but pay_way is required:
                    // without it getJSONObject throws, and the catch only prints the trace.
                    JSONArray couponLists = response.has("coupon_lists") ?
                            response.getJSONArray("coupon_lists") : new JSONArray();
                    JSONObject payWay = response.getJSONObject("pay_way");
                    JSONArray pay_type_info = payWay.has("pay_type_info") ?
                            payWay.getJSONArray("pay_type_info") : new JSONArray();
                    int paytype = payWay.has("payType") ?
                            payWay.getInt("payType") : 0;
                    JSONArray payChannel = payWay.has("payChannel") ?
                            payWay.getJSONArray("payChannel") : new JSONArray();
                    // With no pay_type_info entries, a toast is shown and no dialog opens.
                    if (pay_type_info.length() == 0) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), "获取支付渠道失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ArrayList<DcRechargeChannelInfo> payList = new ArrayList<>();
                    // Each entry needs name, ico, pay and ico_url. One missing key throws
                    // JSONException and abandons the whole list.
                    for (int i = 0; i < pay_type_info.length(); i++) {
                        JSONObject jsonObject = pay_type_info.getJSONObject(i);
                        DcRechargeChannelInfo tempdata = new DcRechargeChannelInfo();
                        tempdata.name = jsonObject.getString("name");
                        tempdata.ico = jsonObject.getString("ico");
                        tempdata.pay = jsonObject.getString("pay");
                        tempdata.iconUri = jsonObject.getString("ico_url");
                        payList.add(i, tempdata);
                    }
                    DcRechargeSelectDialog rechargeSelectDialog = new DcRechargeSelectDialog(DcContextWrapper.getActivity());
                    // Any dialogs DialogManager tracks are cleared before the recharge dialog is
                    // added.
                    DialogManager.getInstance().clearShow();
                    DcRechargeSelectDialog.newInstance(param, payList, couponLists);
                    DialogManager.getInstance().addShow(rechargeSelectDialog);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String msg) {

            }
        });

    }


    /**
     * Stores the user id under sUid, sAccount and sNewUid and the token under sToken, then reports
     * code 3. The uid field joins the user id and JYSL_GAME_PKG, so id "123" with package "abc"
     * gives "123abc", and with no package it gives "123".
     */
    public void loginVerifyToken(final DcLoginResult login) {
        DcConfig.JYSL_ISENTERGAME = true;
        DcConfig.SetDcConfig("sUid", login.getUserInfo().getUserId());
        DcConfig.SetDcConfig("sAccount", login.getUserInfo().getUserId());
        DcConfig.SetDcConfig("sNewUid", login.getUserInfo().getUserId());
        DcConfig.SetDcConfig("sToken", login.getUserInfo().getToken());
        JSONObject paraInfo = new JSONObject();
        try {
            paraInfo.put("uid", login.getUserInfo().getUserId() + PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            paraInfo.put("userid", login.getUserInfo().getUserId());
            paraInfo.put("account", login.getUserInfo().getUserId());
            paraInfo.put("token", login.getUserInfo().getToken());
        }catch (JSONException e){
            e.getMessage();
        }
        // Code 3 is sent even if a put failed, carrying whichever fields were added before the
        // exception.
        getInstance().getResultCallback().onResult(3
                , paraInfo);
    }

    /**
     * DcPlatform's logout result is ignored, and goLogout runs at once without waiting for it.
     */
    public void logout() {
        DcLogUtil.d("logout prilelor");
        //Dcsdk登出接口回调
        DcPlatform.getInstance().logout(mContext, new DcCallBack<DcBaseResult>() {
            @Override
            public void onCallback(DcBaseResult result) {
            }
        });

        goLogout();
    }

    /**
     * 登出
     */
    private void goLogout() {
        JSONObject js =new JSONObject();
        try {
            // uid and account come from the values loginVerifyToken stored. Before any login they
            // come straight from DcConfig, which for a key never set may be null.
            js.put("uid",DcConfig.GetDcConfig("sUid"));
            js.put("account",DcConfig.GetDcConfig("sAccount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The alarm runnable is stopped and dialogs are cleared before code 7 reaches the host.
        AlarmService.getInstance().stopRunnable();
        DialogManager.getInstance().clearShow();
        DcLogUtil.d("logout success");
        PluginSDK.getInstance().getResultCallback().
                onResult(7, js);

        String gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");

        // Only an "h5" game type, which is also the default, with JYSL_DCLIMITSTIP_FLAG set fires
        // the change-account callback registered in initChannelSDK, whose SUCCESS branch starts a
        // new login.
        if (gameType.equals("h5")) {

            if (DcConfig.JYSL_DCLIMITSTIP_FLAG) {
                //防沉迷SDK切换用户
                DcPlatform.getChangeAccountCallback().onCallback(new DcBaseResult(DCResultCode.SUCCESS, ""));
            }
        }

    }

    /**
     * Reports role creation from the values stored in DcConfig.
     */
    public void createRole() {
        // Each value is cast, so a value stored under one of these keys with another type throws
        // ClassCastException.
        final String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");
        final Integer sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");
        final String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");
        final String sServerId = (String) DcConfig.GetDcConfig("sServerId");
        final String sServerName = (String) DcConfig.GetDcConfig("sServerName");

        // Without a stored sRoleId nothing is reported. When user data exists, the user-data
        // interface must be registered, because the updated data is saved through it.
        if (sRoleId != null) {
            DcPlatform.getInstance().prilelorCreateRole(DcConfig.onEnterRoleInfo);
            if (DcPlatform.getInstance().getUserData() != null) {
                DcPlatform.getInstance().getUserData().setService_name(sServerName);
                DcPlatform.getInstance().getUserData().setRole_name(sRoleName);
                //Data data改变之后，需要保存在本地文件中
                getInstance().getSdkUserDate().saveDatatoFile(DcPlatform.getInstance().getUserData().toString());
            }

            //Dcsdk统计接口
            getInstance().getSdkStatistic().createRoleEvent();
        }
    }

    /**
     * Follows the same steps as createRole but reports entering the game and enterGameEvent, with
     * the same sRoleId rule and cast requirements.
     */
    public void enterGame() {
        final String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");
        final Integer sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");
        final String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");
        final String sServerId = (String) DcConfig.GetDcConfig("sServerId");
        final String sServerName = (String) DcConfig.GetDcConfig("sServerName");

        if (sRoleId != null) {

            //Dcsdk上报进入游戏接口
            DcPlatform.getInstance().prilelorEnterGame(DcConfig.onEnterRoleInfo);

            if (DcPlatform.getInstance().getUserData() != null) {
                DcPlatform.getInstance().getUserData().setService_name(sServerName);
                DcPlatform.getInstance().getUserData().setRole_name(sRoleName);
                //Data data改变之后，需要保存在本地文件中
                getInstance().getSdkUserDate().saveDatatoFile(DcPlatform.getInstance().getUserData().toString());
            }
            //SDk统计接口
            getInstance().getSdkStatistic().enterGameEvent();
        }
    }

    /**
     * Unlike the other two role reports, this passes DcConfig.onLevelUpRoleInfo and does not touch
     * the user data.
     */
    public void roleUpLevel() {
        // Reported only once the host has stored a role, as createRole and enterGame require.
        if (DcConfig.GetDcConfig("sRoleId") != null) {
            //Dcsdk上报角色升级接口
            DcPlatform.getInstance().prilelorRoleUpLevel(DcConfig.onLevelUpRoleInfo);
            //Sdk统计接口
            getInstance().getSdkStatistic().roleUpEvent();
        }
    }

    public void showFloat() {
    }

    public void hideFloatWindow() {
    }

    public void showRedPoint() {

    }


    /**
     * This hook and the other lifecycle hooks below accept the host's calls and do nothing.
     */
    public void onStart() {
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void Guestionnaire(final SortedMap<String, String> signParams) {
    }

    /**
     * Needs a login first, because sNewUid is set in loginVerifyToken. A missing or empty id
     * returns at once.
     */
    public void getCertificationInfo(){
        String sNewUid = (String) DcConfig.GetDcConfig("sNewUid");
        if(sNewUid == null || sNewUid.isEmpty()){
            return;
        }
        CommontController.idCheckByUserId((String) DcConfig.GetDcConfig("sNewUid"), new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try{
                    // optInt yields 0 when status is missing. The whole response then goes to the
                    // host as code 16, and failure and array responses are ignored.
                    DcConfig.idno_checks =  jsonObject.optInt("status");
                    PluginSDK.getInstance().getResultCallback().
                            onResult(16, jsonObject);

                }catch (Exception e){
                    e.printStackTrace();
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


    public void showTips(boolean flag){
        // The flag goes to the FloatView bound to the current activity.
        FloatView.getInstance(DcContextWrapper.getActivity()).setTips(flag);

    }

    public void openIdCheck(){
        // A new dialog is built on each call, so repeated calls open separate dialogs.
        DcCpUserAuthDialog dcCpUserAuthDialog = new DcCpUserAuthDialog(DcContextWrapper.getActivity());
        dcCpUserAuthDialog.show();
    }

    /**
     * Code 1 opens the customer dialog. Any other value, such as 0 or 2, starts quick registration
     * with "1".
     */
    public void logAction(int code){
        if(code==1) {
            DcCustomerDialog dcCustomerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            dcCustomerDialog.show();
        }else {
            DcRegisterModel.goQuickRegister("1");
        }
    }

    public void arriveRole() {
        if (DcConfig.GetDcConfig("sUserName") == null || ((String) DcConfig.GetDcConfig("sUserName")).equals(""))
            return;
    }
}
