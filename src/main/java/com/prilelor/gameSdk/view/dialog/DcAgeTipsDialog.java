/*
 * Shows a notice dialog that cannot be cancelled and sits between an account check and the game.
 * Its confirm button either completes the login with data stored earlier by newInstance or, when
 * DcConfig's limits state is non-zero, swaps in a DcLimitsAccountDialog whose button ends the app.
 * newInstance must run before the confirm button is pressed, because goLogin reads only the static
 * fields it fills. The question link opens DcCustomerDialog on top without closing this one.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DcAgeTipsDialog extends DcBaseDialog implements View.OnClickListener {
    /**
     * Static, so the values from the last newInstance call are shared by every DcAgeTipsDialog and
     * outlive any one dialog after it is dismissed.
     */
    private static JSONObject mJsonData = null;
    private static boolean misreg;
    private static boolean mismobile;
    private static String musername;
    private static String mpassword;
    private Button sureBtn;
    private TextView tv_logo;
    private TextView dialog_message;
    private TextView iv_question;

    /**
     * Creates no dialog; it only stores the login result for a later goLogin.
     */
    public static void newInstance(boolean sisreg, boolean sismobile,
                                   String sdate, String susername, String spassword, String scheckType, int sUserType) {
        misreg = sisreg;
        mismobile = sismobile;
        try {
            // If sdate is not valid JSON the exception is only printed, and mJsonData keeps the
            // object from the previous call (null on the first call).
            mJsonData = new JSONObject(sdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        musername = susername;
        mpassword = spassword;
    }

    public DcAgeTipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Neither an outside touch nor Back can close it, so the confirm button's two paths are
        // the only ways it is dismissed.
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
        sureBtn.setText("\u6211\u77e5\u9053\u4e86");
        tv_logo.setText("\u6e29\u99a8\u63d0\u793a");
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
        // State 0 continues the login; any other value blocks it.
        if (DcConfig.JYSL_LIMITSTIPS_STATE == 0) {
            goLogin();
        } else {
            DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());
            limitsDialog.replaceResource("防沉迷系统提示", "我已知晓并退出游戏");
            limitsDialog.setMessage(DcConfig.JYSL_LIMITSTIPS_MSG);
            limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                @Override
                public void onclick() {
                    // finish, killProcess and then System.exit end the app, so the limits dialog
                    // offers no way back to login.
                    DcContextWrapper.getActivity().finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            // clearShow is called before addShow, and this dialog is then dismissed, so it is not
            // left open behind the limits dialog.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(limitsDialog);
            dismiss();
        }
    }

    private void goLogin() {
        // Both outer branches pass mismobile as the last argument, so the call is the same for
        // either misreg value; for example misreg false with mismobile true passes true.
        if (misreg) {
            if (mismobile) {
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, true);
            } else {
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, false);
            }
        } else {
            if (!mismobile) {
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, false);
            } else {
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, true);
            }
        }
        // dismiss runs only after parseSuccessLogin returns, and any exception it throws is
        // printed rather than propagated.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
