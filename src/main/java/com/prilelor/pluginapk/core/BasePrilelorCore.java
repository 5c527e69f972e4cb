/*
 * Forwards host SDK calls (init, login, pay, role events, lifecycle) to the PluginSDK singleton.
 * IninSDK has to run first with an Activity: it registers that Activity in DcContextWrapper, and
 * the lifecycle and role methods later read it back through getActivity(). onResume, onPause and
 * onStop send statistic events, throttle order checks, and start or stop alarm services only while
 * a non-empty "sUid" config value exists. Many callbacks are deliberately empty.
 */
package com.prilelor.pluginapk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.bean.PayParam;
import com.prilelor.gameSdk.controller.PayController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.view.dcfloat.JKFloatView;
import com.prilelor.gameSdk.view.dialog.ExitDialog;
import com.prilelor.gameSdk.view.server.AlarmService;
import com.prilelor.gameSdk.view.server.AlarmService2;
import com.plugin.hoststand.BasePluginInterface;
import com.plugin.standard.SQSdkInterface;

import java.lang.ref.WeakReference;
import java.util.SortedMap;

import org.json.JSONObject;

public class BasePrilelorCore extends BasePluginInterface implements SQSdkInterface {
    /**
     * Held weakly so this static does not keep the Activity alive; it is assigned only in IninSDK
     * and stays null before that.
     */
    public static WeakReference<Activity> sContextReference;


    public void attachBaseContext(Context context, Application application) {
    }

    /**
     * Runs the same two inits as JYSLApplicationImpl.onCreate, using the given context.
     */
    public void applicationOnCreate(Context context, Application application) {
        PluginSDK.getInstance().getSdkStatistic().initMedia(context);
        PluginSDK.getInstance().getSdkJiYan().initAppPlug(context);
    }

    /**
     * The context is cast to Activity, so a non-Activity Context throws ClassCastException.
     * DcContextWrapper is initialised before PluginSDK.IninSDK so SDK code can already reach the
     * activity.
     */
    public void IninSDK(Context context) {
        Activity activity = (Activity) context;
        sContextReference = new WeakReference<>(activity);
        DcContextWrapper.init(activity);

        Log.i("", "IninSDK: ");
        PluginSDK.getInstance().IninSDK(activity);
    }

    @Override
    public boolean isSupportPlugin() {
        return false;
    }

    public void initChannelSDK() {
    }

    public void login(Context context) {
        PluginSDK.getInstance().login();
    }

    public void pay(String jsonstr) {
        // The JSON string is converted to a PayParam and always routed through CouponPay.
        PayParam payParam = new PayParam().JsontoObj(jsonstr);
        PluginSDK.getInstance().CouponPay(payParam);
    }

    @Override
    public void logout() {
        PluginSDK.getInstance().logout();
    }

    public void CheckUpdateStart() {
    }

    public void CheckUpdateFinish() {
    }

    public void ClickEnterGameButton() {
    }

    public void arriveRole() {
        PluginSDK.getInstance().arriveRole();
    }

    public void createRole() {
        PluginSDK.getInstance().createRole();
        // When JYSL_ISSHOWSDKAGE is non-zero, the float view is torn down once a role is created;
        // enterGame does the same.
        if (DcConfig.JYSL_ISSHOWSDKAGE != 0) {
            JKFloatView.getInstance(DcContextWrapper.getActivity()).onDestroy();
        }
    }

    public void enterGame() {
        PluginSDK.getInstance().enterGame();
        if (DcConfig.JYSL_ISSHOWSDKAGE != 0) {
            JKFloatView.getInstance(DcContextWrapper.getActivity()).onDestroy();
        }
    }

    public void roleUpLevel() {
        PluginSDK.getInstance().roleUpLevel();
    }

    public void openIdCheck() {
        PluginSDK.getInstance().openIdCheck();
    }

    public void getCertificationInfo() {
        PluginSDK.getInstance().getCertificationInfo();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    public void onPause() {
        if(DcContextWrapper.getActivity() != null) {
            PluginSDK.getInstance().getSdkStatistic().eventOnPause(DcContextWrapper.getActivity());
        }

        // AlarmService2 is stopped only when a user id exists: the "sUid" value must be non-null
        // and its string non-empty.
        if(DcContextWrapper.getActivity() != null && DcConfig.GetDcConfig("sUid") != null && DcConfig.GetDcConfig("sUid").toString().length() > 0){
            AlarmService2.stop(DcContextWrapper.getActivity());
        }
    }

    /**
     * Minimum milliseconds between order-state checks triggered by onResume.
     */
    private long mTimeOut = 5000;
    /**
     * Starting at 0 makes the first onResume always check, because the current time minus 0 far
     * exceeds 5000.
     */
    private long mLastCheckOrderTime = 0L;

    public void onResume() {
        if(DcContextWrapper.getActivity() != null) {
            PluginSDK.getInstance().getSdkStatistic().eventOnResume(DcContextWrapper.getActivity());
            // Throttle order state checks to once per mTimeOut
            if (System.currentTimeMillis() - mLastCheckOrderTime < mTimeOut) {
                DcLogUtil.d((mTimeOut / 5000) + "秒钟之内调用过该onResume接口，无法继续调用");
            } else {
                mLastCheckOrderTime = System.currentTimeMillis();

                PayController.checkState();
            }
        }

        // Uses the same sUid condition as onStop, so the runnable started here is the one stopped
        // there.
        if(DcContextWrapper.getActivity() != null && DcConfig.GetDcConfig("sUid") != null && DcConfig.GetDcConfig("sUid").toString().length() > 0){
            AlarmService.getInstance().startRunnable();
        }

    }

    public void onNewIntent(Intent newIntent) {

    }

    public void onStop() {
        if(DcContextWrapper.getActivity() != null && DcConfig.GetDcConfig("sUid") != null && DcConfig.GetDcConfig("sUid").toString().length() > 0){
            AlarmService.getInstance().stopRunnable();
        }
    }

    public void onDestroy() {

    }

    public void onRestart() {

    }

    public boolean onBackPressed() {
        // Every back press opens the exit dialog and returns false, regardless of the dialog's
        // outcome.
        ExitDialog dialog = new ExitDialog(DcContextWrapper.getActivity());
        dialog.show();
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void showFloat() {
    }

    public void closeFloat() {
    }

    @Override
    public void showTips(boolean isShowTips) {
        PluginSDK.getInstance().showTips(isShowTips);
    }

    public void showMarqueeView(JSONObject data) {
    }

    public void Guestionnaire(SortedMap<String, String> sortedMap) {
    }


}
