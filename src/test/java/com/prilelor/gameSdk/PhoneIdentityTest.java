/*
 * Exercises SMS-code login, password reset, real-name checks and the certification query against
 * the shared example server. Each test drives the dialogs by resource name and reads the host's
 * results by code. Server switches a test turns on are reset after it, since ExampleHost.server is
 * shared by every test. The step helpers chain the dialogs a player walks through: login opens
 * quick registration, whose link leads to code login, while a later login shows the auto-login
 * dialog, whose '?' leads to the password reset.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.plugin.example.GameServer;
import com.plugin.example.ExampleHost;
import com.plugin.example.HostCase;
import com.prilelor.gameSdk.core.PluginSdkInner;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dialog.DcAccountRegDialog;
import com.prilelor.gameSdk.view.dialog.DcAgeTipsDialog;
import com.prilelor.gameSdk.view.dialog.DcAutoLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcCodeLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcCpUserAuthDialog;
import com.prilelor.gameSdk.view.dialog.DcLimitsAccountDialog;
import com.prilelor.gameSdk.view.dialog.DcUserAuthDialog;
import com.prilelor.gameSdk.view.dialog.Dc_GetUserPwdDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** SMS-code login, forgotten password, real-name checks (login, registration, game) and the certification query. */
public class PhoneIdentityTest extends HostCase {
    /** Made-up identity numbers with a valid check character: born 1990 (adult) and 2015 (minor). */
    private static final String ADULT_ID = "110101199003070011";
    private static final String MINOR_ID = "110101201506010029";

    /**
     * Shortcut to ExampleHost.server, assigned before each test.
     */
    private GameServer server;

    @Before
    public void setUpServer() {
        server = ExampleHost.server;
    }

    /** Resets the server switches. */
    @After
    public void tearDown() {
        // Without this reset, a test failing midway would leave the next one running with identity
        // checks or the curfew switched on.
        server.requireIdCheck = false;
        server.underAgeTips = false;
        server.curfew = false;
    }

    /**
     * Asks for a code, reads it back from the server and logs in. The passport saved for the user
     * must be the phone number.
     */
    @Test
    public void smsCodeLogin() throws Exception {
        DcCodeLoginDialog dialog = codeLoginDialog();
        String phone = "13900000001";
        askCode(dialog, phone);
        type(dialog, "plugin_et_vercode_plogin", server.lastSmsCode(phone));
        codeLogin(dialog);
        waitFor(() -> host.result(3) != null);
        assertEquals(phone, new JSONObject(host.userDate.getUserData()).getString("passport"));
    }

