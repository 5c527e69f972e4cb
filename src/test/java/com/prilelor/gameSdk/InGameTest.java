/*
 * Plays through what the plug-in does after login: role reports, the float ball with its web user
 * centre, the age notice icon, customer service and the exit dialog. Each test logs in through the
 * HostCase helpers, then finds the plug-in's windows through Robolectric's window manager shadow
 * and its dialogs through showing. Web pages are checked both by the URL the WebView last loaded
 * and by fetching that URL from the example server. Shared init replies are copied and put back in
 * finally, and each test ends with a logout so the plug-in's singletons start clean.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.plugin.example.ExampleHost;
import com.plugin.example.HostCase;
import com.prilelor.gameSdk.core.PluginSdkInner;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dcfloat.DcFloatUserCentenDialog;
import com.prilelor.gameSdk.view.dialog.DcAccountRegDialog;
import com.prilelor.gameSdk.view.dialog.DcAutoLoginDialog;
import com.prilelor.gameSdk.view.dialog.DcCustomerDialog;
import com.prilelor.gameSdk.view.dialog.DcGameDailog;
import com.prilelor.gameSdk.view.dialog.DcLimitsAccountDialog_v2;
import com.prilelor.gameSdk.view.dialog.ExitDialog;
import com.prilelor.gameSdk.view.widget.NetImageView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import pl.droidsonroids.gif.GifImageView;

/** What the game does once it is in: role reports, float ball, age notice, customer service, exit. */
public class InGameTest extends HostCase {

    /**
     * No role report counts until a role is stored; once one is, create, enter and level-up each
     * send an event and update the saved account.
     */
    @Test
    public void roleReportsGoOutOnceTheHostStoredARole() throws Exception {
        firstPlay();
        // With no role level, and then with level 0 but no stored role, none of the three calls
        // may send a statistics event.
        host.sdkInner.setDcConfig("sRoleLevel", null);
        host.core.createRole();
        host.core.enterGame();
        host.sdkInner.setDcConfig("sRoleLevel", 0);
        host.core.roleUpLevel();
        assertFalse(host.statistics.events.contains("createRoleEvent") || host.statistics.events.contains("enterGameEvent")
                || host.statistics.events.contains("roleUpEvent"));

        storeRole("s9", "Nine", "Hero");
        host.core.createRole();
        // The saved account takes the server name and role name stored before each call, so
        // enterGame overwrites what createRole wrote.
        assertEquals("Nine", savedAccount().getString("service_name"));
        assertEquals("Hero", savedAccount().getString("role_name"));
        storeRole("s10", "Ten", "Hero2");
        host.core.enterGame();
        assertEquals("Ten", savedAccount().getString("service_name"));
        assertEquals("Hero2", savedAccount().getString("role_name"));
        host.sdkInner.setDcConfig("sRoleLevel", 13);
        host.core.roleUpLevel();
        // Only the last three events are compared, because login may already have added others to
        // the list.
        assertEquals(List.of("createRoleEvent", "enterGameEvent", "roleUpEvent"),
                host.statistics.events.subList(host.statistics.events.size() - 3, host.statistics.events.size()));
    }

    @Test
    public void gameCallsBeforeAnyLoginPassQuietly() {
        // With no user stored, these calls must finish without throwing; the test has no assertion
        // of its own.
        host.sdkInner.setDcConfig("sUid", null);
        host.sdkInner.setDcConfig("sUserName", null);
        init();
        host.core.arriveRole();
        host.core.onPause();
        host.core.onResume();
        host.core.onStop();
    }

    @Test
    public void floatBallOpensTheSignedUserCentre() throws Exception {
        String account = firstPlay();
        host.sdkInner.setDcConfig("sRoleLevel", null); // a tap before the role reports no level
        // A tap, a down then an up 50 ms apart, is used instead of performClick so the ball's
        // touch handling sees a real press.
        tap(window(GifImageView.class));
        DcFloatUserCentenDialog centre = showing(DcFloatUserCentenDialog.class);
        WebView page = centre.findViewById(id("prilelor_centen_webview"));
        String url = shadowOf(page).getLastLoadedUrl();
        // The page the centre loads carries the logged-in account, so the URL identifies the user
        // to the server.
        assertTrue(fetch(url).contains("账号：" + account));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link to another site is handed to the system as an activity start, and the WebView
        // stays on the centre page.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link on the centre's own page, here with an extra query parameter, loads inside the
        // WebView.
        client.shouldOverrideUrlLoading(page, url + "&tab=2");
        assertEquals(url + "&tab=2", shadowOf(page).getLastLoadedUrl());
        // The page's JavaScript bridge closes the dialog with closeweb.
        bridge(page).closeweb();
        assertFalse(centre.isShowing());

        tap(window(GifImageView.class));
        centre = showing(DcFloatUserCentenDialog.class);
        // logoutweb logs out: result 7 is reported, the centre closes and the float ball leaves
        // the window.
        bridge(centre.findViewById(id("prilelor_centen_webview"))).logoutweb();
        waitFor(() -> host.result(7) != null);
        assertFalse(centre.isShowing());
        assertNull(window(GifImageView.class));
    }

