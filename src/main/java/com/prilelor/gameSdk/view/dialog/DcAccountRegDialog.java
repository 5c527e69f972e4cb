/*
 * Shows an account-and-password registration dialog. Prefill values are held in static fields set
 * by newInstance, and a runnable posted from initData copies them into the edit texts, so they
 * carry over to every later instance. The register button requires the agreement box, directly or
 * through a confirm dialog, then register() checks the input and calls
 * DcRegisterModel.registerSDK. The phone link dismisses this dialog and starts one-tap auth
 * through PluginSDK. Any result other than code "200" falls back to the code-login dialog queued
 * in DialogManager.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.manager.InputTextManager;
import com.prilelor.gameSdk.model.DcRegisterModel;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.PlatformConfig;
import com.prilelor.gameSdk.utils.VerifyUtil;
import com.plugin.standard.JiYanCallback;

import java.util.SortedMap;

public class DcAccountRegDialog extends DcBaseDialog implements View.OnClickListener {
    /**
     * Static, so values set through newInstance are shared by all instances and stay until the
     * next call.
     */
    private static String mUsername = "";
    private static String mPassword = "";
    private EditText prilelor_et_username;
    private EditText prilelor_et_password;
    private TextView prilelor_tv_phoneCodeLogin, prilelor_tv_userPswLogin;
    private TextView iv_question;
    private Button prilelor_btn_login;
    private TextView prilelor_tv_agree;
    private LinearLayout prilelor_ll_agree;
    private TextView prilelor_tv_permission;
    private LinearLayout prilelor_id_reg_line;
    private CheckBox prilelor_iv_agree;

    public DcAccountRegDialog(Context context) {
        super(context);
    }

    /**
     * Creates no dialog; it only records the text that the next posted fill will put into the
     * fields.
     */
    public static void newInstance(String susername, String spassword) {
        mUsername = susername;
        mPassword = spassword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("prilelor_account_reg_v4", "layout", getContext()));

        prilelor_et_username = findViewById("prilelor_et_username");
        prilelor_et_password = findViewById("prilelor_et_password");
        prilelor_btn_login = findViewById("prilelor_btn_login");
        prilelor_iv_agree =    findViewById("prilelor_iv_agree");
        prilelor_tv_phoneCodeLogin = findViewById("prilelor_tv_phoneCodeLogin");
        prilelor_tv_userPswLogin = findViewById("prilelor_tv_userPswLogin");
        iv_question = findViewById("iv_question");
        prilelor_tv_agree = findViewById("prilelor_tv_agree");
        prilelor_ll_agree = findViewById("prilelor_ll_agree");
        prilelor_tv_permission = findViewById("prilelor_tv_permission");
        prilelor_id_reg_line = findViewById(DcResUtils.getId(getContext(), "prilelor_id_reg_line"));
        initData();

    }

    public void initData() {
        InputTextManager.with(DcContextWrapper.getActivity())
                .addView(prilelor_et_username)
                .addView(prilelor_et_password)
                .setMain(prilelor_btn_login)
                .build();


        prilelor_btn_login.setOnClickListener(this);
        prilelor_tv_phoneCodeLogin.setOnClickListener(this);
        prilelor_tv_userPswLogin.setOnClickListener(this);
        prilelor_tv_agree.setOnClickListener(this);
        prilelor_tv_permission.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        prilelor_ll_agree.setOnClickListener(this);
        // The statics are read when the runnable runs, not when it is posted, so a newInstance
        // call made before that moment still shows up.
        post(new Runnable() {
            public void run() {
                if (prilelor_et_username != null) {
                    prilelor_et_username.setText(mUsername);
                }
                if (prilelor_et_password != null) {
                    prilelor_et_password.setText(mPassword);
                }

            }
        });
    }

    protected void initSoftKeyboard() {
        getContentView().setOnClickListener(v -> {
            hideKeyboard(getCurrentFocus());
            prilelor_et_username.clearFocus();
            prilelor_et_password.clearFocus();
        });

    }

    public ViewGroup getContentView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    @Override
    public void onClick(View v) {
        if (v == prilelor_btn_login) {
            //注册
            hideKeyboard(getCurrentFocus());
            // Agreeing ticks the box and registers at once, cancel does nothing, and the return
            // prevents registration without consent.
            if (!prilelor_iv_agree.isChecked()) {
                hideKeyboard(getCurrentFocus());
                DcConfigDialog dcConfigDialog = DcConfigDialog.newInstance(getContext(), "隐私政策、用户协议以及隐私保护", "同意", "取消", "为了您让有更好的游戏体验，请您阅读并同意《隐私政策》和《用户协议》" + "同意即等于勾选，点击同意后将直接登录游戏。", Gravity.CENTER, new DcConfigDialog.OnConfigListener() {
                    @Override
                    public void onClick() {
                        prilelor_iv_agree.setChecked(true);
                        register();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dcConfigDialog.show();
                return;
            }

            register();

        } else if (v == prilelor_tv_userPswLogin) {
            //账号密码登录
            DcAccountLoginDialog accountLoginDialog = new DcAccountLoginDialog(DcContextWrapper.getActivity());
            // Clears DialogManager's queue so that the login dialog replaces this one.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(accountLoginDialog);
            dismiss();
        } else if (v == prilelor_tv_phoneCodeLogin) {
            //调用极验
            dismiss();
            PluginSDK.getInstance().getSdkJiYan().openLoginAuth(new JiYanCallback() {
                @Override
                public void getPhone(String code, SortedMap<String, String> data) {
                    // The auth page is closed first in every case, before the result is examined.
                    PluginSDK.getInstance().getSdkJiYan().dismissAuthActivity();
                    // Only code "200" passes the returned data map to DcUserModel.JiYanLogin; any
                    // other code opens the code-login dialog, just as fail() does.
                    if (code.equals("200")) {
                        //一键登录
                        DcUserModel.JiYanLogin(DcContextWrapper.getActivity(), data);
                    } else {
                        //授权未成功，弹出手机验证码登录
                        DcCodeLoginDialog dcCodeLoginDialog = new DcCodeLoginDialog(DcContextWrapper.getActivity());
                        DialogManager.getInstance().clearShow();
                        DialogManager.getInstance().addShow(dcCodeLoginDialog);
                    }
                }

                @Override
                public void fail() {
                    //一键登录失败，弹出手机验证码登录
                    DcCodeLoginDialog dcCodeLoginDialog = new DcCodeLoginDialog(DcContextWrapper.getActivity());
                    DialogManager.getInstance().clearShow();
                    DialogManager.getInstance().addShow(dcCodeLoginDialog);
                }
            });
        } else if (v == prilelor_tv_agree) {
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", ""),
                    "用户协议");
        } else if (v == prilelor_tv_permission) {
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", ""),
                    "隐私政策");
        } else if (v == iv_question) {
            DcCustomerDialog dcCustomerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            dcCustomerDialog.show();

        } else if (v == prilelor_ll_agree) {
            prilelor_iv_agree.setChecked(true);
        }
    }

    /**
     * The checks run in order and the first failure shows a toast and returns. For example,
     * "player" with "abc" passes the name checks but fails the 6-12 password length. A
     * 13-character name such as "abcdefghijklm" fails the name length check, and any name
     * VerifyUtil treats as a phone number is refused before its length is checked.
     */
    public void register() {
        String userName = prilelor_et_username.getText().toString().trim();
        String password = prilelor_et_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            toast("请输入账号");
            return;
        } else if (VerifyUtil.isPhone(userName)) {
            toast("账号注册不能用手机号，请用下方手机注册方式");
            return;
        } else if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
            return;
        } else if (userName.length() < 6 || userName.length() > 12) {
            toast("账号长度过长/过短,请输入6-12个字母或数字");
            return;
        } else if (password.length() < 6 || password.length() > 12) {
            toast("密码长度过长/过短,请输入6-12个字母或数字");
            return;
        }
        // Reached only when both fields are non-empty and 6 to 12 characters long, and the name is
        // not a phone number.
        DcRegisterModel.registerSDK(getContext(), userName, password,"0", "", false);
    }



}
