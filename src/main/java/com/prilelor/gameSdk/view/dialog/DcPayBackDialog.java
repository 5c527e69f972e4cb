/*
 * Presents five tappable options that each close the dialog; only the contact-customer option then
 * opens a DcCustomerDialog. Nothing is recorded about which option was picked, and the dialog
 * cannot be closed any other way.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

public class DcPayBackDialog extends DcBaseDialog implements
		View.OnClickListener {

	private TextView dialog_abnormal_pay;
	private TextView dialog_wrongamount_pay;
	private TextView dialog_nowant_pay;
	private TextView dialog_cancle_pay;
	private TextView dialog_contact_coustomer;
	public DcPayBackDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DcResUtils.getIdByName("prilelor_p_dialog_v2", "layout", getContext()));

		dialog_abnormal_pay = (TextView) findViewById("dialog_abnormal_pay");
		dialog_wrongamount_pay = (TextView) findViewById("dialog_wrongamount_pay");
		dialog_nowant_pay = (TextView) findViewById("dialog_nowant_pay");
		dialog_cancle_pay = (TextView)findViewById("dialog_cancle_pay");
		dialog_contact_coustomer = (TextView)findViewById("dialog_contact_coustomer");

		dialog_abnormal_pay.setOnClickListener(this);
		dialog_wrongamount_pay.setOnClickListener(this);
		dialog_nowant_pay.setOnClickListener(this);
		dialog_cancle_pay.setOnClickListener(this);
		dialog_contact_coustomer.setOnClickListener(this);

		// Back presses and outside touches are ignored, so one of the five options is the only way
		// out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// The first four options do the same thing and only dismiss.
		if(v==dialog_abnormal_pay){
			dismiss();
		}else if(v==dialog_wrongamount_pay){
			dismiss();
		}else if(v==dialog_nowant_pay){
			dismiss();
		}else if(v==dialog_cancle_pay){
			dismiss();
		}else if(v==dialog_contact_coustomer){
			dismiss();
			// Built on the activity from DcContextWrapper rather than the context given to this
			// dialog, and shown after this one is dismissed.
			DcCustomerDialog customerDialog = new DcCustomerDialog(DcContextWrapper.getActivity());
			customerDialog.show();
		}
	}
}
