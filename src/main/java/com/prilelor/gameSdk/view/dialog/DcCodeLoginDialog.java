/*
 * Runs the phone-number-plus-verification-code login screen. onCreate inflates the layout by
 * resource name, and initData wires the clicks and the optional pictures from DcConfig. The
 * get-code button checks the phone number and records that a code was requested. The login button
 * makes sure the agreement box is ticked, offering a consent dialog that ticks it. codelogin then
 * checks the inputs in order and passes phone, code and the countdown view to
 * DcUserModel.codelogin. Other links switch to quick register, to account login through
 * DialogManager, to customer service, or to the agreement pages.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.manager.InputTextManager;
import com.prilelor.gameSdk.model.DcCommonModel;
import com.prilelor.gameSdk.model.DcRegisterModel;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.PlatformConfig;
import com.prilelor.gameSdk.view.widget.CountdownView;
import com.prilelor.gameSdk.view.widget.NetImageView;

public class DcCodeLoginDialog extends DcBaseDialog implements View.OnClickListener {

    private EditText plugin_et_username;
    private EditText plugin_et_vercode;
    private CountdownView plugin_get_vercode;
    private TextView plugin_tv_agree;
    private CheckBox plugin_iv_agree;
    private LinearLayout plugin_ll_agree;
    private TextView plugin_tv_permission;
    private Button plugin_btn_login;
    private TextView plugin_tv_FastLogin;
    private TextView plugin_tv_userPswLogin;
    private TextView iv_question;

    /**
     * Set the first time a code is requested with a plausible phone number, and never cleared. It
     * is set before the request is sent, whatever the request's outcome, and codelogin will not
     * proceed until it is true.
     */
    private boolean isFirClickCode = false;

    /**
     * These images are shown only when DcConfig supplies the matching picture URL.
     */
    private NetImageView plugin_sdk_redpack_config_im7;
    private NetImageView plugin_sdk_redpack_config_im8;

    private LinearLayout plugin_phone_login_background_im;

    public DcCodeLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("plugin_phone_login_v4", "layout", getContext()));
        plugin_et_username = (EditText) findViewById(DcResUtils.getId(getContext(), "plugin_et_username_plogin"));
        plugin_et_vercode = (EditText) findViewById(DcResUtils.getId(getContext(), "plugin_et_vercode_plogin"));
        plugin_get_vercode = (CountdownView) findViewById(DcResUtils.getId(getContext(), "plugin_get_veticode_plogin"));
        plugin_iv_agree = (CheckBox) findViewById(DcResUtils.getId(getContext(), "plugin_iv_agree"));
        plugin_tv_agree = (TextView) findViewById(DcResUtils.getId(getContext(), "plugin_tv_agree"));
        plugin_tv_permission = (TextView) findViewById(DcResUtils.getId(getContext(), "plugin_tv_permission"));
        plugin_ll_agree = (LinearLayout) findViewById(DcResUtils.getId(getContext(), "plugin_ll_agree"));
        plugin_btn_login = (Button) findViewById(DcResUtils.getId(getContext(), "plugin_btn_login_plogin"));
        plugin_tv_FastLogin = (TextView) findViewById(DcResUtils.getId(getContext(), "plugin_tv_FastLogin_plogin"));
        plugin_tv_userPswLogin = (TextView) findViewById(DcResUtils.getId(getContext(), "plugin_tv_userPswLogin_plogin"));
        iv_question = (TextView) findViewById(DcResUtils.getId(getContext(), "plugin_iv_question_plogin"));
        plugin_sdk_redpack_config_im7 = (NetImageView) findViewById(DcResUtils.getId(getContext(), "plugin_sdk_redpack_config_im7"));
        plugin_sdk_redpack_config_im8 = (NetImageView) findViewById(DcResUtils.getId(getContext(), "plugin_sdk_redpack_config_im8"));
        plugin_phone_login_background_im = (LinearLayout) findViewById(DcResUtils.getId(getContext(), "plugin_phone_login_background_im"));

        // initData runs only after every view has been found, because it registers listeners on
        // them.
        initData();
    }

    protected void initData() {
        iv_question.setOnClickListener(this);
        plugin_btn_login.setOnClickListener(this);
        plugin_tv_agree.setOnClickListener(this);
        plugin_tv_permission.setOnClickListener(this);
        plugin_tv_FastLogin.setOnClickListener(this);
        plugin_tv_userPswLogin.setOnClickListener(this);
        plugin_get_vercode.setOnClickListener(this);
        plugin_ll_agree.setOnClickListener(this);
        // Registers both input fields and the login button with InputTextManager, tying the button
        // to the fields' contents.
        InputTextManager.with(DcContextWrapper.getActivity())
                .addView(plugin_et_username)
                .addView(plugin_et_vercode)
                .setMain(plugin_btn_login)
                .build();
        // Chooses a background by which pictures are configured. Both pictures give the v4
        // background and both images, top only gives v3 and the top image, bottom only gives v2
        // and the bottom image. With neither, the background and images stay as the layout defines
        // them.
        if (!TextUtils.isEmpty(DcConfig.sdk_top_login_pic) && !TextUtils.isEmpty(DcConfig.sdk_under_login_pic)) {
            plugin_phone_login_background_im.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "plugin_bg_white_round_radpack_config_v4"));
            plugin_sdk_redpack_config_im7.setVisibility(View.VISIBLE);
            plugin_sdk_redpack_config_im7.setImageUrl(DcConfig.sdk_top_login_pic);
            plugin_sdk_redpack_config_im8.setVisibility(View.VISIBLE);
            plugin_sdk_redpack_config_im8.setImageUrl(DcConfig.sdk_under_login_pic);
        } else if (!TextUtils.isEmpty(DcConfig.sdk_top_login_pic)) {
            plugin_phone_login_background_im.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "plugin_bg_white_round_radpack_config_v3"));
            plugin_sdk_redpack_config_im7.setVisibility(View.VISIBLE);
            plugin_sdk_redpack_config_im7.setImageUrl(DcConfig.sdk_top_login_pic);
        } else if (!TextUtils.isEmpty(DcConfig.sdk_under_login_pic)) {
            plugin_phone_login_background_im.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "plugin_bg_white_round_radpack_config_v2"));
            plugin_sdk_redpack_config_im8.setVisibility(View.VISIBLE);
            plugin_sdk_redpack_config_im8.setImageUrl(DcConfig.sdk_under_login_pic);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: agreement, phone
     * present, phone at least 11 characters, code requested, code present, code at least 6
     * characters. For example, a 10-digit number stops at the length check, while a 12-digit one
     * passes, since only a minimum length is tested.
     */
    public void codelogin(){
        if (!plugin_iv_agree.isChecked()) {
            toast("请同意用户协议和隐私政策");
            return;
        }
        // Both inputs are trimmed before checking, so spaces alone count as empty.
        String mPhone = plugin_et_username.getText().toString().trim();
        String mVercode = plugin_et_vercode.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            toast("请输入手机号码");
            return;
        }
        if (mPhone.length() < 11) {
            toast("请输入正确的手机号码");
            return;
        }
        if (!isFirClickCode) {
            toast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(mVercode)) {
            toast("请输入验证码");
            return;
        }
        if (mVercode.length() < 6) {
            toast("验证码错误，请重新输入");
            return;
        }
        // The keyboard is hidden and the login-click event sent only after every check has passed,
        // just before the request.
        hideKeyboard(getCurrentFocus());
        EventController.sendEvent("vc_login_click", "event", "", "");
        DcUserModel.codelogin(
                getContext(),
                plugin_get_vercode,
                mPhone,
                mVercode
        );
    }

    @Override
    public void onClick(View view) {
        if (view == plugin_btn_login) {
            // When unticked, a consent dialog appears: accepting ticks the box and then runs
            // codelogin, and cancelling leaves everything as it was.
            if (!plugin_iv_agree.isChecked()) {
                DcConfigDialog.newInstance(getContext(), "隐私政策、用户协议以及隐私保护", "同意", "取消", "为了您让有更好的游戏体验，请您阅读并同意《隐私政策》和《用户协议》同意即等于勾选，点击同意后将直接登录游戏。", Gravity.CENTER, new DcConfigDialog.OnConfigListener() {
                    @Override
                    public void onClick() {
                       plugin_iv_agree.setChecked(true);
                       codelogin();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

            } else {
                codelogin();
            }

        } else if (view == plugin_get_vercode) {
            // Requesting a code repeats only the phone checks; the agreement box is not required
            // at this step.
            String mPhone = plugin_et_username.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)) {
                toast("请输入手机号码");
                return;
            }
            if (mPhone.length() < 11) {
                toast("请输入正确的手机号码");
                return;
            }
            if (!isFirClickCode) {
                isFirClickCode = true;
            }
            DcCommonModel.getVerCode(plugin_get_vercode, mPhone, "", "phoneLogin");

        } else if (view == plugin_tv_agree) {
            // Agreement pages open from URLs held in PlatformConfig, with an empty string when the
            // key is missing.
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", ""), "用户协议");
        } else if (view == plugin_tv_permission) {
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", ""), "隐私政策");
        } else if (view == plugin_tv_FastLogin) {
            EventController.sendEvent("quick_registration_switch_click", "event", "", "");
            DcRegisterModel.goQuickRegister("1");
        } else if (view == plugin_tv_userPswLogin) {
            EventController.sendEvent("pwd_login_switch_click", "event", "", "");
            // Switching to password login clears what DialogManager is showing and then adds the
            // account dialog, whereas customer service below opens on top of this one.
            DcAccountLoginDialog accountLoginDialog = new DcAccountLoginDialog(DcContextWrapper.getActivity());
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(accountLoginDialog);
        } else if (view == iv_question) {
            DcCustomerDialog customerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            customerDialog.show();
        } else if(view == plugin_ll_agree){
            // Tapping the agreement row only ever ticks the box; unticking happens on the checkbox
            // itself.
            plugin_iv_agree.setChecked(true);
        }


    }

}
