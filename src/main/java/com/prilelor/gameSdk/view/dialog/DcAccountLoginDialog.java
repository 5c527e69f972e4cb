/*
 * Shows an account-and-password login dialog. It prefills the fields from the saved account
 * records whose user_type is "1", which it does in onStart and again whenever the list adapter
 * calls onDataChangeRefresh. A tap on the more-icon builds a drop-down of those accounts and then
 * shows or hides it. Before calling DcUserModel.login, the login button checks the input and
 * requires the agreement box to be ticked. Every data path reloads mAllUsers from PluginSDK's
 * saved JSON before filtering it. Other taps swap this dialog for another through DialogManager,
 * or open agreement pages and customer service.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.listener.OnListRefreshListener;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.manager.InputTextManager;
import com.prilelor.gameSdk.model.DcRegisterModel;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.AppUtil;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.PlatformConfig;
import com.prilelor.gameSdk.utils.ToJsonUserDate;
import com.prilelor.gameSdk.utils.UserData;
import com.prilelor.gameSdk.view.adapter.LoginAdapter;

import java.util.ArrayList;

/**
 * Implements OnListRefreshListener so the LoginAdapter it creates can ask it to reload the fields
 * after the saved list changes.
 */
public class DcAccountLoginDialog extends DcBaseDialog implements OnListRefreshListener, View.OnClickListener {
    private EditText prilelor_et_username;
    private EditText prilelor_et_password;
    private TextView prilelor_forpwd;
    private TextView iv_question;
    private Button prilelor_btn_login;
    private LinearLayout prilelor_login_ll_username;
    private TextView prilelor_tv_FastLogin, prilelor_tv_phoneCodeLogin;
    /**
     * Every saved account parsed from the SDK's JSON. It is null until onStart,
     * onDataChangeRefresh, a more-icon tap or login assigns it, and getFilterUserData iterates it
     * directly.
     */
    private ArrayList<UserData> mAllUsers;
    private ImageView prilelor_login_iv_more;
    /**
     * Stays null until the first more-icon tap that finds saved accounts. After that, later taps
     * only toggle this same window.
     */
    private PopupWindow popView;
    private LoginAdapter dropDownAdapter;
    private TextView prilelor_tv_agree;
    private TextView prilelor_tv_permission;
    private LinearLayout prilelor_id_reg_line;
    private CheckBox prilelor_iv_agree;
    private LinearLayout prilelor_ll_agree;

    public DcAccountLoginDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches and back presses do nothing, so the dialog closes only through the
        // branches that call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("prilelor_account_login_v4", "layout", getContext()));
        // The lambda reads the edit-text fields only when a tap happens, so it can be installed
        // before the findViewById calls below.
        initSoftKeyboard();
        prilelor_et_username = findViewById("prilelor_et_username");
        prilelor_et_password = findViewById("prilelor_et_password");
        prilelor_iv_agree = findViewById("prilelor_iv_agree");
        prilelor_tv_agree = findViewById("prilelor_tv_agree");
        prilelor_tv_permission = findViewById("prilelor_tv_permission");
        prilelor_tv_FastLogin = findViewById("prilelor_tv_FastLogin");
        prilelor_tv_phoneCodeLogin = findViewById("prilelor_tv_phoneCodeLogin");

