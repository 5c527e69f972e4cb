/*
 * Shows a progress dialog for the duration of a request: onStart shows it and onFinish dismisses
 * it, each after the JSON base handling runs.
 */
package com.prilelor.gameSdk.funHttp.httputil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求网络时，显示圈圈
 *
 */
public abstract class BaseDialogResponse extends BaseJsonResponse {
    protected Dialog mDialog;

    protected Context mContext;

    protected String mDialogText;

    public BaseDialogResponse(Context context, String text) {
        this.mContext = context;
        this.mDialogText = text;
        // createDialog runs inside this constructor, so an override runs before any subclass field
        // initialisers.
        mDialog = createDialog();
    }

    public Dialog createDialog() {
        return new ProgressDialog(mContext);
    }

    public void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        showDialog();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        hideDialog();
    }

}
