/*
 * Collects a player's name and ID card number, checks them locally, then submits them for
 * server-side real-name verification and routes the player by the age result. A verified
 * submission triggers a second request by user id. Its id_check object sets the globals
 * DcConfig.JYSL_AGE_STATUS and DcConfig.idno_checks and is reported to the game with result code
 * 17. It then decides between reporting login directly and handing off to DcCpAgeTipsDialog. User
 * id and token come from the static mJsonData when newInstance has filled it, otherwise from
 * DcPlatform's current user data.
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
import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.controller.CommontController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.manager.InputTextManager;
import com.prilelor.gameSdk.utils.AppUtil;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.IDCardUtil;
import com.prilelor.gameSdk.view.server.AlarmService;
import com.plugin.standard.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcCpUserAuthDialog extends DcBaseDialog implements View.OnClickListener {

    private EditText prilelor_auth_et_username;
    private EditText prilelor_et_auth;
    private Button prilelor_btn_auth;
    private TextView iv_question;

    public DcCpUserAuthDialog(Context activity) {
        super(activity);
    }

    /**
     * Static and shared by all instances. It outlives a dismissed dialog and is replaced only by a
     * later successful newInstance call.
     */
    private static JSONObject mJsonData = null;

    /**
     * Only parses sdate into mJsonData; on malformed JSON the exception is printed and the earlier
     * value remains.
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
        // The player cannot skip verification by tapping outside or pressing back.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("prilelor_account_userauth_v2", "layout", getContext()));
        prilelor_auth_et_username = (EditText) findViewById(DcResUtils.getId(getContext(), "prilelor_auth_et_username"));
        prilelor_et_auth = (EditText) findViewById(DcResUtils.getId(getContext(), "prilelor_et_auth"));
        prilelor_btn_auth = (Button) findViewById(DcResUtils.getId(getContext(), "prilelor_btn_auth"));
        iv_question = (TextView) findViewById(DcResUtils.getId(getContext(), "iv_question"));
        initData();
    }

    protected void initData() {
        InputTextManager.with(DcContextWrapper.getActivity())
                .addView(prilelor_auth_et_username)
                .addView(prilelor_et_auth)
                .setMain(prilelor_btn_auth)
                .build();
        prilelor_btn_auth.setOnClickListener(this);
        iv_question.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == prilelor_btn_auth) {
            // Both inputs are trimmed, so a name made only of spaces counts as empty.
            String str_name = prilelor_auth_et_username.getText().toString().trim();
            String str_idcard = prilelor_et_auth.getText().toString().trim();
            // Checks run in a fixed order and stop at the first failure with its own toast: empty
            // name, illegal name, empty ID number, invalid ID number. For example, a valid name
            // with an empty ID field reports only the missing ID.
            if (str_name.equals("")) {
                Toast.makeText(DcContextWrapper.getActivity(), "请填写您的姓名", Toast.LENGTH_SHORT).show();
                return;
            } else if (!AppUtil.isLegalName(str_name)) {
                Toast.makeText(DcContextWrapper.getActivity(), "请输入正确的实名认证信息", Toast.LENGTH_SHORT).show();
                return;
            } else if (str_idcard.equals("")) {
                Toast.makeText(DcContextWrapper.getActivity(), "请填写您的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            } else if (!IDCardUtil.isIdCardNum(str_idcard)) {
                Toast.makeText(DcContextWrapper.getActivity(), "证件号不正确，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only input that passes every check reaches the server request.
            hideKeyboard(getCurrentFocus());
            goCertification(str_name, str_idcard);
        } else if (view == iv_question) {
            DcCustomerDialog customerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            customerDialog.show();
        }
    }

    private void goCertification(String str_name, String str_idcard) {
        String userId;
        String sdk_token;

        // When mJsonData has content, both values come from it, and an absent key becomes an empty
        // string instead of aborting. The token key read here is sdk_token, whereas goLogin reads
        // token.
        if (mJsonData != null &&
                mJsonData.length() > 0) {
            if (mJsonData.has("user_id")) {
                userId = mJsonData.optString("user_id");
            } else {
                userId = "";
            }
            if (mJsonData.has("sdk_token")) {
                sdk_token = mJsonData.optString("sdk_token");
            } else {
                sdk_token = "";
            }
        } else {
            // Without mJsonData, the logged-in user from DcPlatform is required; if there is none,
            // a toast is shown and no request is sent.
            if (DcPlatform.getInstance().getUserData() == null) {
                Toast.makeText(mContext, "未查找到用户信息", Toast.LENGTH_SHORT).show();
                return;
            }
            userId = DcPlatform.getInstance().getUserData().getUserUid();
            sdk_token = DcPlatform.getInstance().getUserData().getSdkToken();
        }
        // userId can be null only on the DcPlatform path, since the JSON path yields a string or
        // an empty string. An empty id is still sent.
        if (userId != null) {
            CommontController.SdkIdCheck(userId, sdk_token,
                    str_name, str_idcard, new SdkCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                // A status of 0 counts as failed verification and leaves this
                                // dialog open for another try; any other value moves on to the age
                                // lookup.
                                if (jsonObject.getInt("status") == 0) {
                                    Toast.makeText(DcContextWrapper.getActivity(), "验证失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    setAuthAge();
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
    }

    /**
     * Resolves the user id the same way as goCertification, then asks the server for the account's
     * stored ID-check record.
     */
    private void setAuthAge() {
        String userId;
        if (mJsonData != null &&
                mJsonData.length() > 0) {
            if (mJsonData.has("user_id")) {
                userId = mJsonData.optString("user_id");
            } else {
                userId = "";
            }
        } else {
            if (DcPlatform.getInstance().getUserData() == null) {
                Toast.makeText(mContext, "未查找到用户信息", Toast.LENGTH_SHORT).show();
                return;
            }
            userId = DcPlatform.getInstance().getUserData().getUserUid();
        }
        CommontController.authByUserId(userId, new SdkCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String id_check = jsonObject.optString("id_check");
                    // id_check arrives as a string holding JSON, so it is parsed a second time. If
                    // it is absent, optString gives an empty string and parsing throws, which
                    // skips every step below.
                    JSONObject idcheckJS = new JSONObject(id_check);
                    // optInt returns 0 for a missing key, so an absent age_status or status is
                    // stored as 0.
                    DcConfig.JYSL_AGE_STATUS = idcheckJS.optInt("age_status");
                    int status = idcheckJS.optInt("status");
                    DcConfig.idno_checks = status;
                    try {
                        JSONObject initInfo = new JSONObject();
                        initInfo.put("bind_time", idcheckJS.optString("bind_time"));
                        initInfo.put("id_checks", status);
                        // Result code 17 tells the game the bind time and check status. A failure
                        // building this object is caught on its own, so the routing below still
                        // runs.
                        PluginSDK.getInstance().getResultCallback().onResult(17, initInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An age_status of 0 goes through the age-tips path; any other value reports
                    // login straight away.
                    if (DcConfig.JYSL_AGE_STATUS == 0) {
                        goLoginOrLowAge();
                    } else {
                        goLogin();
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
     * Reports login only when mJsonData has content, building the same payload as
     * DcCpAgeTipsDialog. A missing user_id, token or openid throws and skips the callback and
     * AlarmService, but the dialog is still dismissed.
     */
    private void goLogin() {
        if (mJsonData != null &&
                mJsonData.length() > 0) {
            try {
                JSONObject userInfo = new JSONObject();
                userInfo.put("uid", mJsonData.getString("user_id"));
                userInfo.put("userid", mJsonData.getString("user_id"));
                userInfo.put("account", mJsonData.getString("user_id"));
                userInfo.put("token", mJsonData.getString("token"));
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("openid", mJsonData.getString("openid"));
                userInfo.put("extra", new JSONObject(extraMap));
                PluginSDK.getInstance().getResultCallback().onResult(3, userInfo);
                // Started only after the login result has been delivered.
                AlarmService.getInstance().startRunnable();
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

    private void goLoginOrLimits() {

        if (DcConfig.JYSL_LIMITSTIPS_STATE == 0) {
            goLogin();
        } else {
            DcLimitsAccountDialog limitsDialog = new DcLimitsAccountDialog(DcContextWrapper.getActivity());
            limitsDialog.replaceResource("温馨提示", "确认");
            limitsDialog.setDialogListener(new DcLimitsAccountDialog.TipsDialogListener() {
                @Override
                public void onclick() {
                    PluginSDK.getInstance().getUserCallBack().logout();
                }
            });
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(limitsDialog);
            dismiss();
        }
    }

    private void goLoginOrLowAge() {
        DcLogUtil.d("未成年人信息=" + DcConfig.JYSL_AGE_TIPS_STATE);
        // A tips state of 0 skips the tip dialog and logs in directly.
        if (DcConfig.JYSL_AGE_TIPS_STATE == 0) {
            goLogin();
        } else {
            DcCpAgeTipsDialog ageTipsDialog = new DcCpAgeTipsDialog(DcContextWrapper.getActivity());
            if (mJsonData != null &&
                    mJsonData.length() > 0) {
                // DcCpAgeTipsDialog keeps its own static copy, which this hands over as a string.
                // When mJsonData is empty, the tip dialog keeps whatever an earlier call left, or
                // null.
                DcCpAgeTipsDialog.newInstance(mJsonData.toString());
            }
            // Pending DialogManager dialogs are cleared so the tip dialog is queued alone, and
            // this dialog is dismissed in favour of it.
            DialogManager.getInstance().clearShow();
            DialogManager.getInstance().addShow(ageTipsDialog);
            dismiss();
        }
    }
}
