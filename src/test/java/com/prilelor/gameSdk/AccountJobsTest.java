/*
 * Runs each account flow end to end through the shared fixture: first-play registration, account
 * login, auto login, the saved-account drop-down, one-tap login, logout and the demo screen's
 * buttons. Tests read the results the host collected by code, 3 for a login and 7 for a logout,
 * and compare them with the account records in host.userDate. Private helpers reach the account
 * login dialog by logging out, register a further account and resolve views by resource name.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.plugin.example.HostCase;
import com.prilelor.MainActivity;
import com.prilelor.gameSdk.core.PluginSdkInner;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dialog.DcAccountLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcAccountRegDialog;
import com.prilelor.gameSdk.view.dialog.DcAutoLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcGameDailog;
import com.prilelor.gameSdk.view.dialog.DcLoginLoadDialog;
import com.prilelor.gameSdk.view.server.AlarmService;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs, each from its start to its result, against the server stand-in. */
public class AccountJobsTest extends HostCase {

    @Test
    public void firstPlayRegistersTheRandomNameAndSavesTheAccount() throws Exception {
        String name = firstPlay();
        JSONObject login = host.result(3);
        // The uid given to the game is the server userid with the package appended; for example,
        // userid 100 gives 100demo_pkg. The saved record keeps the bare userid.
        assertEquals(login.getString("userid") + "demo_pkg", login.getString("uid"));
        assertEquals(login.getString("userid"), saved(0).getString("uid"));
        assertEquals(name, saved(0).getString("passport"));

        // Registration can be opened again after a login, and it generates a new name.
        PluginSdkInner.logAction(2);
        EditText next = showing(DcAccountRegDialog.class).findViewById(id("prilelor_et_username"));
        waitFor(() -> next.getText().length() > 0);
    }

    @Test
    public void accountLoginSignsInAndShowsTheServersRefusal() throws Exception {
        String name = firstPlay();
        String password = saved(0).getString("password");
        String userId = host.result(3).getString("userid");
        DcAccountLoginDialog dialog = accountLoginDialog();
        EditText nameField = dialog.findViewById(id("prilelor_et_username"));
        EditText passwordField = dialog.findViewById(id("prilelor_et_password"));
        View button = dialog.findViewById(id("prilelor_btn_login"));
        ((CheckBox) dialog.findViewById(id("prilelor_iv_agree"))).setChecked(true);
        nameField.setText(name);
        passwordField.setText("");
        // With the terms accepted and a name entered, an empty password still keeps the button
        // disabled.
        assertFalse(button.isEnabled());

        // Clearing the results first lets the later assertNull prove that the wrong password
        // produced no login.
        host.results.clear();
        // Adding a leading character always makes the password wrong, so the refusal has to come
        // back as a toast.
        passwordField.setText("x" + password);
        button.performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(host.result(3));

        passwordField.setText(password);
        button.performClick();
        waitFor(() -> host.result(3) != null);
        assertEquals(userId, host.result(3).getString("userid"));
    }

    @Test
    public void autoLoginSignsInByPasswordOrByTokenAsTheSavedRecordSays() throws Exception {
        firstPlay();
        String userId = host.result(3).getString("userid");
        host.results.clear();
        host.core.login(activity);
        showing(DcLoginLoadDialog.class);
        waitFor(() -> host.result(3) != null);
        assertEquals(userId, host.result(3).getString("userid"));

        // A phone-type record with no password: only user.tokenLogin can sign it in.
        host.userDate.saveDatatoFile(saved(0).put("login_type", "2").put("password", "").toString());
        host.results.clear();
        host.core.login(activity);
        showing(DcLoginLoadDialog.class);
        waitFor(() -> host.result(3) != null);
        assertEquals(userId, host.result(3).getString("userid"));
    }

