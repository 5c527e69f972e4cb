/*
 * Shows the quick-login dialog for an account already saved on the device. The saved list is
 * parsed from PluginSDK's user data JSON, and its first record fills the username field and the
 * hidden password. The login button then sends either a token login or a username/password login
 * for that record. Login needs the agreement checkbox; if it is unchecked, a DcConfigDialog asks
 * for consent and logs in on confirm. The more arrow builds a PopupWindow dropdown backed by
 * LoginAdapter, which receives this dialog as its refresh listener so onDataChangeRefresh can
 * refill the field. Other links open the recovery or account-login dialogs or the agreement pages.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class DcAutoLoginDialog extends DcBaseDialog implements OnListRefreshListener, View.OnClickListener {
    private LinearLayout prilelor_login_ll_username;
    private ImageView prilelor_login_iv_more;
    private TextView prilelor_tv_username;
    private TextView prilelor_tv_agree;
    private TextView prilelor_tv_permission;
    private TextView prilelor_tv_otherLogin;
    /**
     * Parsed list of saved accounts, reloaded from PluginSDK's JSON in processLogic,
     * onDataChangeRefresh, login and the dropdown handlers; it must be non-null before
     * copyUserDataList runs, since that method iterates it directly.
     */
    private ArrayList<UserData> mAllUsers;
    private Button prilelor_btn_login;
    private ImageView prilelor_iv_usericon;
    private TextView iv_question;
    /**
     * Password of the record shown in the username field; it lives here rather than in a view and
     * is reset to empty whenever no account is found.
     */
    private String mPassword = "";
    private LinearLayout prilelor_ll_agree;
    private CheckBox prilelor_iv_agree;
    /**
     * Built by the first dropdown tap that finds accounts and reused afterwards, so later taps
     * only toggle it and do not rebuild its list.
     */
    private PopupWindow popView;
    private LoginAdapter dropDownAdapter;
    //防止重复点击时间设置
    private long mTimeOut = 2000;
    //防止重复点击调用
    private long mLastivmoreTime = 0;

    public DcAutoLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("prilelor_login_v4", "layout", getContext()));
        prilelor_tv_username = (TextView) findViewById("prilelor_et_username");
        prilelor_btn_login = (Button) findViewById("prilelor_btn_login");
        prilelor_iv_usericon = (ImageView) findViewById("prilelor_iv_usericon");
        prilelor_tv_agree = (TextView) findViewById("prilelor_tv_agree");
        prilelor_tv_permission = (TextView) findViewById("prilelor_tv_permission");
        iv_question = (TextView) findViewById("iv_question");
        prilelor_tv_otherLogin = (TextView) findViewById("prilelor_tv_otherLogin");
        prilelor_iv_agree = (CheckBox) findViewById("prilelor_iv_agree");
        prilelor_login_ll_username = (LinearLayout) findViewById("prilelor_login_ll_username");
        prilelor_login_iv_more = (ImageView) findViewById("prilelor_login_iv_more");
        prilelor_ll_agree = (LinearLayout) findViewById("prilelor_ll_agree");
        initData();
    }

    /**
     * All click listeners are attached before processLogic fills the field.
     */
    protected void initData() {
        prilelor_btn_login.setOnClickListener(this);
        prilelor_tv_agree.setOnClickListener(this);
        prilelor_tv_permission.setOnClickListener(this);
        prilelor_login_iv_more.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        prilelor_tv_otherLogin.setOnClickListener(this);
        prilelor_ll_agree.setOnClickListener(this);
        InputTextManager.with(DcContextWrapper.getActivity())
                .addView(prilelor_tv_username)
                .setMain(prilelor_btn_login)
                .build();
        processLogic();
    }

    /**
     * Callback from LoginAdapter through OnListRefreshListener: reloads the saved list and shows
     * the first record's user name and password, or clears the field and hides the arrow when the
     * list is empty. Unlike setTextByUserData it never substitutes the passport and leaves the
     * user icon unchanged.
     */
    @Override
    public void onDataChangeRefresh() {
        String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
        mAllUsers = ToJsonUserDate.fromJson(allUserData);
        ArrayList<UserData> filterUser = copyUserDataList();
        if (filterUser == null || (filterUser != null && filterUser.size() < 1)) {
            //未查询到账号
            prilelor_login_iv_more.setVisibility(View.GONE);
            prilelor_tv_username.setText(null);
            mPassword = "";
            return;
        }
        //获取第一条记录的账号名称
        String userName = filterUser.get(0).getUserName();
        // A first record with an empty name leaves the field and mPassword as they were and only
        // shows a toast.
        if (TextUtils.isEmpty(userName)) {
            toast("暂无相关账号记录");
        } else {
            prilelor_tv_username.setText(userName);
            mPassword = filterUser.get(0).getPassword();
        }
    }

    /**
     * Initial fill on create: reloads the list and, when its first record has a non-null user
     * name, hands off to setTextByUserData.
     */
    public void processLogic() {
        String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
        mAllUsers = ToJsonUserDate.fromJson(allUserData);
        //过滤用户
        ArrayList<UserData> filterUser = copyUserDataList();
        //未查询到账号
        if (filterUser == null || (filterUser != null && filterUser.size() < 1)) {
            prilelor_login_iv_more.setVisibility(View.GONE);
            prilelor_tv_username.setText(null);
            mPassword = "";
            return;
        }
        //取第一条账号记录
        UserData userData = getFirstUserData();
        //查到，直接赋值
        if (userData != null && userData.getUserName() != null) {
            // setTextByUserData takes its values from the first entry of a fresh copy, which is
            // the same record getFirstUserData returned.
            setTextByUserData(userData);
        }
    }

    /**
     * Returns the first entry of mAllUsers, or null for an empty list.
     */
    private UserData getFirstUserData() {
        UserData userData = null;
        ArrayList<UserData> filterUser = new ArrayList<>();
        for (UserData user : mAllUsers) {
            if (userData == null) {
                userData = user;
            }
            filterUser.add(user);
        }
        return userData;
    }

    /**
     * Fills the field from the first saved record, preferring its passport over its user name: a
     * record with userName "a" and passport "p" shows "p", while one with an empty passport shows
     * "a". If reading the record throws, the field and password are cleared instead.
     */
    private void setTextByUserData(UserData userData) {
        String lastLoginUserName = "";
        String passwordByUsername = "";

        //过滤用户
        ArrayList<UserData> filterUser = copyUserDataList();
        //未查询到账号
        if (filterUser == null || (filterUser != null && filterUser.size() < 1)) {
            prilelor_login_iv_more.setVisibility(View.GONE);
            prilelor_tv_username.setText(null);
            mPassword = "";
            return;
        }

        try {
            lastLoginUserName = filterUser.get(0).getPassport();
            passwordByUsername = filterUser.get(0).getPassword();
            prilelor_tv_username.setText(filterUser.get(0).getUserName());
            mPassword = filterUser.get(0).getPassword();
        } catch (Exception e) {
            e.printStackTrace();
            //置空
            lastLoginUserName = "";
            passwordByUsername = "";
            prilelor_tv_username.setText("");
            mPassword = "";
        }
        DcLogUtil.d("DcloginActivity lastLoginUserName = " + lastLoginUserName);
        //有通行证账号时优先显示
        if (!TextUtils.isEmpty(lastLoginUserName)) {
            prilelor_tv_username.setText(lastLoginUserName);
            if (!TextUtils.isEmpty(passwordByUsername)) {

                mPassword = passwordByUsername;
            }
        }
        // The user icon switches between the empty-input and filled-input drawables based on the
        // final trimmed text, so it must run after the passport substitution.
        String et_text = prilelor_tv_username.getText().toString().trim();
        if (et_text.equals("")) {
            prilelor_iv_usericon.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_account_noput_v2"));
        } else {
            prilelor_iv_usericon.setBackgroundResource(DcResUtils.getDrawableId(getContext(), "prilelor_account_input_v2"));
        }
    }

    /**
     * Builds the dropdown over a copy of the current list. The adapter is created before the
     * PopupWindow exists, so it receives the old popView (null on the first call) and is given the
     * real one through setPopView afterwards.
     */
    private void initPopView() {
        ArrayList<UserData> filterUser = copyUserDataList();
        // 自定义适配器
        dropDownAdapter = new LoginAdapter("DcLoginActivity", getContext(), filterUser, prilelor_tv_username, mPassword, prilelor_login_ll_username, prilelor_login_iv_more, popView, this);
        // 下拉列表
        ListView listView = new ListView(getContext());
        // 设置listview的分割线（颜色、以及高度）
        listView.setDivider(new ColorDrawable(DcResUtils.getColorId(getContext(), "prilelor_sdk_line3")));
        listView.setDividerHeight(1);
        listView.setFocusable(false);
        listView.setAdapter(dropDownAdapter);
        // The popup is as wide as the username row measures at this moment and 180dp tall; being
        // focusable and outside-touchable with a background set, a touch outside dismisses it.
        popView = new PopupWindow(listView, prilelor_login_ll_username.getWidth(),
                (int) AppUtil.dpToPx(getContext(), 180), true);
        popView.setFocusable(true);
        popView.setOutsideTouchable(true);
        int popImg = DcResUtils.getDrawableId(getContext(), "prilelor_alpha_gray_bg2_v2");
        Drawable popDraw = getContext().getResources().getDrawable(popImg);
        popView.setBackgroundDrawable(popDraw);
        dropDownAdapter.setPopView(popView);
        dropDownAdapter.notifyDataSetChanged();
    }

    /**
     * Shallow copy: a new list holding the same UserData objects, so it is never null, but it is
     * empty whenever mAllUsers is.
     */
    private ArrayList<UserData> copyUserDataList() {
        ArrayList<UserData> filterUser = new ArrayList<>();
        for (UserData user : mAllUsers) {
            filterUser.add(user);
        }
        return filterUser;
    }

    /**
     * Logs in using the first saved record. The trimmed text of the field and mPassword are used
     * only on the username/password path; the token path sends the first record's uid and
     * sdkToken.
     */
    public void login() {
        String et_username = prilelor_tv_username.getText().toString().trim();
        if (TextUtils.isEmpty(et_username)) {
            toast("暂无相关账号记录");
            return;
        }
        String et_password = mPassword;
        String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
        mAllUsers = ToJsonUserDate.fromJson(allUserData);
        //过滤用户
        ArrayList<UserData> filterUser = copyUserDataList();
        //未查询到账号
        if (filterUser == null || (filterUser != null && filterUser.size() < 1)) {
            prilelor_login_iv_more.setVisibility(View.GONE);
            prilelor_tv_username.setText(null);
            mPassword = "";
            toast("暂无相关账号记录");
            return;
        }
        // user_type and login_type must be non-null, since equals is called on them.
        String isMobile = filterUser.get(0).getUser_type();
        String loginType = filterUser.get(0).getLogin_type();
        // User type "2" always takes the token path; otherwise login types "2", "3" and "4" do
        // too. For example user_type "1" with login_type "3" goes to SdkTokenlogin, while
        // user_type "1" with login_type "1" goes to DcUserModel.login.
        if (isMobile.equals("2")) {
            String userid = filterUser.get(0).getUid();
            String sdkToken = filterUser.get(0).getSdkToken();
            DcUserModel.SdkTokenlogin((Activity) mContext, userid, sdkToken);
        } else {
            //登录类型为2、3、4时使用token登录，否则使用账号密码登录
            if (!loginType.equals("2") && !loginType.equals("3") && !loginType.equals("4")) {
                DcUserModel.login((Activity) mContext, et_username, et_password);
            } else {
                String userid = filterUser.get(0).getUid();
                String sdkToken = filterUser.get(0).getSdkToken();
                DcUserModel.SdkTokenlogin((Activity) mContext, userid, sdkToken);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == prilelor_btn_login) {
            // Without consent, the keyboard is hidden and a confirm dialog is shown; confirming
            // ticks the box and calls login, and cancelling does nothing.
            if (!prilelor_iv_agree.isChecked()) {
                hideKeyboard(getCurrentFocus());
                DcConfigDialog.newInstance(getContext(), "隐私政策、用户协议以及隐私保护", "同意", "取消", "为了您让有更好的游戏体验，请您阅读并同意《隐私政策》和《用户协议》同意即等于勾选，点击同意后将直接登录游戏。", Gravity.CENTER, new DcConfigDialog.OnConfigListener() {
                    @Override
                    public void onClick() {
                        prilelor_iv_agree.setChecked(true);
                        login();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            } else {
                login();
            }

        } else if (view == iv_question) {
            Dc_GetUserPwdDialog userPwdDialog = new Dc_GetUserPwdDialog(DcContextWrapper.getActivity());
            // clearShow is called before addShow, and this dialog is then dismissed.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(userPwdDialog);
            dismiss();
        } else if (view == prilelor_tv_otherLogin) {
            // Unlike the recovery branch, this dialog is not dismissed here.
            DcAccountLoginDialog accountLoginDialog = new DcAccountLoginDialog(DcContextWrapper.getActivity());
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(accountLoginDialog);
        } else if (view == prilelor_login_ll_username) {
            //先判断是否为空
            if (popView != null) {
                // Once the popup exists it is only toggled; the -128 pixel y offset shifts it up
                // over the row.
                if (!popView.isShowing()) {
                    popView.showAsDropDown(prilelor_login_ll_username, 0, -128);
                } else {
                    popView.dismiss();
                }
            } else {
                //需要判断时间间隔
                if ((System.currentTimeMillis() - mLastivmoreTime < mTimeOut)) {
                    DcLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该接口，无法继续调用");
                    return;
                }
                // The timestamp is set before the list is checked, so even an attempt that finds
                // no accounts blocks retries for mTimeOut: a tap at 0 ms records 0, a tap at 1500
                // ms is ignored, and one at 2100 ms tries again.
                mLastivmoreTime = System.currentTimeMillis();
                String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
                mAllUsers = ToJsonUserDate.fromJson(allUserData);
                // With no saved accounts no popup is built, so popView stays null and the next tap
                // goes through the throttle again.
                if (mAllUsers != null && mAllUsers.size() > 0) {
                    initPopView();
                    if (!popView.isShowing()) {
                        popView.showAsDropDown(prilelor_login_ll_username, 0, -128);
                    } else {
                        popView.dismiss();
                    }
                }
            }
        } else if (view == prilelor_tv_agree) {
            // The URL comes from PlatformConfig, with an empty default when the key is absent.
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", ""), "用户协议");
        } else if (view == prilelor_tv_permission) {
            showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", ""), "隐私政策");
        } else if (view == prilelor_login_iv_more) {
            //先判断是否为空
            if (popView != null) {
                // Same handling as the username-row branch: toggle an existing popup, or else
                // throttle, reload and build it.
                if (!popView.isShowing()) {
                    popView.showAsDropDown(prilelor_login_ll_username, 0, -128);
                } else {
                    popView.dismiss();
                }
            } else {
                //需要判断时间间隔
                if ((System.currentTimeMillis() - mLastivmoreTime < mTimeOut)) {
                    DcLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该接口，无法继续调用");
                    return;
                }
                mLastivmoreTime = System.currentTimeMillis();
                String allUserData = PluginSDK.getInstance().getSdkUserDate().getAllUserData();
                mAllUsers = ToJsonUserDate.fromJson(allUserData);
                if (mAllUsers != null && mAllUsers.size() > 0) {
                    initPopView();
                    if (!popView.isShowing()) {
                        popView.showAsDropDown(prilelor_login_ll_username, 0, -128);
                    } else {
                        popView.dismiss();
                    }
                }
            }
        } else if (view == prilelor_ll_agree) {
            // Tapping the agreement row only ever checks the box; it never unchecks it.
            prilelor_iv_agree.setChecked(true);
        }
    }
}
