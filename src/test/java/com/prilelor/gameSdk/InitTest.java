/*
 * Checks plug-in start-up: the config reported to the game, a refused init, and the optional
 * phone-state permission request. With OPEN_CHECK_PERMISSION on, start-up waits in a
 * DcPermissionFragment until the permission result is delivered; then init goes on whether the
 * answer is granted or denied. The config flag is set back in finally, because the SDK config is
 * shared by later tests.
 */
package com.prilelor.gameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.plugin.example.ExampleHost;
import com.plugin.example.HostCase;
import com.prilelor.gameSdk.core.PluginSdkInner;
import com.prilelor.gameSdk.permissions.DcPermissionFragment;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class InitTest extends HostCase {

    @Test
    public void initReportsTheConfigToTheGame() throws Exception {
        init();
        JSONObject info = host.result(1);
        assertEquals("1001", info.getString("game_id"));
        assertEquals("2", info.getString("partner_id"));
        assertEquals("7", info.getString("channel_id"));
        assertEquals("demo_pkg", info.getString("game_pkg"));
        // The server must also have recorded the start_init event.
        assertTrue(ExampleHost.server.events().contains("start_init"));
    }

    @Test
    public void refusedInitReportsFailure() {
        // With failInit the server refuses init: result 2 arrives and result 1 never does.
        ExampleHost.server.failInit = true;
        try {
            host.start(activity);
            waitFor(() -> host.result(2) != null);
            assertNull(host.result(1));
        } finally {
            ExampleHost.server.failInit = false;
        }
    }

    @Test
    public void initAsksForPhoneStateThenGoesOnWhenGranted() {
        permissionAnswered(PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void initGoesOnWhenPhoneStateIsDenied() {
        permissionAnswered(PackageManager.PERMISSION_DENIED);
    }

    private void permissionAnswered(int answer) {
        // The flag is read from the SDK config, so the config is applied again after each change.
        host.config.put("OPEN_CHECK_PERMISSION", "1");
        PluginSdkInner.setSdkConfig(host.config);
        try {
            askedThenAnswered(answer);
        } finally {
            host.config.put("OPEN_CHECK_PERMISSION", "0");
            PluginSdkInner.setSdkConfig(host.config);
        }
    }

    private void askedThenAnswered(int answer) {
        // Robolectric grants the app every permission its manifest asks for: take this one back.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Drops READ_PHONE_STATE from the requested list so the permission check finds it not
        // granted and has to ask.
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !Manifest.permission.READ_PHONE_STATE.equals(p)).toArray(String[]::new);
        host.start(activity);
        waitFor(() -> permissionFragment() != null);
        // The request shows up as an activity start with the platform's permission request action,
        // and init is held back until it is answered.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(host.result(1));

        Fragment fragment = permissionFragment();
        // The answer is delivered with the request code the fragment was given in its arguments,
        // so the fragment accepts it as its own.
        fragment.onRequestPermissionsResult(fragment.getArguments().getInt("request_code"),
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{answer});
        // Init finishes with either answer.
        waitFor(() -> host.result(1) != null);
    }

    private Fragment permissionFragment() {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DcPermissionFragment) {
                return fragment;
            }
        }
        return null;
    }
}