    /**
     * A 10-digit number is refused locally: a toast appears and the code button stays enabled,
     * since nothing was sent. Then a code sure to differ from the sent one must fail without a
     * code-3 result: 111111 if the real code is 000000, otherwise 000000.
     */
    @Test
    public void codeLoginRefusesAShortNumberBeforeAskingAndAWrongCode() {
        DcCodeLoginDialog dialog = codeLoginDialog();
        type(dialog, "plugin_et_username_plogin", "1390000000");
        view(dialog, "plugin_get_veticode_plogin").performClick();
        assertTrue(ShadowToast.showedToast("请输入正确的手机号码"));
        assertTrue(view(dialog, "plugin_get_veticode_plogin").isEnabled());

        String phone = "13900000002";
        askCode(dialog, phone);
        type(dialog, "plugin_et_vercode_plogin", server.lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        codeLogin(dialog);
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertNull(host.result(3));
    }

    /**
     * Registers, binds a phone on the server and resets the password with the SMS code. It then
     * checks that the old password is refused and that the auto-login dialog still logs the saved
     * account in.
     */
    @Test
    public void forgotPasswordSavesTheNewOneOnTheServerAndInTheSavedAccount() {
        String name = "player000001"; // the reset dialog wants at least 11 characters
        init();
        host.core.login(activity);
        DcAccountRegDialog reg = showing(DcAccountRegDialog.class);
        // Waits for the dialog to fill its username field before replacing the text.
        waitFor(() -> ((EditText) view(reg, "prilelor_et_username")).getText().length() > 0);
        type(reg, "prilelor_et_username", name);
        type(reg, "prilelor_et_password", "oldpass1");
        ((CheckBox) view(reg, "prilelor_iv_agree")).setChecked(true);
        view(reg, "prilelor_btn_login").performClick();
        waitFor(() -> host.result(3) != null);
        server.bindPhone(userId(), "13900000003");

        Dc_GetUserPwdDialog reset = passwordResetFromAutoLogin(name);
        // The disabled code button shows a code was asked for; only then is lastSmsCode read.
        waitFor(() -> !view(reset, "prilelor_get_veticode").isEnabled());
        type(reset, "prilelor_et_vercode", server.lastSmsCode("13900000003"));
        type(reset, "prilelor_et_password", "newpass1");
        view(reset, "prilelor_btn_changepwd").performClick();
        DcAutoLoginDialog auto = showing(DcAutoLoginDialog.class);

        DcUserModel.login(activity, name, "oldpass1");
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        // Clears results so the wait below needs a fresh code-3 result, not the one from
        // registration.
        host.results.clear();
        ((CheckBox) view(auto, "prilelor_iv_agree")).setChecked(true);
        view(auto, "prilelor_btn_login").performClick();
        waitFor(() -> host.result(3) != null);
    }

    /**
     * firstPlay's account has no bound phone, so the reset ends in a toast instead of a code.
     */
    @Test
    public void forgotPasswordTellsAnAccountWithoutPhone() {
        String name = firstPlay();
        passwordResetFromAutoLogin(name);
        waitFor(() -> ShadowToast.showedToast("您的账户未绑定手机，您可以联系客服找回密码"));
    }

    /**
     * With checks required, registration asks for a real name. An id one check character off
     * ADULT_ID is refused and the dialog stays open; ADULT_ID then logs in.
     */
    @Test
    public void realNameCheckAtRegistrationLetsAnAdultIn() {
        server.requireIdCheck = true;
        server.underAgeTips = true;
        DcUserAuthDialog auth = registeredAndAskedForRealName();
        submit(auth, "张三", "110101199003070012");
        assertTrue(ShadowToast.showedToast("证件号不正确，请重新输入"));
        assertTrue(auth.isShowing());
        submit(auth, "张三", ADULT_ID);
        waitFor(() -> host.result(3) != null);
    }

    /**
     * Primed through newInstance with a last argument of 1, an accepted check just closes the
     * dialog and posts nothing, so host.results keeps its size.
     */
    @Test
    public void realNameCheckForAnotherUserTypeOnlyCloses() throws Exception {
        String name = firstPlay();
        JSONObject user = new JSONObject().put("user_id", userId())
                .put("sdk_token", new JSONObject(host.userDate.getUserData()).getString("sdk_token"));
        int results = host.results.size();
        DcUserAuthDialog.newInstance(false, false, user.toString(), name, "", "0", 1);
        DcUserAuthDialog auth = new DcUserAuthDialog(activity);
        auth.show();
        submit(auth, "张三", ADULT_ID);
        waitFor(() -> !auth.isShowing());
        assertEquals(results, host.results.size());
    }

    /**
     * A minor who registers sees the age tips and is logged in after confirming. At a later login,
     * with checks required and the curfew on, the same minor id leads from the tips to the limits
     * dialog, with no login result.
     */
    @Test
    public void minorsGetTheAgeTipsThenLoginOrUnderCurfewTheLimits() {
        server.requireIdCheck = true;
        server.underAgeTips = true;
        submit(registeredAndAskedForRealName(), "李四", MINOR_ID);
        view(showing(DcAgeTipsDialog.class), "sure").performClick();
        waitFor(() -> host.result(3) != null);

        // At login: an unchecked account, the curfew in force.
        host.results.clear();
        // With checks off, the account made next logs in without a real-name check, so the later
        // login has to ask for one.
        server.requireIdCheck = false;
        // logAction(2) brings back the registration dialog, as the next line expects.
        PluginSdkInner.logAction(2);
        DcAccountRegDialog reg = showing(DcAccountRegDialog.class);
        waitFor(() -> ((EditText) view(reg, "prilelor_et_username")).getText().length() > 0);
        ((CheckBox) view(reg, "prilelor_iv_agree")).setChecked(true);
        view(reg, "prilelor_btn_login").performClick();
        waitFor(() -> host.result(3) != null);
        host.core.logout();
        // Both switches go on only after logout, so the auto-login of the unchecked account meets
        // them.
        server.requireIdCheck = true;
        server.curfew = true;
        host.results.clear();
        host.core.login(activity);
        DcAutoLoginDialog auto = showing(DcAutoLoginDialog.class);
        ((CheckBox) view(auto, "prilelor_iv_agree")).setChecked(true);
        view(auto, "prilelor_btn_login").performClick();
        submit(showing(DcUserAuthDialog.class), "王五", MINOR_ID);
        view(showing(DcAgeTipsDialog.class), "sure").performClick();
        showing(DcLimitsAccountDialog.class);
        assertNull(host.result(3));
    }

    /**
     * openIdCheck shows the game-facing real-name dialog. An adult id yields a code-17 result with
     * id_checks 1 and a non-empty bind_time.
     */
    @Test
    public void gameRequestedRealNameReportsTheResult() throws Exception {
        firstPlay();
        host.core.openIdCheck();
        submit(showing(DcCpUserAuthDialog.class), "赵六", ADULT_ID);
        waitFor(() -> host.result(17) != null);
        assertEquals(1, host.result(17).getInt("id_checks"));
        assertFalse(host.result(17).getString("bind_time").isEmpty());
    }

    /**
     * Before login, with sNewUid null and then empty, the query gets no answer. After login
     * exactly one code-16 result arrives, with status 0 and the user's id; the count of one proves
     * the first two calls posted nothing.
     */
    @Test
    public void certificationQueryAnswersOnlyAfterLogin() throws Exception {
        host.sdkInner.setDcConfig("sNewUid", null);
        host.core.getCertificationInfo();
        host.sdkInner.setDcConfig("sNewUid", "");
        host.core.getCertificationInfo();
        firstPlay();
        host.core.getCertificationInfo();
        waitFor(() -> host.result(16) != null);
        assertEquals(0, host.result(16).getInt("status"));
        assertEquals(userId(), host.result(16).getString("uid"));
        assertEquals(1, host.results.stream().filter(r -> (int) r[0] == 16).count());
    }

    // ---------------------------------------------------------------- steps

    /** First play offers quick registration; its phone link tries one-tap, which has no carrier here. */
    private DcCodeLoginDialog codeLoginDialog() {
        init();
        host.core.login(activity);
        view(showing(DcAccountRegDialog.class), "prilelor_tv_phoneCodeLogin").performClick();
        return showing(DcCodeLoginDialog.class);
    }

    private void askCode(DcCodeLoginDialog dialog, String phone) {
        type(dialog, "plugin_et_username_plogin", phone);
        view(dialog, "plugin_get_veticode_plogin").performClick();
        // The disabled button marks the code as sent, so the server holds one to read.
        waitFor(() -> !view(dialog, "plugin_get_veticode_plogin").isEnabled());
    }

    /**
     * Ticks the agreement box, then taps login. The result arrives asynchronously, so callers wait
     * for it.
     */
    private void codeLogin(DcCodeLoginDialog dialog) {
        ((CheckBox) view(dialog, "plugin_iv_agree")).setChecked(true);
        view(dialog, "plugin_btn_login_plogin").performClick();
    }

    /** Logs out, logs in again (the auto-login dialog), taps its '?' and asks a code for the account. */
    private Dc_GetUserPwdDialog passwordResetFromAutoLogin(String account) {
        host.core.logout();
        host.core.login(activity);
        view(showing(DcAutoLoginDialog.class), "iv_question").performClick();
        Dc_GetUserPwdDialog reset = showing(Dc_GetUserPwdDialog.class);
        // The account name is typed into the field named prilelor_et_phone.
        type(reset, "prilelor_et_phone", account);
        view(reset, "prilelor_get_veticode").performClick();
        return reset;
    }

    private DcUserAuthDialog registeredAndAskedForRealName() {
        init();
        host.core.login(activity);
        DcAccountRegDialog reg = showing(DcAccountRegDialog.class);
        waitFor(() -> ((EditText) view(reg, "prilelor_et_username")).getText().length() > 0);
        ((CheckBox) view(reg, "prilelor_iv_agree")).setChecked(true);
        view(reg, "prilelor_btn_login").performClick();
        // Callers turn requireIdCheck on first, so registration stops at the real-name dialog
        // instead of logging in.
        return showing(DcUserAuthDialog.class);
    }

    /**
     * Works on both the registration and the game's real-name dialogs, which share these three
     * view ids.
     */
    private void submit(Dialog auth, String name, String idNo) {
        type(auth, "prilelor_auth_et_username", name);
        type(auth, "prilelor_et_auth", idNo);
        view(auth, "prilelor_btn_auth").performClick();
    }

    private String userId() {
        try {
            // Reads the userid of the last code-3 result. A missing result or key becomes an
            // AssertionError, so callers need no throws clause.
            return host.result(3).getString("userid");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private android.view.View view(Dialog dialog, String name) {
        return dialog.findViewById(DcResUtils.getId(activity, name));
    }

    private void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }
}
