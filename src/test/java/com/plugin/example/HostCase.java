/*
 * Shared Robolectric fixture for the plug-in tests. Each test gets a freshly set-up plug-in
 * activity and an ExampleHost built on its application. The helpers drive the flows the tests
 * build on: waitFor pumps the main looper so HTTP replies and posted UI work run, and init,
 * firstPlay and showing all block through it. Dialogs left in DialogManager are cleared after each
 * test because that queue outlives the activity.
 */
package com.plugin.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import android.widget.CheckBox;
import android.widget.EditText;

import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dialog.DcAccountRegDialog;
import com.prilelor.pluginapk.JYSLIUserPluginImpl;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A game activity inside the example host, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    protected Activity activity;
    protected ExampleHost host;

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(JYSLIUserPluginImpl.class).setup().get();
        host = new ExampleHost(activity.getApplication());
    }

    /** The plug-in's dialog queue outlives the test: close what the test left in it. */
    @After
    public void closeDialogs() {
        DialogManager.getInstance().clearAllShow();
    }

    /** Runs the main looper until the condition holds; HTTP replies arrive on it. */
    protected void waitFor(BooleanSupplier condition) {
        // The 20-second limit turns a flow that never finishes into a test failure instead of a
        // hung run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs everything queued on the main looper. The short sleep gives background
            // network threads time to post their replies before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void init() {
        host.start(activity);
        // init counts as finished once the host holds a result under key 1; login is awaited the
        // same way under key 3.
        waitFor(() -> host.result(1) != null);
    }

    /** First play: init, login, then the quick registration that login offers; returns the account. */
    protected String firstPlay() {
        init();
        host.core.login(activity);
        DcAccountRegDialog dialog = showing(DcAccountRegDialog.class);
        EditText name = dialog.findViewById(DcResUtils.getId(activity, "prilelor_et_username"));
        // The registration dialog fills in its generated name after a delay, so the test waits for
        // a non-empty field before accepting the terms and pressing the button.
        waitFor(() -> name.getText().length() > 0);
        ((CheckBox) dialog.findViewById(DcResUtils.getId(activity, "prilelor_iv_agree"))).setChecked(true);
        dialog.findViewById(DcResUtils.getId(activity, "prilelor_btn_login")).performClick();
        waitFor(() -> host.result(3) != null);
        return name.getText().toString();
    }

    /** The dialog on screen, once it is of the given class. */
    protected <T extends Dialog> T showing(Class<T> type) {
        // Both checks are needed: the latest dialog may still be an earlier one, or it may be the
        // right class but not yet showing.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }
}
