/*
 * A confirm-exit dialog: the confirm button finishes the activity held by DcContextWrapper and
 * then ends the whole process, while cancel only closes the dialog.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

public class ExitDialog extends DcBaseDialog implements View.OnClickListener{
    private TextView sureBtn,cancel;

    public ExitDialog(Context activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the ex_cancel and ex_sure views are looked up by name through
        // string-based helpers rather than R constants.
        setContentView(DcResUtils.getIdByName("prilelor_plugin_activity_exit", "layout", getContext()));
        cancel=(TextView) findViewById("ex_cancel");
        sureBtn=(TextView) findViewById("ex_sure");
        sureBtn.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by identity, so both fields must be set in onCreate before any
        // click arrives.
        if(v==sureBtn) {
            DcContextWrapper.getActivity().finish();
            // Finishing the activity alone would leave the process running, so the process is also
            // killed and the VM exited.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        else if(v==cancel)
        {
            // The isShowing guard calls dismiss only while the dialog is still on screen.
            if(this.isShowing())
                this.dismiss();
        }
    }
}
