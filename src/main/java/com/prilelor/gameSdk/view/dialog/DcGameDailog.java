/*
 * A general confirm dialog with a title, up to three message lines and confirm and cancel buttons,
 * reporting the choice through GameDialogListener. The views are found in onCreate, so every
 * setter that touches a view must be called after show(), because before that the fields are still
 * null. Each button click dismisses the dialog first and then calls the listener, if one is set.
 * The message setters share one pattern: null or empty text hides the line, and other text is
 * shown left-aligned until a pre-draw listener centers it if it fits on one line.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcResUtils;

public class DcGameDailog extends DcBaseDialog implements View.OnClickListener {
    /**
     * Used to resolve color resources by name in the color setters.
     */
    private Context mContext;
    private LinearLayout buttonLayout;

    private TextView messageTextView;
    private TextView message2TextView;
    private TextView message3TextView;
    private TextView title_tv;
    private Button commintBtn;
    private Button cancelBtn;

    private GameDialogListener listener;

    /**
     * Sets only the window gravity, such as Gravity.CENTER passed by DcCustomerDialog; the window
     * keeps its default size.
     */
    public DcGameDailog(Context context, int gravity) {
        super(context);
        mContext = context;
        getWindow().getAttributes().gravity = gravity;
    }

    /**
     * Without a gravity argument, the window is stretched to full width and wraps its height.
     */
    public DcGameDailog(Context context) {
        super(context);
        mContext = context;
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime; all six views must exist in that
        // layout.
        setContentView(DcResUtils.getIdByName("prilelor_agreement_dialog_v3", "layout", getContext()));
        buttonLayout = (LinearLayout) findViewById("game_dialog_layout");

        messageTextView = (TextView) findViewById("dialog_message");
        message2TextView = (TextView) findViewById("dialog_message_v2");
        message3TextView = (TextView) findViewById("dialog_message_v3");
        title_tv = (TextView) findViewById("tv_logo");
        commintBtn = (Button) findViewById("sure");
        cancelBtn = (Button) findViewById("cancel");

        commintBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The two checks are separate ifs, but a view matches at most one button, so each click
        // fires only one callback.
        if (view == commintBtn) {
            dismiss();
            if (listener != null) {
                listener.onclick();
            }
        }
        if (view == cancelBtn) {
            dismiss();
            if (listener != null) {
                listener.onCancelclick();
            }
        }
    }

    /**
     * Sets the title and both button labels; because it uses views from onCreate, call it after
     * show().
     */
    public void replaceResource(String tip, String sure, String cancel) {
        title_tv.setText(tip);
        commintBtn.setText(sure);
        cancelBtn.setText(cancel);
    }

    public void setMessage0(String mssage) {
        if (mssage != null && mssage.length() > 0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(mssage);
            ViewTreeObserver vto = messageTextView.getViewTreeObserver();
            // The listener is never removed and returns true, so it checks again on every draw:
            // one line, such as a short phone number, is centered, while two or more lines are
            // left-aligned and vertically centered. Each call adds one more listener.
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
            // Left gravity holds until the first pre-draw pass decides; LinkMovementMethod makes
            // links in the text clickable.
            messageTextView.setGravity(Gravity.LEFT);
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setMessage0, but keeps spans such as clickable links from the SpannableString.
     */
    public void setMessage(SpannableString mssage) {
        if (mssage != null && mssage.length() > 0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(mssage);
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
            messageTextView.setGravity(Gravity.LEFT);
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    public void SetTextSize(int titleSize, int msgSize) {
        // Sizes of 1 or less are ignored, and the null checks make a call before onCreate do
        // nothing.
        if (title_tv != null && titleSize > 1)
            title_tv.setTextSize(titleSize);
        if (messageTextView != null && msgSize > 1)
            messageTextView.setTextSize(msgSize);
    }

    /**
     * Same visibility and gravity rules as setMessage0, applied to the second message line.
     */
    public void setMessagev2(SpannableString mssage) {
        if (mssage != null && mssage.length() > 0) {
            message2TextView.setVisibility(View.VISIBLE);
            message2TextView.setText(mssage);
            ViewTreeObserver vto = message2TextView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (message2TextView.getLineCount() <= 1) {
                        message2TextView.setGravity(Gravity.CENTER);
                    } else {
                        message2TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                    return true;
                }
            });
            message2TextView.setGravity(Gravity.LEFT);
            message2TextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            message2TextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules again, applied to the third line, for plain text.
     */
    public void setMessagev3(String mssage) {
        if (mssage != null && mssage.length() > 0) {
            message3TextView.setVisibility(View.VISIBLE);
            message3TextView.setText(mssage);
            ViewTreeObserver vto = message3TextView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (message3TextView.getLineCount() <= 1) {
                        message3TextView.setGravity(Gravity.CENTER);
                    } else {
                        message3TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                    return true;
                }
            });
            message3TextView.setGravity(Gravity.LEFT);
            message3TextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            message3TextView.setVisibility(View.GONE);
        }
    }

    public void setCancelButtonShow(boolean isShow) {
        if (isShow) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
    }

    public void setTextMsgColor(String color) {
        // The color is looked up by resource name; unlike the button color setters, a failed
        // lookup here propagates to the caller.
        messageTextView.setTextColor(DcResUtils.getColorId(mContext, color));
    }

    public void setCancelButtonMsg(String msg) {
        cancelBtn.setText(msg);
    }

    public void setCancelButtonMsgColor(String color) {
        // A failed lookup is printed, and the button keeps its previous color.
        try {
            cancelBtn.setTextColor(DcResUtils.getColorId(mContext, color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCommitButtonMsg(String msg) {
        commintBtn.setText(msg);
    }

    public void setCommitButtonMsgColor(String color) {
        try {
            commintBtn.setTextColor(DcResUtils.getColorId(mContext, color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogListener(GameDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onclick belongs to the confirm button and onCancelclick to the cancel button; both run after
     * dismiss.
     */
    public interface GameDialogListener {
        void onclick();

        void onCancelclick();
    }
}
