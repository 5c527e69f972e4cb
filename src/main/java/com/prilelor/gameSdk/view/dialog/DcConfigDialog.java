/*
 * Shows a confirm/cancel dialog whose title, button labels, message and window gravity are handed
 * to newInstance and applied only when the dialog is created. onCreate inflates the layout by
 * resource name, binds the views and fills them through replaceResource. A message of at least 32
 * characters gets two tinted, underlined, clickable ranges that each open a web page whose URL is
 * read from PlatformConfig. setMessage then shows the text and picks its alignment once the line
 * count is known, and either button dismisses the dialog before the listener is told.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.PlatformConfig;

public class DcConfigDialog extends DcBaseDialog implements View.OnClickListener {

    private OnConfigListener listener;
    private Context mContext;
    private String tip;
    private String sure;
    private String msg;
    private String cancel;
    private Button commintBtn;
    private Button cancelBtn;
    private TextView messageTextView;
    private int mGravity;
    private TextView title_tv;

    public DcConfigDialog(Context context) {
        super(context);
    }


    /**
     * Only stores the arguments in fields; the views read them in onCreate, so the same values
     * must be passed here before the dialog is first shown.
     */
    public static DcConfigDialog newInstance(Context context, String mtip, String msure, String mcancel, String mmsg, int gravity, OnConfigListener mlistener) {
        DcConfigDialog dcConfigDialog = new DcConfigDialog(context);
        dcConfigDialog.mContext = context;
        dcConfigDialog.listener = mlistener;
        dcConfigDialog.mGravity = gravity;
        dcConfigDialog.tip = mtip;
        dcConfigDialog.sure = msure;
        dcConfigDialog.cancel = mcancel;
        dcConfigDialog.msg = mmsg;
        return dcConfigDialog;
    }


    /**
     * Either method runs after the dialog has already been dismissed, once per button press.
     */
    public interface OnConfigListener {

        void onClick();

        void onCancel();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Positions the dialog window with the gravity passed to newInstance.
        getWindow().getAttributes().gravity = mGravity;
        // The layout and its views are looked up by resource name at run time.
        setContentView(DcResUtils.getIdByName("prilelor_config_dialog_v2", "layout", getContext()));
        messageTextView = (TextView) findViewById("dialog_message");
        title_tv = (TextView) findViewById("tv_logo");
        commintBtn = (Button)findViewById("sure");
        cancelBtn = (Button)findViewById("cancel");
        commintBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Runs last because it writes to every view bound above.
        replaceResource();
    }

    private void replaceResource() {
      title_tv.setText(tip);
      commintBtn.setText(sure);
      cancelBtn.setText(cancel);

        SpannableString span = new SpannableString(msg);
        // The fixed ranges 21–25 and 28–32 fit only a message of at least 32 characters; a
        // shorter one (or an empty one, which setMessage hides) is shown without them. The click
        // spans below use the same ranges and must stay in step with these.
        if (span.length() < 32) {
            setMessage(span);
            return;
        }
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")), 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")), 28, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Tapping range 21–25 opens the page whose URL is stored under JYSL_USERINFOURL, asking
        // for "" when the key has no value.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_USERINFOURL",""), "用户协议");
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the linked text underlined on a white background instead of the default
                // link styling.
                ds.setUnderlineText(true);
                ds.bgColor = getContext().getResources().getColor(android.R.color.white);
            }
        }, 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping range 28–32 opens the page stored under JYSL_PERMISSIONURL in the same way.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                showPermissionWeb(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL",""), "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.bgColor = getContext().getResources().getColor(android.R.color.white);

            }
        }, 28, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMessage(span);

    }

    private void setMessage(SpannableString mssage) {

        if (mssage != null && mssage.length() > 0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(mssage);
            // The line count is only known after layout, so alignment is chosen just before
            // drawing: one line is centred, two or more are left-aligned and vertically centred.
            // The listener is never removed and returns true, so it runs before every draw and
            // lets each draw proceed.
            ViewTreeObserver vto = messageTextView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if (messageTextView.getLineCount() <= 1) {
                        messageTextView.setGravity(Gravity.CENTER);
                    } else {
                        messageTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }

                    return true;
                }
            });
            // Holds only until the first pre-draw pass replaces it.
            messageTextView.setGravity(Gravity.LEFT);
            //在TextView内使用超链接
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // A null or empty message removes the text view from the layout.
            messageTextView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        if (view == commintBtn) {
            dismiss();
            if (listener != null)
                listener.onClick();
        }
        if (view == cancelBtn) {
            dismiss();
            if (listener != null)
                listener.onCancel();
        }

    }


}
