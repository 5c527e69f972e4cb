/*
 * Shows a non-cancellable real-name verification dialog that collects a name and an ID-card
 * number, checks them locally, and submits them to the server through CommontController. The
 * static newInstance is expected to run before the dialog is shown, because it fills the static
 * fields that every later step reads: the parsed user JSON, the credentials, the registration and
 * mobile flags, and the user type. After any server status other than 0, the dialog requests the
 * user's age status and writes it into DcConfig. It then finishes the login through DcUserModel,
 * hands over to an age-tips dialog via DialogManager, or simply closes, depending on the user type
 * and the age status.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.controller.CommontController;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.manager.InputTextManager;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.AppUtil;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.IDCardUtil;
import com.plugin.standard.SdkCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证窗口
 */
public class DcUserAuthDialog extends DcBaseDialog implements View.OnClickListener{
    private EditText prilelor_auth_et_username;
    private EditText prilelor_et_auth;
    private Button prilelor_btn_auth;
    private TextView iv_question;

    /**
     * Static, so the values set by newInstance are shared by every instance and stay until the
     * next newInstance call; user_id and sdk_token are read from here.
     */
    private static JSONObject mJsonData=null;
    private static String musername="";
    private static String mpassword="";
    private static boolean misreg=false;
    private static boolean mismobile=false;
    /**
     * Value 0 sends setAuthAge down the login-continuation path; any other value only closes the
     * dialog after the age query.
     */
    private static int muserType=0;

    public DcUserAuthDialog(Context activity) {
        super(activity);
    }

    /**
     * Overwrites all shared static state for the next dialog shown.
     */
    public static void newInstance(boolean isReg,boolean isMobile,String userJson,String username,String password,String idcheck,int usertype){
        misreg=isReg;
        mismobile=isMobile;
        try{
            // A parse failure is only printed, so mJsonData keeps whatever value it had before
            // this call.
            mJsonData=new JSONObject(userJson);
        }catch(JSONException e){
            e.printStackTrace();
        }
        musername=username;
        mpassword=password;
        muserType=usertype;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With both flags off, the dialog closes only through the dismiss calls in this class, so
        // touching outside or pressing back cannot skip verification.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The layout and view ids are resolved by name at runtime through DcResUtils.
        setContentView(DcResUtils.getIdByName("prilelor_account_userauth_v2", "layout", getContext()));
        prilelor_auth_et_username = (EditText) findViewById(DcResUtils.getId(getContext(), "prilelor_auth_et_username"));
        prilelor_et_auth = (EditText) findViewById(DcResUtils.getId(getContext(), "prilelor_et_auth"));
        prilelor_btn_auth = (Button) findViewById(DcResUtils.getId(getContext(), "prilelor_btn_auth"));
        iv_question = (TextView) findViewById(DcResUtils.getId(getContext(), "iv_question"));
        initData();
    }