    @Test
    public void userCentreCarriesAnAccountNameWithReservedCharacters() throws Exception {
        init();
        host.core.login(activity);
        DcAccountRegDialog reg = showing(DcAccountRegDialog.class);
        EditText name = reg.findViewById(id("prilelor_et_username"));
        waitFor(() -> name.getText().length() > 0);
        // A name with & and # would split the query or start a fragment unless the URL encodes it.
        name.setText("ab&c#d");
        ((CheckBox) reg.findViewById(id("prilelor_iv_agree"))).setChecked(true);
        reg.findViewById(id("prilelor_btn_login")).performClick();
        waitFor(() -> host.result(3) != null);
        tap(window(GifImageView.class));
        String url = shadowOf((WebView) showing(DcFloatUserCentenDialog.class).findViewById(id("prilelor_centen_webview")))
                .getLastLoadedUrl();
        // The name decodes back whole from the query, and the page shows it with & escaped as
        // HTML.
        assertEquals("ab&c#d", Uri.parse(url).getQueryParameter("accounts_name"));
        assertTrue(fetch(url).contains("账号：ab&amp;c#d"));
    }

    @Test
    public void iconsComeBackAfterTheirWindowWentAwayBeforeLogout() throws Exception {
        JSONObject initReply = ExampleHost.server.initReply;
        // isShowSdkAge 1 makes the age notice icon appear along with the float ball.
        ExampleHost.server.initReply = new JSONObject(initReply.toString()).put("isShowSdkAge", 1);
        try {
            firstPlay();
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // Both icons are removed behind the plug-in's back, then logout and a new login must
            // add them again.
            manager.removeViewImmediate(window(NetImageView.class)); // as when the game's window is gone
            manager.removeViewImmediate(window(GifImageView.class));
            host.core.logout();
            relogin();
            assertTrue(window(NetImageView.class) != null);
            assertTrue(window(GifImageView.class) != null);
        } finally {
            ExampleHost.server.initReply = initReply;
        }
    }

    @Test
    public void ageNoticeIconShowsTheInitContentUntilTheRoleIsIn() throws Exception {
        JSONObject initReply = ExampleHost.server.initReply;
        ExampleHost.server.initReply = new JSONObject(initReply.toString())
                .put("isShowSdkAge", 1).put("sdk_age_adaptation_content", "本游戏适合16岁以上玩家");
        try {
            firstPlay();
            // The age icon's notice shows the content from the init reply, and its question icon
            // opens customer service.
            window(NetImageView.class).performClick();
            DcLimitsAccountDialog_v2 notice = showing(DcLimitsAccountDialog_v2.class);
            assertEquals("本游戏适合16岁以上玩家", text(notice, "plugin_lim_dialog_message3"));
            assertEquals("确认", text(notice, "plugin_lim_sure3"));
            notice.findViewById(id("plugin_lim_iv_question3")).performClick();
            showing(DcCustomerDialog.class).dismiss();

            // The icon leaves at logout, returns with the next login and goes away once a role is
            // created.
            host.core.logout();
            assertNull(window(NetImageView.class));
            relogin();
            assertTrue(window(NetImageView.class) != null);
            host.core.createRole();
            assertNull(window(NetImageView.class));
        } finally {
            ExampleHost.server.initReply = initReply;
        }
    }

