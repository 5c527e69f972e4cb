/*
 * An account-login pop-up view that plugs into the SDK's switchable view framework: it supplies
 * its layout resource name and title, and in initView fetches its username and password fields,
 * login button, agreement checkbox and text labels by resource name. It also offers helpers that
 * show or hide the soft keyboard for a given view.
 */
package com.prilelor.gameSdk.view.pop;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class TestDialog extends BaseSwitchView implements IAccountLoginView {
    /**
     * Static, so the value is shared by every TestDialog instance and survives between dialogs; it
     * starts as an empty string.
     */
    private static String mUsername = "";
    private static String mPassword = "";
    private TextView iv_question;
    private EditText prilelor_et_username;
    private EditText prilelor_et_password;
    private Button prilelor_btn_login;
    private CheckBox prilelor_iv_agree;
    private TextView prilelor_tv_phoneCodeLogin;
    private TextView prilelor_tv_userPswLogin;
    private LinearLayout prilelor_id_reg_line;
    private TextView prilelor_tv_agree;
    private TextView prilelor_tv_permission;

    public TestDialog(Context context) {
        super(context);
    }

    @Override
    public String getLayoutResName() {
        return "prilelor_account_reg_v4";
    }

    @Override
    public String getTitle() {
        return "账号登录";
    }

    @Override
    public void initEvent() {

    }

    /**
     * 显示软键盘.
     *
     * @param v 通过View获取InputMethodManager.
     */
    public void showKeyboard(View v) {
        if (v == null) {
            return;
        }
        // getSystemService can return null, so both keyboard helpers check the manager before
        // using it.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 asks for the keyboard with no extra show options.
            imm.showSoftInput(v, 0);
        }

    }

    /**
     * 隐藏软键盘.
     *
     * @param v 通过View获取InputMethodManager.
     */
    public void hideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED. The
            // window token comes from the view, so the view should be attached to a window.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public void initView() {
        // Each lookup casts by resource name, so a layout widget of a different type than the cast
        // here throws ClassCastException when the view is initialised.
        prilelor_et_username = (EditText) getViewByName("prilelor_et_username");
        prilelor_et_password = (EditText) getViewByName("prilelor_et_password");
        prilelor_btn_login = (Button) getViewByName("prilelor_btn_login");
        prilelor_iv_agree = (CheckBox) getViewByName("prilelor_iv_agree");
        prilelor_tv_phoneCodeLogin = (TextView) getViewByName("prilelor_tv_phoneCodeLogin");
        prilelor_tv_userPswLogin = (TextView) getViewByName("prilelor_tv_userPswLogin");
        iv_question = (TextView) getViewByName("iv_question");
        prilelor_tv_agree = (TextView) getViewByName("prilelor_tv_agree");
        prilelor_tv_permission = (TextView) getViewByName("prilelor_tv_permission");
    }

    @Override
    public void setAutoAccount(String username, String password) {

    }

    @Override
    public void loginSuccess(Map<String, String> resp) {

    }

    @Override
    public void toggleUI(int regType) {

    }

    @Override
    public void accountRegSuccess(Map<String, String> resp) {

    }

    @Override
    public void regEntrance(boolean registerDisplay) {

    }

    @Override
    public void enableLoginBtn(boolean state) {

    }
}