        prilelor_forpwd = findViewById("prilelor_forpwd");
        iv_question = findViewById("iv_question");
        prilelor_login_iv_more = findViewById("prilelor_login_iv_more");
        prilelor_btn_login = findViewById("prilelor_btn_login");
        prilelor_login_ll_username = findViewById("prilelor_login_ll_username");
        prilelor_ll_agree = findViewById("prilelor_ll_agree");
        prilelor_id_reg_line = findViewById(DcResUtils.getId(getContext(), "prilelor_id_login_line"));
        initData();
    }

    protected void initData() {
        InputTextManager.with(DcContextWrapper.getActivity())
                .addView(prilelor_et_username)
                .addView(prilelor_et_password)
                .setMain(prilelor_btn_login)
                .build();


        prilelor_btn_login.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        prilelor_forpwd.setOnClickListener(this);
        prilelor_login_iv_more.setOnClickListener(this);
        prilelor_tv_agree.setOnClickListener(this);
        prilelor_tv_permission.setOnClickListener(this);
        prilelor_tv_FastLogin.setOnClickListener(this);
        prilelor_tv_phoneCodeLogin.setOnClickListener(this);
        prilelor_ll_agree.setOnClickListener(this);
    }

    /**
     * Called back by the adapter. It reloads the accounts and fills the fields from the first
     * type-"1" record, or clears them and hides the more-icon when none remain. Unlike onStart, if
     * that record has an empty passport it shows a toast and leaves the fields as they are.
     */
    @Override
    public void onDataChangeRefresh() {

        //获取已保存的账号数据
        String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
        mAllUsers = ToJsonUserDate.fromJson(allUserData);
        ArrayList<UserData> mUser = getFilterUserData();

        if (mUser == null || (mUser != null && mUser.size() < 1)) {

            //清空输入框
            prilelor_login_iv_more.setVisibility(View.GONE);
            prilelor_et_username.setText(null);
            prilelor_et_password.setText(null);
        } else {
            String userName = mUser.get(0).getPassport();
            if (TextUtils.isEmpty(userName)) {
                toast("暂无相关账号记录");
            } else {
                prilelor_et_username.setText(userName);
                prilelor_et_password.setText(mUser.get(0).getPassword());
            }

        }
    }


    /**
     * Builds the drop-down over the filtered accounts. The window width is read from the username
     * row's current width, so this must run after layout. The popView handed to the adapter
     * constructor is the old value (null the first time), which is why setPopView is called once
     * the new window exists. The height is 180dp converted to pixels.
     */
    private void initPopView() {
        ArrayList<UserData> mUser = getFilterUserData();
        dropDownAdapter = new LoginAdapter("DcLoginActivity",
                getContext(), mUser,
                prilelor_et_username, prilelor_et_password,
                prilelor_login_ll_username, prilelor_login_iv_more, popView, this);


        ListView dropListView = new ListView(getContext());
        dropListView.setDivider(new ColorDrawable(getContext().getResources().getColor(DcResUtils.getColorId(getContext(), "prilelor_white"))));
        dropListView.setDividerHeight(0);
        dropListView.setFocusable(false);

        dropListView.setAdapter(dropDownAdapter);


        popView = new PopupWindow(dropListView, prilelor_login_ll_username.getWidth(), (int) AppUtil.dpToPx(getContext(), 180), true);
        popView.setFocusable(true);
        // Focusable and outside-touchable, so a tap elsewhere closes the list rather than reaching
        // the fields underneath.
        popView.setOutsideTouchable(true);

        popView.setBackgroundDrawable(getContext().getResources().getDrawable(DcResUtils.getDrawableId(getContext(), "prilelor_alpha_gray_bg2_v2")));
        dropDownAdapter.setPopView(popView);
        dropDownAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the records whose user_type equals "1", in their saved order. It returns an empty
     * list, never null, when none match, and it needs mAllUsers loaded and each user_type set.
     */
    private ArrayList<UserData> getFilterUserData() {
        ArrayList<UserData> mUser = new ArrayList<>();
        for (UserData user : mAllUsers) {
            if (user.getUser_type().equals("1")) {
                mUser.add(user);
            }
        }
        return mUser;
    }

    /**
     * Milliseconds of debounce, checked only while popView is still null. For example, a tap at
     * t=0 that finds no accounts leaves popView null; a tap at t=1500 only logs, and a tap at
     * t=2100 reloads again.
     */
    private long mTimeOut = 2000;// 两次点击时间间隔
    private long mLastivmoreTime = 0;

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run before onCreate has bound the views, and in that case there is nothing
        // to fill.
        if (prilelor_login_iv_more == null || prilelor_et_username == null || prilelor_et_password == null) {
            return;
        }

        //获取已保存的账号数据
        String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
        mAllUsers = ToJsonUserDate.fromJson(allUserData);
        ArrayList<UserData> mUser = getFilterUserData();

        if (mUser == null || (mUser != null && mUser.size() < 1)) {

            //清空输入框
            prilelor_login_iv_more.setVisibility(View.GONE);
            prilelor_et_username.setText(null);
            prilelor_et_password.setText(null);
        } else {

            // Unlike onDataChangeRefresh, the fields are set even if the first record's passport
            // is empty.
            prilelor_et_username.setText(mUser.get(0).getPassport());
            prilelor_et_password.setText(mUser.get(0).getPassword());
        }


    }

    @Override
    public void onClick(View v) {
        if (v == prilelor_login_iv_more) {
            if (popView != null) {
                if (!popView.isShowing()) {
                    // The y offset is -128 pixels, not dp, so the list overlaps the username row.
                    popView.showAsDropDown(prilelor_login_ll_username, 0, -128);
                } else {
                    popView.dismiss();
                }
            } else {
                if (System.currentTimeMillis() - mLastivmoreTime < mTimeOut) {
                    DcLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该接口，无法继续调用");
                } else {
                    mLastivmoreTime = System.currentTimeMillis();

                    //获取已保存的账号数据
                    String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
                    mAllUsers = ToJsonUserDate.fromJson(allUserData);

                    // The list is built if any saved account exists, whatever its type, so it can
                    // open empty when no record has type "1".
                    if (mAllUsers != null && mAllUsers.size() > 0) {

                        initPopView();
                        if (!popView.isShowing()) {
                            popView.showAsDropDown(prilelor_login_ll_username, 0, -128);
                        } else {
                            popView.dismiss();
                        }
                    }

                }
            }
        } else if (v == prilelor_btn_login) {
            //登陆
            hideKeyboard(getCurrentFocus());
            // The checks run in order and the first failure shows a toast and stops. For example,
            // "abc" with "secret1" fails on the 6-character minimum for the account. There is no
            // upper length limit here.
            String userName = prilelor_et_username.getText().toString().trim();
            final String passWord = prilelor_et_password.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                toast("请输入账号");
                return;
            } else if (TextUtils.isEmpty(passWord)) {
                toast("请输入密码");
                return;
            } else if (userName.length() < 6) {
                toast("账号过短，用户名为6-12个字母或数字");
                return;
            } else if (passWord.length() < 6) {
                toast("账号或是密码错误");
                return;
            }
            // Without consent a confirm dialog appears. Choosing agree ticks the box and logs in
            // straight away, cancel does nothing, and the return stops an unconsented login.
            if (!prilelor_iv_agree.isChecked()) {
                DcConfigDialog dcConfigDialog = DcConfigDialog.newInstance(getContext(), "隐私政策、用户协议以及隐私保护", "同意", "取消", "为了您让有更好的游戏体验，请您阅读并同意《隐私政策》和《用户协议》" + "同意即等于勾选，点击同意后将直接登录游戏。", Gravity.CENTER, new DcConfigDialog.OnConfigListener() {
                    @Override
                    public void onClick() {
                        prilelor_iv_agree.setChecked(true);
                        login();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dcConfigDialog.show();
                return;
            }

            login();

        } else if (v == prilelor_login_ll_username) {

        } else if (v == prilelor_tv_agree) {
            // Both agreement URLs come from PlatformConfig, falling back to an empty string when
            // the key is missing.
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", ""),
                    "用户协议");
        } else if (v == prilelor_tv_permission) {
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", ""),
                    "隐私政策");
        } else if (v == prilelor_tv_FastLogin) {
            DcRegisterModel.goQuickRegister("1");
        } else if (v == prilelor_tv_phoneCodeLogin) {
            DcCodeLoginDialog dcCodeLoginDialog = new DcCodeLoginDialog(DcContextWrapper.getActivity());
            // Clearing the queue first leaves the new dialog as DialogManager's only entry, and
            // this one is then dismissed.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(dcCodeLoginDialog);
            dismiss();
        } else if (v == iv_question) {
            DcCustomerDialog dcCustomerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            dcCustomerDialog.show();

        } else if (v == prilelor_forpwd) {
            Dc_GetUserPwdDialog userPwdDialog = new Dc_GetUserPwdDialog(DcContextWrapper.getActivity());
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(userPwdDialog);
            dismiss();
        } else if (v == prilelor_id_reg_line) {

        } else if (v == prilelor_ll_agree) {
            // Tapping the agreement row only ever ticks the box; it never unticks it.
            prilelor_iv_agree.setChecked(true);
        }
    }

    /**
     * Taps on the empty background hide the keyboard and take focus off both fields.
     */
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

    /**
     * Reads the fields and the saved accounts again. It is reached from the button after
     * validation, or from the consent dialog after agreement.
     */
    public void login() {
        String userName = prilelor_et_username.getText().toString().trim();
        String passWord = prilelor_et_password.getText().toString().trim();

        String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
        mAllUsers = ToJsonUserDate.fromJson(allUserData);
        ArrayList<UserData> mUser = getFilterUserData();

        // This empty-username check applies only when there is no saved type-"1" account;
        // otherwise login goes ahead with the field text as it is.
        if (mUser == null || (mUser != null && mUser.size() < 1)) {
            if (TextUtils.isEmpty(userName)) {
                toast("请输入账号");
                return;
            }
        }

        hideKeyboard(getCurrentFocus());
        DcUserModel.login(getContext(), userName, passWord);
    }
}