    @Test
    public void customerServiceCarriesTheUserAndDialsTheInitNumber() throws Exception {
        String account = firstPlay();
        storeRole("s9", "Nine", "Hero Two");
        // Action 1 opens the customer service dialog directly.
        PluginSdkInner.logAction(1);
        DcCustomerDialog service = showing(DcCustomerDialog.class);
        String url = shadowOf((WebView) service.findViewById(id("dc_webview"))).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        // The page gets the user id, server id and role name from the stored role; the space in
        // the role name decodes back intact.
        assertEquals("kefu", uri.getQueryParameter("page"));
        assertEquals(host.result(3).getString("userid"), uri.getQueryParameter("user_id"));
        assertEquals("s9", uri.getQueryParameter("server_id"));
        assertEquals("Hero Two", uri.getQueryParameter("role_name"));
        String html = fetch(url);
        assertTrue(html, html.contains("账号：" + account) && html.contains("区服：s9") && html.contains("角色：Hero Two"));

        // The phone icon asks first, then dials the number from the init reply with ACTION_DIAL,
        // so nothing is called without the user's choice.
        service.findViewById(id("iv_phone")).performClick();
        showing(DcGameDailog.class).findViewById(id("sure")).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void customerServiceHandsOtherLinksToTheSystemAndOffersARetry() {
        firstPlay();
        PluginSdkInner.logAction(1);
        DcCustomerDialog service = showing(DcCustomerDialog.class);
        WebView page = service.findViewById(id("dc_webview"));
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The service page itself is not overridden, so the WebView loads it.
        assertFalse(client.shouldOverrideUrlLoading(page, url));
        for (String link : new String[]{"https://elsewhere.example/", "tel:4000000000"}) {
            // Other web links and tel: links are handed to the system, each as an activity started
            // with the link as its data.
            assertTrue(link, client.shouldOverrideUrlLoading(page, link));
            assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // A load error shows the error view that offers a retry.
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", url);
        assertEquals(View.VISIBLE, service.findViewById(id("webviewerror")).getVisibility());
    }

    @Test
    public void backShowsTheExitDialogWhoseConfirmEndsTheGame() {
        init();
        // The plug-in handles back itself: it returns false and shows its exit dialog.
        assertFalse(host.core.onBackPressed());
        ExitDialog exit = showing(ExitDialog.class);
        // Cancel closes the dialog and leaves the activity running.
        exit.findViewById(id("ex_cancel")).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        host.core.onBackPressed();
        View confirm = showing(ExitDialog.class).findViewById(id("ex_sure"));
        SecurityManager before = System.getSecurityManager();
        // The replacement manager allows every permission, so it can later be removed, but turns
        // System.exit into an exception so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.performClick();
        } catch (SecurityException e) {
            // If the confirm calls System.exit, it must do so with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Confirming also finishes the activity and kills the app's own process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The plug-in's singletons outlive the test: leave the game (HostCase then closes the dialogs). */
    @After
    public void leaveGame() {
        host.core.logout();
    }

    // ---------------------------------------------------------------- helpers

    private int id(String name) {
        return DcResUtils.getId(activity, name);
    }

    private String text(android.app.Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    private void storeRole(String serverId, String serverName, String roleName) {
        // The role id is derived from the role name, so each stored role gets its own id.
        host.sdkInner.setDcConfig("sRoleId", "r-" + roleName);
        host.sdkInner.setDcConfig("sRoleName", roleName);
        host.sdkInner.setDcConfig("sServerId", serverId);
        host.sdkInner.setDcConfig("sServerName", serverName);
    }

    private JSONObject savedAccount() throws Exception {
        // The first account in the saved user data, which is the one just logged in.
        return new JSONArray(host.userDate.getAllUserData()).getJSONObject(0);
    }

    /** The view of this class that the plug-in added to the activity's window, or null. */
    private <T extends View> T window(Class<T> type) {
        // Idles first so that windows added or removed by posted tasks are reflected.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        // Returns null rather than failing, so tests can assert that a window is gone.
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static DcFloatUserCentenDialog.webplugin bridge(WebView page) {
        // The bridge object the dialog registered under the name "webplugin", so tests can call
        // its methods as page scripts would.
        return (DcFloatUserCentenDialog.webplugin) shadowOf(page).getJavascriptInterface("webplugin");
    }

    /** Loads a page as the WebView would. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** After a logout the login dialog offers the saved account: log in with it. */
    private void relogin() {
        // Results are counted first so that an earlier login result is not mistaken for this one.
        int before = host.results.size();
        DcAutoLoginDialog dialog = showing(DcAutoLoginDialog.class);
        ((CheckBox) dialog.findViewById(id("prilelor_iv_agree"))).setChecked(true);
        ((Button) dialog.findViewById(id("prilelor_btn_login"))).performClick();
        // Waits until a new result arrives whose first element, the result code, is 3.
        waitFor(() -> host.results.size() > before && (int) host.results.get(host.results.size() - 1)[0] == 3);
    }
}
