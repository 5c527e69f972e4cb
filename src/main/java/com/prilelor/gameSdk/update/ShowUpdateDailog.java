/*
 * Shows a full-screen update prompt that is built entirely in the constructor: it inflates a
 * layout by name, centres it and routes clicks on the confirm text and the close image to one
 * handler. Callers fill the message and info text, then set a listener. Confirm reports onclick
 * and leaves the dialog open. Close dismisses it and then reports cancelClick. Outside touches and
 * the back key are both kept from closing it, so the close image is the only built-in way out.
 */
package com.prilelor.gameSdk.update;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.view.dialog.DcFullScreenDialog;

public class ShowUpdateDailog extends DcFullScreenDialog implements View.OnClickListener {

    private Context mContext;

    private UpdateDialogListener listener;

    private TextView dialog_message;
    private TextView prilelor_update_btn_tv;
    private TextView prilelor_update_info_tv;
    private ImageView prilelor_update_cancel_iv;


    /**
     * All views are resolved here rather than in onCreate, so setMessage and setInfo work straight
     * after construction and before show(); the url argument is not kept.
     */
    public ShowUpdateDailog( Context context, String url) {
        super(context);
        this.mContext = context;
        setContentView(DcResUtils.getLayoutId(context, "prilelor_update_dialog_v2"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog_message = (TextView) findViewById(DcResUtils.getId(context, "dialog_message"));
        prilelor_update_btn_tv = (TextView) findViewById(DcResUtils.getId(context, "prilelor_update_btn_tv"));
        prilelor_update_info_tv = (TextView) findViewById(DcResUtils.getId(context, "prilelor_update_info_tv"));
        prilelor_update_cancel_iv = (ImageView) findViewById(DcResUtils.getId(context, "prilelor_update_cancel_iv"));
        prilelor_update_btn_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        prilelor_update_btn_tv.setOnClickListener(this);
        prilelor_update_cancel_iv.setOnClickListener(this);
        // Touches outside the panel do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        dialog_message.setText(message);
    }

    public void setInfo(String info) {
        prilelor_update_info_tv.setText(info);
    }

    public void setDialogListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Confirm does not dismiss, so the caller decides whether the prompt stays up, for example
        // during a forced update.
        if (view.getId() == prilelor_update_btn_tv.getId() && listener != null) {
            listener.onclick();
        }
        // Close dismisses first and then calls cancelClick; with no listener it only closes.
        if (view.getId() == prilelor_update_cancel_iv.getId()) {
            dismiss();
            if (listener != null) listener.cancelClick();
        }
    }

    public interface UpdateDialogListener {
        void onclick();

        void cancelClick();
    }

    /**
     * Scales by screen density and truncates: 10dp at density 2.0 gives 20px, and 3dp at 1.5 gives
     * 4 (4.5 cut down).
     */
    private int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns false without reaching super, so the dialog's default back handling is
        // skipped and the prompt stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
