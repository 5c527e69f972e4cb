/*
 * Shows a full-screen red-pack activity prompt that the user cannot cancel. Its one button closes
 * the prompt and makes the user-center floating dialog the one DialogManager shows. The layout and
 * view ids are looked up by name at runtime, so the views exist only after onCreate. Until then,
 * setMessage does nothing. Calls to show hide the system UI first, and calls to dismiss do nothing
 * while the host activity is missing or finishing.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.StatusBarUtil;
import com.prilelor.gameSdk.view.dcfloat.DcFloatUserCentenDialog;

public class DcRedPackAvitivyDialog extends DcFullScreenDialog {

    public TextView plugin_radpack_title;

    public ImageView plugin_radpack_btn;

    public DcRedPackAvitivyDialog(Context context) {
        super(context);
    }

    public DcRedPackAvitivyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected DcRedPackAvitivyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Together with the previous line, this means neither outside touches nor the back key can
        // close the prompt; only the button does.
        setCancelable(false);
        setContentView(DcResUtils.getIdByName("plugin_redpack_activity", "layout",getContext()));

        plugin_radpack_title = findViewById(DcResUtils.getId(getContext(),"plugin_radpack_title"));

        plugin_radpack_btn = findViewById(DcResUtils.getId(getContext(),"plugin_radpack_btn"));
        plugin_radpack_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host activity is gone, this dismiss returns early, but the user-center
                // dialog is still created and handed to DialogManager.
                dismiss();
                DcFloatUserCentenDialog userCenterDialog = new DcFloatUserCentenDialog(DcContextWrapper.getActivity());
                DialogManager.getInstance().clearShow();
                DialogManager.getInstance().addShow(userCenterDialog);
            }
        });

    }

    @Override
    public void show() {
        // The system UI is hidden on the window before super.show(), so the flags are already set
        // when the dialog first appears.
        StatusBarUtil.hideSystemUI(getWindow());
        super.show();
    }

    public void setMessage(String msg){
        if (!TextUtils.isEmpty(msg) && plugin_radpack_title != null) {
            plugin_radpack_title.setText(msg);
        }
    }

    @Override
    public void dismiss() {
        // This guard skips dismissal when there is no live host activity, and the isShowing check
        // skips a dialog that was never shown.
        if(DcContextWrapper.getActivity() == null || DcContextWrapper.getActivity().isFinishing()) {
            return;
        }
        if(isShowing()){
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, the default back handling leaves it open.
        super.onBackPressed();
    }
}
