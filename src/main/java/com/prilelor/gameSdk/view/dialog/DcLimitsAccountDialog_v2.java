/*
 * Shows a tip dialog whose title, button text and optional message are stored by the caller and
 * applied when the dialog is created. onCreate inflates the layout by resource name, binds four
 * views, wires their clicks and then copies the stored strings into them, so replaceResource and
 * setMessage only take effect if called before the dialog is first shown. The confirm button
 * closes the dialog and then notifies the registered listener, while the question view opens a
 * customer dialog.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

public class DcLimitsAccountDialog_v2 extends DcBaseDialog implements View.OnClickListener {

    /**
     * Empty defaults are what the views show if replaceResource or setMessage is never called.
     */
    private String tip = "";
    private String sure = "";
    private String mssage ="";

    private TextView tv_logo;
    private TextView messageTextView;
    private Button sureBtn;
    private TextView iv_question;

    public DcLimitsAccountDialog_v2(Context activity) {
        super(activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(DcResUtils.getIdByName("plugin_limits_tips_dialog_v3", "layout", getContext()));
        tv_logo = findViewById(DcResUtils.getId(getContext(), "plugin_lim_tv_logo3"));
        messageTextView = findViewById(DcResUtils.getId(getContext(), "plugin_lim_dialog_message3"));
        sureBtn = findViewById(DcResUtils.getId(getContext(), "plugin_lim_sure3"));
        iv_question = findViewById(DcResUtils.getId(getContext(), "plugin_lim_iv_question3"));

        sureBtn.setOnClickListener(this);
        iv_question.setOnClickListener(this);

        initData();

    }

    protected void initData() {
        tv_logo.setText(tip);
        sureBtn.setText(sure);
        setMessages();
    }

    private void setMessages(){
        // A null or empty message sets the view to GONE, so it takes no layout space.
        if (mssage != null && mssage.length() > 0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(mssage);
            ViewTreeObserver vto = messageTextView.getViewTreeObserver();
            // The line count is only known after layout, so gravity is picked in a pre-draw
            // callback; the listener is never removed, so it reruns before every draw, and
            // returning true lets each draw go ahead.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (messageTextView.getLineCount() <= 1) { //单行居中
                        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    } else { //多行居左
                        messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    return true;
                }
            });
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * These values are read only in initData, so calls after onCreate do not update the views.
     */
    public void replaceResource(String tip, String sure) {
        this.tip = tip;
        this.sure = sure;
    }
    public void setMessage(String mssage ){
        this.mssage = mssage;
    }


    private TipsDialogListener dialoglistener;

    public void setDialogListener(TipsDialogListener listener) {
        dialoglistener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == sureBtn) {
            {
                // The dialog is dismissed before the listener runs, so the callback always sees it
                // closed.
                if (isShowing()) {
                    if (isShowing())
                        this.dismiss();
                }
                if (dialoglistener != null) {
                    dialoglistener.onclick();
                }
            }
        } else if (v == iv_question) {
            // The customer dialog is built on the activity from DcContextWrapper, not on this
            // dialog's context.
            DcCustomerDialog customerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
            customerDialog.show();
        }
    }


    public interface TipsDialogListener {
        void onclick();
    }
}