    protected void initData() {
        // Registers both input fields with the submit button as the main view.
        InputTextManager.with(DcContextWrapper.getActivity()).addView(prilelor_auth_et_username).addView(prilelor_et_auth).setMain(prilelor_btn_auth).build();
        prilelor_btn_auth.setOnClickListener(this);
        iv_question.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order: name empty, name legality, ID empty, ID format. The first
        // failure shows a toast and stops, so an empty name together with a bad ID only reports
        // the name.
        if (view == prilelor_btn_auth) {
            String str_name = prilelor_auth_et_username.getText().toString().trim();
            String str_idcard = prilelor_et_auth.getText().toString().trim();
            if (str_name.equals("")) {
                Toast.makeText(DcContextWrapper.getActivity(), "请填写您的姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if(!AppUtil.isLegalName(str_name)){
                Toast.makeText(DcContextWrapper.getActivity(), "请输入正确的实名认证信息", Toast.LENGTH_SHORT).show();
                return;
            }
            if (str_idcard.equals("")) {
                Toast.makeText(DcContextWrapper.getActivity(), "请填写您的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!IDCardUtil.isIdCardNum(str_idcard)) {
                Toast.makeText(DcContextWrapper.getActivity(), "证件号不正确，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyboard is hidden only after every local check has passed.
            hideKeyboard(getCurrentFocus());
            goCertification(str_name, str_idcard);
        } else if (view == iv_question) {
            DcCustomerDialog customerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            customerDialog.show();
        }
    }

    /**
     * 去认证
     */
    private void goCertification(String str_name ,String str_idcard){
        // For org.json, optString returns an empty string rather than null when a key is absent.
        final String userid = mJsonData.optString("user_id");
        final String sdk_token = mJsonData.optString("sdk_token");
        if (userid != null) {
            CommontController.SdkIdCheck(userid, sdk_token,str_name, str_idcard, new SdkCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        //status  0 验证失败   1  验证成功  2审核中
                        int status = data.getInt("status");
                        // Status 0 toasts a failure and returns before the event and the age
                        // query, so the dialog stays open for another try. Status 2 (under review)
                        // and any other value both continue exactly like success.
                        if (status == 0) {
                            Toast.makeText(DcContextWrapper.getActivity(), "验证失败", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (data.optInt("status") == 2) {
                            Toast.makeText(DcContextWrapper.getActivity(), "你的信息正在审核中!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DcContextWrapper.getActivity(), "验证成功!", Toast.LENGTH_SHORT).show();
                        }
                        // Sent for status 2 as well as status 1.
                        EventController.sendEvent("write_realname_success","event","","");
                        // 请求防沉迷资讯
                        setAuthAge();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(JSONArray data) {

                }

                // Failure and completion do nothing here, so a failed request shows no message and
                // leaves the dialog open.
                @Override
                public void onFail(JSONObject data) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Fetches the user's record and reads id_check, a JSON string nested inside it. It stores
     * age_status and status in the DcConfig globals, then branches on muserType and the age
     * status.
     */
    private void setAuthAge(){
        final String userId = mJsonData.optString("user_id");
        CommontController.authByUserId(userId, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String id_check = jsonObject.optString("id_check");
                    // The nested string is parsed a second time. If it is missing, optString gives
                    // an empty string, the constructor throws, and the catch below only prints the
                    // error, so the dialog stays open.
                    JSONObject idcheckJS = new JSONObject(id_check);
                    DcConfig.JYSL_AGE_STATUS = idcheckJS.optInt("age_status");
                    int status = idcheckJS.optInt("status");
                    DcConfig.idno_checks = status;
                    // For user type 0, the fresh status is written back into the shared JSON, so
                    // the later login parse and the age-tips handoff both carry it.
                    if(muserType==0){
                        // 查询成功后写回认证状态
                        mJsonData.put("id_check",status);
                    }
                    if(muserType==0){
                        // With user type 0, age_status 0 leads to goLoginOrLowAge and any other
                        // value, for example 1, leads straight to goLogin.
                        if (DcConfig.JYSL_AGE_STATUS == 0) {
                            goLoginOrLowAge();
                        } else{
                            goLogin();
                        }
                    } else{
                        // Non-zero user types only close the dialog; no login parse happens.
                        dismiss();
                    }
                } catch (JSONException e) {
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

    /**
     * Dismisses first, then passes the shared JSON and credentials to
     * DcUserModel.parseSuccessLogin. In all four branches the final flag equals mismobile, so
     * misreg does not change the call.
     */
    private void goLogin() {
        dismiss();
        if(misreg){
            if(mismobile){
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, true);
            }else{
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, false);
            }
        }else{
            if(!mismobile){
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, false);
            }else{
                DcUserModel.parseSuccessLogin(DcContextWrapper.getActivity(), mJsonData, musername, mpassword, true);
            }
        }
    }

    /**
     * 登录时检查是否开启防沉迷和适龄提示
     */
    private void goLoginOrLimits(){
        if(DcConfig.JYSL_LIMITSTIPS_STATE==0){
            goLogin();
        }else{
            DcLimitsAccountDialog limitsDialog=new DcLimitsAccountDialog(DcContextWrapper.getActivity());
            limitsDialog.replaceResource("温馨提示","确认");
            limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                @Override
                public void onclick() {
                    //游戏下线
                    PluginSDK.getInstance().getUserCallBack().logout();
                }
            });
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(limitsDialog);
            dismiss();
        }
    }

    private void goLoginOrLowAge(){
        DcLogUtil.d("未成年人信息="+DcConfig.JYSL_AGE_TIPS_STATE);
        // A tips state of 0 means no age tip is configured, so the login completes at once.
        if(DcConfig.JYSL_AGE_TIPS_STATE==0){
            goLogin();
        }else{
            DcAgeTipsDialog ageTipsDialog=new DcAgeTipsDialog(DcContextWrapper.getActivity());
            DialogManager.getInstance().clearShow();
            // The order is clearShow, then newInstance, then addShow. This empties the queue and
            // loads the shared state into the age-tips dialog before it is queued. The check
            // status goes in as a string and the user type is forced to 0.
            DcAgeTipsDialog.newInstance(misreg, mismobile,mJsonData.toString(),musername,mpassword,DcConfig.idno_checks+"",0);
            DialogManager.getInstance().addShow(ageTipsDialog);
            // This dialog closes once the age-tips dialog has taken over the flow.
            dismiss();
        }
    }
}
