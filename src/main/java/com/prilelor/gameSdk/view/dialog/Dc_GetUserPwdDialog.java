/*
 * Shows a non-cancellable password-reset dialog where the user enters an account or phone,
 * requests an SMS code, and then submits that code with a new password. A code request first
 * resolves the typed account to its bound phone and uid through CommontController.phoneByUsername.
 * DcCommonModel then sends the code and drives the countdown view, and that lookup success sets
 * the isFirClickCode flag that resetPassword requires. A successful reset updates the locally
 * saved credentials when the account matches the saved user, then replaces the dialog queue with
 * an auto-login dialog.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.controller.CommontController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.manager.InputTextManager;
import com.prilelor.gameSdk.model.DcCommonModel;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.prilelor.gameSdk.utils.UserData;
import com.prilelor.gameSdk.view.widget.CountdownView;
import com.plugin.standard.SdkCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：重置密码
 */
public class Dc_GetUserPwdDialog extends DcBaseDialog implements View.OnClickListener {

    private EditText prilelor_et_vercode;
    private EditText prilelor_et_password;
    private Button prilelor_btn_changepwd;
    private CountdownView prilelor_get_veticode;
    private TextView iv_question,prilelor_login_tv;
    private EditText prilelor_et_phone;
    /**
     * Becomes true after the first successful phone lookup and is never reset, so later submits in
     * the same dialog need no new code request.
     */
    private boolean isFirClickCode=false;

