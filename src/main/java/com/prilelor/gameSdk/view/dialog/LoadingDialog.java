/*
 * Shows a modal full-screen progress dialog whose layout and message view are looked up by
 * resource name at runtime. A message set before creation is kept in mMessage and applied once
 * onCreate finds the text view. show hides the system UI before displaying. dismiss closes the
 * dialog only while the activity from DcContextWrapper exists, is not finishing, and the dialog is
 * showing.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.StatusBarUtil;

public class LoadingDialog extends DcFullScreenDialog {

    private CharSequence mMessage;
    public TextView textView;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);//外面不可点击
        // With cancelable set to false, the back key does not cancel the dialog either, so it
        // closes through dismiss.
        this.setCancelable(false);
        setContentView(DcResUtils.getIdByName("plugin_progress_dialog", "layout", getContext()));
        textView = findViewById(DcResUtils.getId(getContext(), "plugin_pro_msg_progre"));
        // Applies any message stored before the view existed.
        setMessage(mMessage);
    }

    @Override
    public void show() {
        // The window's system UI is hidden before super.show, so the dialog opens full-screen.
        StatusBarUtil.hideSystemUI(getWindow());
        super.show();
    }

    /**
     * An empty message leaves the current text unchanged. Before onCreate, textView is null, so
     * the message is only stored, and onCreate applies it.
     */
    public void setMessage(CharSequence msg) {
        mMessage = msg;
        if (!TextUtils.isEmpty(mMessage) && null != textView) {
            textView.setText(mMessage);
        }
    }

    @Override
    public void dismiss() {
        // Dismiss is skipped when the activity is missing or finishing, and also when the dialog
        // is not showing.
        if (DcContextWrapper.getActivity() != null && !DcContextWrapper.getActivity().isFinishing()) {
            if (this.isShowing()) {
                super.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //不需要对back键进行屏蔽
    }

}
