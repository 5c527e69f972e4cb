/*
 * Shows a loading dialog that starts the frame animation on the layout's "imageView" background
 * and displays the message passed to the constructor in the "text" view.
 */
package com.prilelor.gameSdk.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcResUtils;

/**
 * [等待loading框]
 */
public class DcSecurityLoadingDialog extends DcBaseDialog implements View.OnClickListener {


	private String mText;
	public DcSecurityLoadingDialog(Context context,String mText) {
		super(context);
		this.mText = mText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DcResUtils.getIdByName("prilelor_dialog_loading_security", "layout", getContext()));
		ImageView imageView = (ImageView) findViewById("imageView");
		// The cast requires the layout to give this image view an AnimationDrawable background.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
		TextView text = (TextView) findViewById("text");
		text.setText(mText);
	}

	/**
	 * Clicks are ignored, so the dialog only closes through code that dismisses it.
	 */
	@Override
	public void onClick(View v) {

	}
}
