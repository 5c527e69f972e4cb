/*
 * Shows a restart prompt whose confirm button relaunches the host app's launcher activity and then
 * ends the current process.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

public final class DcRestartDialog extends DcBaseDialog implements View.OnClickListener {

    private TextView sureBtn;

    public DcRestartDialog(Context activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DcResUtils.getIdByName("plugin_activity_restart", "layout", getContext()));
        // The button id is resolved by resource name at runtime, so the layout must define
        // plugin_rest_sure.
        sureBtn = (TextView) findViewById(DcResUtils.getId(getContext(), "plugin_rest_sure"));
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button is compared by reference because it is the only view that uses this listener.
        if (v == sureBtn) {
            // Relaunch the app's launcher activity, then end the current process
            Intent i = DcContextWrapper.getActivity().getPackageManager()
                    .getLaunchIntentForPackage(DcContextWrapper.getActivity().getPackageName());
            // CLEAR_TOP removes any activities above an existing instance of the launcher activity
            // in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DcContextWrapper.getActivity().startActivity(i);
            DcContextWrapper.getActivity().finish();
            // The start request has already gone to the system, so the launcher activity comes up
            // in a new process after this one is killed.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }
}