    @Test
    public void accountDropDownPicksAndDeletesSavedAccounts() throws Exception {
        String first = firstPlay();
        String firstPassword = saved(0).getString("password");
        // The second account is the most recent, so the login dialog pre-fills it and the first
        // account sits at row 1 of the drop-down.
        String second = register();
        DcAccountLoginDialog dialog = accountLoginDialog();
        EditText name = dialog.findViewById(id("prilelor_et_username"));
        assertEquals(second, name.getText().toString());

        dialog.findViewById(id("prilelor_login_iv_more")).performClick();
        // The drop-down is a popup window whose content view is the list; Robolectric records the
        // latest popup on the application.
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(first, ((TextView) row.findViewById(id("prilelor_login_dropdown_text"))).getText().toString());
        row.performClick();
        assertEquals(first, name.getText().toString());
        assertEquals(firstPassword, ((EditText) dialog.findViewById(id("prilelor_et_password"))).getText().toString());

        row.findViewById(id("prilelor_login_dropdown_delete")).performClick();
        // Deleting asks for confirmation in a DcGameDailog. Pressing its sure button removes the
        // record from storage, leaving only the second account.
        showing(DcGameDailog.class).findViewById(id("sure")).performClick();
        JSONArray left = new JSONArray(host.userDate.getAllUserData());
        assertEquals(1, left.length());
        assertEquals(second, left.getJSONObject(0).getString("passport"));
    }

    @Test
    public void oneTapSignsInWithTheCarriersParameters() throws Exception {
        // Giving host.jiYan code 200 and a phone parameter lets login finish without any dialog,
        // and the record it saves has type 2.
        host.jiYan.code = "200";
        host.jiYan.params = new TreeMap<>();
        host.jiYan.params.put("phone", "13900001111");
        init();
        host.core.login(activity);
        waitFor(() -> host.result(3) != null);
        assertEquals(host.result(3).getString("userid"), saved(0).getString("uid"));
        assertEquals("2", saved(0).getString("login_type"));
    }

    @Test
    public void logoutReportsTheUserStopsTheHeartbeatAndOpensLoginAgain() throws Exception {
        firstPlay();
        String userId = host.result(3).getString("userid");
        // isRunning is private, so the heartbeat state is read by reflection; the login has just
        // started it.
        assertTrue(ReflectionHelpers.<Boolean>getField(AlarmService.getInstance(), "isRunning"));
        PluginSdkInner.logAction(2);
        // A registration dialog is left open so the test can check that logout closes it.
        DcAccountRegDialog open = showing(DcAccountRegDialog.class);

        host.core.logout();
        // Result 7 carries the bare userid, unlike the login uid with its package suffix.
        assertEquals(userId, host.result(7).getString("uid"));
        assertEquals(userId, host.result(7).getString("account"));
        assertFalse(ReflectionHelpers.<Boolean>getField(AlarmService.getInstance(), "isRunning"));
        assertFalse(open.isShowing());
        showing(DcAutoLoginDialog.class);
    }

    @Test
    public void demoScreenLoginButtonStartsLoginOnTheDemoScreen() {
        init();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The demo screen's own buttons must open registration attached to that screen, not to the
        // fixture activity.
        demo.findViewById(DcResUtils.getId(demo, "init")).performClick();
        demo.findViewById(DcResUtils.getId(demo, "login")).performClick();
        DcAccountRegDialog dialog = showing(DcAccountRegDialog.class);
        assertSame(demo, activityOf(dialog));
    }

    /** Logs out (the login flow opens again) and goes on to the account login dialog. */
    private DcAccountLoginDialog accountLoginDialog() {
        host.core.logout();
        // A saved account makes login open the auto-login dialog, and its other-login link leads
        // on to the account login dialog.
        showing(DcAutoLoginDialog.class).findViewById(id("prilelor_tv_otherLogin")).performClick();
        return showing(DcAccountLoginDialog.class);
    }

    /** Quick registration as logAction opens it; returns the account name. */
    private String register() {
        // Earlier results are cleared so that waiting on code 3 sees this registration's login,
        // not the first play's.
        host.results.clear();
        PluginSdkInner.logAction(2);
        DcAccountRegDialog dialog = showing(DcAccountRegDialog.class);
        EditText name = dialog.findViewById(id("prilelor_et_username"));
        waitFor(() -> name.getText().length() > 0);
        ((CheckBox) dialog.findViewById(id("prilelor_iv_agree"))).setChecked(true);
        dialog.findViewById(id("prilelor_btn_login")).performClick();
        waitFor(() -> host.result(3) != null);
        return name.getText().toString();
    }

    private JSONObject saved(int index) throws Exception {
        // Reads the stored account list fresh on each call, so it reflects writes made by the
        // flows and by the test.
        return new JSONArray(host.userDate.getAllUserData()).getJSONObject(index);
    }

    private int id(String name) {
        return DcResUtils.getId(activity, name);
    }

    /**
     * Dialog contexts are usually theme wrappers, so base contexts are unwrapped until an Activity
     * is reached. A chain with no Activity in it ends in a ClassCastException.
     */
    private static Context activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof android.app.Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