    public Dc_GetUserPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("prilelor_forgetpwd_v4", "layout", getContext()));

        // Views are looked up through a String-name overload of findViewById.
        prilelor_et_vercode = (EditText) findViewById("prilelor_et_vercode");
        prilelor_et_password = (EditText) findViewById("prilelor_et_password");
        prilelor_et_phone = (EditText) findViewById("prilelor_et_phone");
        prilelor_btn_changepwd = (Button) findViewById("prilelor_btn_changepwd");
        prilelor_get_veticode = (CountdownView) findViewById("prilelor_get_veticode");
        iv_question = (TextView) findViewById("iv_question");
        prilelor_login_tv = (TextView) findViewById("prilelor_login_tv");
        InputTextManager.with(DcContextWrapper.getActivity()).addView(prilelor_et_vercode).addView(prilelor_et_password).addView(prilelor_et_phone).setMain(prilelor_btn_changepwd).build();
        prilelor_get_veticode.setOnClickListener(this);
        prilelor_btn_changepwd.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        prilelor_login_tv.setOnClickListener(this);
    }

    /**
     * description：重置密码请求
     **/
    private void resetPassword(String phonenum, String smsCode, String nomalPwd) {
        // Checks run in order, and the first failure toasts and stops: code requested, phone
        // empty, code empty, phone shorter than 11 characters, password empty, password length
        // outside 6 to 12. For example, a 5-character or 13-character password is rejected, while
        // lengths 6 and 12 pass. A phone longer than 11 characters passes this check.
        if(!isFirClickCode){
            toast("请先获取验证码");
        }else if (TextUtils.isEmpty(phonenum)) {
            toast("请输入手机号码");
        } else if (TextUtils.isEmpty(smsCode)) {
            toast("请输入验证码");
        } else if (phonenum.length() < 11) {
            toast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(nomalPwd)) {
            toast("请输入密码");
        } else if (nomalPwd.length() < 6 || nomalPwd.length() > 12) {
            toast("密码长度过长/过短,请输入6-12个字母或数字");
        } else {
            hideKeyboard(getCurrentFocus());
            CommontController.SdkEditPwd(phonenum, smsCode, nomalPwd, new SdkCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Builds a UserData object from the stored user data held by PluginSDK.
                    UserData userData = new UserData(PluginSDK.getInstance().getSdkUserDate().getUserData());
                    // Local credentials are updated only when the reset account matches the newest
                    // saved account's user name. Other accounts just get the success path.
                    if(userData!=null && phonenum.equals(userData.getUserName())){
                        userData.setPassword(nomalPwd);
                        if(DcUserModel.getLoginUserInfo()!=null && DcUserModel.getLoginUserInfo().getUserName()!=null && DcUserModel.getLoginUserInfo().getUserName().equals(phonenum)){
                            DcUserModel.getLoginUserInfo().setPassword(nomalPwd);
                        }
                        // Re-saves the account under the typed phone with the new password,
                        // keeping the stored uid and token. The next line turns auto-login off.
                        PluginSDK.getInstance().getSdkUserDate().saveLoginUser(mContext, phonenum, nomalPwd,userData.getUid(), userData.getSdkToken(),  false);
                        SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "autoLogin", "NO");
                        // Marks the stored login type as "1" before the data is handed to
                        // DcPlatform and written to file.
                        userData.setLogin_type("1");
                        DcPlatform.getInstance().setUserData(userData);
                        PluginSDK.getInstance().getSdkUserDate().saveDatatoFile(userData.toString());
                    }
                    toast("找回密码成功!");
                    // Stops the code countdown before the dialog is replaced.
                    prilelor_get_veticode.stop();
                    DcAutoLoginDialog autoLoginDialog=new DcAutoLoginDialog(DcContextWrapper.getActivity());
                    // clearShow empties the queue before the auto-login dialog is added, and
                    // DestoryInstance then dismisses this dialog.
                    DialogManager.getInstance().clearShow();
                    DialogManager.getInstance().addShow(autoLoginDialog);
                    DestoryInstance();
                }

                @Override
                public void onSuccess(JSONArray data) {

                }

                // A failed reset shows no message from this callback.
                @Override
                public void onFail(JSONObject data) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == prilelor_btn_changepwd) {
            String phonenum = prilelor_et_phone.getText().toString().trim();
            String smsCode = prilelor_et_vercode.getText().toString().trim();
            String nomalPwd = prilelor_et_password.getText().toString().trim();
            resetPassword(phonenum, smsCode, nomalPwd);
        } else if (view == prilelor_get_veticode) {
            String phonenum = prilelor_et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phonenum)) {
                toast("请输入账号或已绑定账号");
                return;
            }
            // The typed text may be an account name or a phone; the server answers with the uid
            // and the bound phone.
            CommontController.phoneByUsername(phonenum, new SdkCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String user_id = jsonObject.optString("uid");
                    String mPhone = jsonObject.optString("phone");
                    String maskPhone = jsonObject.optString("maskPhone");
                    if(!isFirClickCode){
                        isFirClickCode=true;
                    }
                    // The code goes to the phone returned by the server, not to the typed text,
                    // with the purpose key "editpwd".
                    DcCommonModel.getVerCode(prilelor_get_veticode, mPhone, user_id, "editpwd");
                }

                @Override
                public void onSuccess(JSONArray jsonObject) {

                }

                @Override
                public void onFail(JSONObject jsonObject) {
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Any failure code other than 101 shows the unbound-phone hint; code 101 stays
                    // silent here.
                    if (code != 101) {//101时此处不提示
                        toast("您的账户未绑定手机，您可以联系客服找回密码");
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (view == iv_question) {
            DcCustomerDialog customerDialog=new DcCustomerDialog(DcContextWrapper.getActivity());
            customerDialog.show();
        }else if (view == prilelor_login_tv) {
            //返回账号登录
            DcAccountLoginDialog accountLoginDialog=new DcAccountLoginDialog(DcContextWrapper.getActivity());
            // Replaces the queued dialogs with the account-login dialog.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(accountLoginDialog);
        }
    }

    public void DestoryInstance(){
        // 销毁弹窗
        dismiss();
    }

    /**
     * Returns true only for exactly 11 digits starting with 1, because the anchors make find match
     * the whole string. For example, "13800000000" passes, while "23800000000" and a 10-digit
     * number fail; empty or null input returns false.
     */
    protected boolean isMobileNumCorrect(String mobileNum) {
        if (!TextUtils.isEmpty(mobileNum)) {
            Pattern pattern = Pattern.compile("^[1][\\d]{10}$");
            Matcher matcher = pattern.matcher(mobileNum);
            return matcher.find();
        }
        return false;
    }
}
