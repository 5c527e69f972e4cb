/*
 * Runnable demonstration rather than a check: it prints the local game server URL, runs init and
 * login through the shared fixture, prints the class of the first dialog login puts on screen, and
 * asserts nothing.
 */
package com.plugin.example;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The README's start: the example host inits the plug-in and starts its login, printing what the game receives. */
public class StartExample extends HostCase {
    @Test
    public void start() {
        System.out.println("game server stand-in at " + ExampleHost.server.url());
        init();
        host.core.login(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("on screen: " + dialog.getClass().getSimpleName());
    }
}
