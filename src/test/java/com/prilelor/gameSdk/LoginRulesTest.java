/*
 * Checks the rules the account flows rest on: auto-login with and without a saved account, which
 * failures lead back to the login dialog, and what logout reports. Each test logs in first, then
 * edits the saved account through host.userDate before calling login again. Results are read by
 * code from host, and after host.results.clear() only results from the second attempt count.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.plugin.example.ExampleHost;
import com.plugin.example.HostCase;
import com.prilelor.gameSdk.core.PluginSdkInner;
import com.prilelor.gameSdk.result.DcBaseResult;
import com.prilelor.gameSdk.utils.UserDateCacheUtil;
import com.prilelor.gameSdk.view.dialog.DcAutoLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcLoginLoadDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: the login dispatcher, re-login on failure, logout. */
public class LoginRulesTest extends HostCase {

    @Test
    public void autoLoginWithNoSavedAccountFallsBackToTheAccountDialog() throws Exception {
        firstPlay();
        // The saved account is deleted using its own JSON, so auto-login finds nothing to use.
        host.userDate.deleteDataFile(saved().toString());
        host.core.login(activity);
        showing(DcAutoLoginDialog.class);
        // Showing the dialog also turns auto-login off.
        assertFalse(UserDateCacheUtil.getCanAutoLogin());
    }

    @Test
    public void onlyAnUnknownSessionEndsInTheReloginDialog() throws Exception {
        firstPlay();
        host.results.clear();
        // A wrong password gives a toast only: no relogin dialog, and auto-login stays allowed.
        host.userDate.saveDatatoFile(saved().put("password", "changed1").toString());
        host.core.login(activity);
        showing(DcLoginLoadDialog.class);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof DcAutoLoginDialog && latest.isShowing());
        assertTrue(UserDateCacheUtil.getCanAutoLogin());

        // Login type 2 with a session token the server does not know is the one case that reopens
        // the login dialog, turns auto-login off and signs no one in.
        host.userDate.saveDatatoFile(saved().put("login_type", "2").put("sdk_token", "st-unknown").toString());
        host.core.login(activity);
        showing(DcLoginLoadDialog.class);
        showing(DcAutoLoginDialog.class);
        assertFalse(UserDateCacheUtil.getCanAutoLogin());
        assertNull(host.result(3));
    }

    @Test
    public void logoutOutsideH5OpensNoLoginAndAFailedSwitchReportsSix() throws Exception {
        firstPlay();
        // With a non-H5 game type, logout reports result 7 with the user's id but opens no login
        // dialog.
        host.config.put("Game_Type", "native");
        PluginSdkInner.setSdkConfig(host.config);
        host.core.logout();
        assertEquals(host.result(3).getString("userid"), host.result(7).getString("uid"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DcAutoLoginDialog);

        // A failed account switch, code -1, reaches the game as result 6 with its message.
        DcPlatform.getChangeAccountCallback().onCallback(new DcBaseResult(-1, ""));
        assertEquals("切换失败", host.result(6).getString("msg"));
    }

    @Test
    public void aLoginReplyWithoutIdCheckStillSignsIn() {
        // The server leaves the id-check part out of its login reply, and a second login must
        // still report result 3.
        ExampleHost.server.omitIdCheck = true;
        try {
            firstPlay();
            host.results.clear();
            host.core.login(activity);
            waitFor(() -> host.result(3) != null);
        } finally {
            ExampleHost.server.omitIdCheck = false;
        }
    }

    private JSONObject saved() throws Exception {
        // The first saved account, which is the one the preceding login stored.
        return new JSONArray(host.userDate.getAllUserData()).getJSONObject(0);
    }
}
