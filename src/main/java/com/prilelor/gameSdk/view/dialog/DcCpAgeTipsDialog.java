/*
 * Shows a non-cancellable age tip message and, on confirmation, either reports a finished login to
 * the game or swaps in an anti-addiction limits dialog whose button ends the game.
 * DcConfig.JYSL_LIMITSTIPS_STATE picks the path. The login payload is built from the static
 * mJsonData, so a caller must fill it through newInstance before the confirm button is pressed.
 * The question icon opens the customer dialog without closing this one.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.server.AlarmService2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DcCpAgeTipsDialog extends DcBaseDialog implements View.OnClickListener {
    private TextView tv_logo;
    private TextView iv_question;
    private TextView dialog_message;
    private Button sureBtn;

    public DcCpAgeTipsDialog(Activity activity) {
        super(activity);
    }

    /**
     * Static, so every instance of this class shares it, and it stays set after a dialog is
     * dismissed.
     */
    private static JSONObject mJsonData = null;

    /**
     * Creates no dialog: it only parses sdate into mJsonData, and malformed JSON prints the
     * exception and leaves the earlier value in place.
     */
    public static void newInstance(String sdate) {
        try {
            mJsonData = new JSONObject(sdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With both flags off, the player cannot skip the tip by tapping outside or pressing back.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("prilelor_limits_tips_dialog_v3", "layout", getContext()));
        tv_logo = (TextView) findViewById("tv_logo");
        dialog_message = (TextView) findViewById("dialog_message");
        sureBtn = (Button) findViewById("sure");
        iv_question = (TextView) findViewById("iv_question");
        sureBtn.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        initData();
    }

    protected void initData() {
        sureBtn.setText("我知道了");
        tv_logo.setText("温馨提示");
        dialog_message.setText(DcConfig.JYSL_AGE_TIPS_MSG);
    }

    @Override
    public void onClick(View view) {
        if (view == sureBtn) {
            goLoginOrLimits();
        } else if (view == iv_question) {
            DcCustomerDialog customerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            customerDialog.show();
        }
    }

    private void goLoginOrLimits() {
        // A state of 0 lets the player continue into the game; any other value shows the limits
        // dialog instead.
        if (DcConfig.JYSL_LIMITSTIPS_STATE == 0) {
            goLogin();
        } else {
            DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());
            limitsDialog.replaceResource("防沉迷系统提示", "我已知悉并退出游戏");
            limitsDialog.setMessage(DcConfig.JYSL_LIMITSTIPS_MSG);
            limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                @Override
                public void onclick() {
                    // Confirming ends the game outright: the activity is finished, then the
                    // process is killed and the VM exited.
                    DcContextWrapper.getActivity().finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            // Pending DialogManager dialogs are cleared before the limits dialog is added, and
            // this tip dialog is dismissed rather than left beneath it.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(limitsDialog);
            dismiss();
        }
    }

    private void goLogin() {
        // If no data is stored, the dialog just closes and no login result is reported.
        if (mJsonData != null && mJsonData.length() > 0) {
            DcLogUtil.d("DcCertificationPlugin authLoginSuccessData");
            try {
                JSONObject userInfo = new JSONObject();
                // user_id fills uid, userid and account alike. A missing user_id, token or openid
                // key throws, which skips the callback and polling but still reaches dismiss
                // below.
                userInfo.put("uid", mJsonData.getString("user_id"));
                userInfo.put("userid", mJsonData.getString("user_id"));
                userInfo.put("account", mJsonData.getString("user_id"));
                userInfo.put("token", mJsonData.getString("token"));
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("openid", mJsonData.getString("openid"));
                userInfo.put("extra", new JSONObject(extraMap));
                // Result code 3 carries the login info to the game's callback, and polling starts
                // only after that call returns.
                PluginSDK.getInstance().getResultCallback().onResult(3, userInfo);
                AlarmService2.startPolling(DcContextWrapper.getActivity());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
