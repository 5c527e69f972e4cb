/*
 * A notice dialog with a title, a message and one confirm button, plus a question link that opens
 * the customer-service dialog. Unlike DcGameDailog, its setters only store strings, which onCreate
 * then applies through initData. So replaceResource and setMessage must be called before show(),
 * because later calls don't change an already created dialog. Confirm dismisses the dialog and
 * then notifies the listener, if one is set.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

public class DcLimitsAccountDialog extends DcBaseDialog implements View.OnClickListener {
	private TextView iv_question;
	private TextView messageTextView;
	private Button sureBtn;
	private TextView tv_logo;
	private TipsDialogListener dialoglistener;

	/**
	 * Each starts empty, so a dialog shown without the setters has a blank title and button and a
	 * hidden message.
	 */
	private String tip = "";
	private String sure = "";
	private String mssage = "";


	public DcLimitsAccountDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DcResUtils.getIdByName("prilelor_limits_tips_dialog_v3", "layout", getContext()));

		tv_logo = (TextView) findViewById("tv_logo");
		messageTextView = (TextView) findViewById("dialog_message");
		sureBtn = (Button) findViewById("sure");
		iv_question = (TextView) findViewById("iv_question");

		sureBtn.setOnClickListener(this);
		iv_question.setOnClickListener(this);
		initData();
	}

	protected void initData() {
		tv_logo.setText(tip);
		sureBtn.setText(sure);
		setMessages();
	}

	private void setMessages() {
		if (mssage != null && mssage.length() > 0) {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(mssage);
			ViewTreeObserver vto = messageTextView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@SuppressWarnings("deprecation")
				@Override
				public boolean onPreDraw() {
					// One line is centered, while longer text is left-aligned and vertically
					// centered; the check runs again on every draw.
					if (messageTextView.getLineCount() <= 1) {
						messageTextView.setGravity(Gravity.CENTER);
					} else {
						messageTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					}
					return true;
				}
			});
		} else {
			messageTextView.setVisibility(View.GONE);
		}

	}

	public void replaceResource(String mtip, String msure) {
		tip = mtip;
		sure = msure;
	}

	public void setMessage(String smssage) {
		mssage = smssage;
	}


	public void setDialogListener(TipsDialogListener listener) {
		this.dialoglistener = listener;
	}

	@Override
	public void onClick(View view) {
		if (view == sureBtn) {
			dismiss();
			if (dialoglistener != null) {
				dialoglistener.onclick();
			}
		} else if (view == iv_question) {
			// Opens the customer-service dialog over this one on DcContextWrapper's activity,
			// without dismissing this dialog.
			DcCustomerDialog customerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
			customerDialog.show();
		}
	}

	public interface TipsDialogListener {
		void onclick();

	}
}
