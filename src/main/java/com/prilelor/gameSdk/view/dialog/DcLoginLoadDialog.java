/*
 * Shows a non-cancelable loading screen with the user id, then logs in again after a short timer,
 * unless the switch-account button is tapped first. The login data comes from the static fields
 * filled by newInstance, which are shared by every instance, so newInstance must run before the
 * dialog is shown. The blogout flag links the click handler to the timer, so a switch skips the
 * pending login.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.listener.DcCallBack;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.model.DcUserModel;
import com.prilelor.gameSdk.result.DcBaseResult;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;

import java.util.Timer;
import java.util.TimerTask;

public class DcLoginLoadDialog extends DcBaseDialog implements View.OnClickListener {
	private Activity mActivity;
	private boolean blogout = false;
	private TextView btn_prilelor_swtich_account;
	private TextView txt_tip;
	/**
	 * Static, so values set by newInstance persist across dialogs and are read by whichever
	 * instance runs its timer next.
	 */
	private static String useruid;
	private static String loginType;
	private static String sdkToken;
	private static String isMobile;
	private static String lastLoginUserName;
	private static String passwordByUsername;


	public DcLoginLoadDialog(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}
	 
	// Stores the login data used once the loading delay has elapsed
	public static void newInstance(String suseruid,String SdkToken
			,String sisMobile,String sloginType,String slastLoginUserName
			,String spasswordByUsername) {
		useruid = suseruid;
		sdkToken = SdkToken;
		isMobile = sisMobile;
		loginType = sloginType;
		lastLoginUserName = slastLoginUserName;
		passwordByUsername = spasswordByUsername;
	}
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(DcResUtils.getIdByName("prilelor_account_loginloading_v2", "layout", getContext()));
		btn_prilelor_swtich_account = (TextView)findViewById("btn_prilelor_swtich_account");
		txt_tip = (TextView)findViewById("txt_tip");
		btn_prilelor_swtich_account.setOnClickListener(this);
		initData();
	}
	
	/**
	 * Resets blogout so a reused dialog logs in again, shows the uid and starts the timer; the
	 * chosen login runs only from the timer callback.
	 */
	protected void initData() {
		blogout = false;
		txt_tip.setText(useruid);
		beginTimeTask(new OnloginLoadListener() {
			@Override
			public void onCallback(int status) {
				// Token login when isMobile is "2" or loginType is "2", "3" or "4"; any other
				// type, e.g. loginType "1", uses username and password. isMobile must be non-null,
				// and loginType too when isMobile is not "2", or equals throws.
				if(isMobile.equals("2")){
					DcUserModel.SdkTokenlogin(mActivity, useruid, sdkToken);}
					else if(loginType.equals("2")||
							loginType.equals("3")||
							loginType.equals("4")){
					DcUserModel.SdkTokenlogin(mActivity, useruid, sdkToken);
				}else{
					 DcUserModel.login(mActivity, lastLoginUserName,passwordByUsername);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_prilelor_swtich_account) {
			// Set before logout so a timer check arriving meanwhile skips the automatic login.
			blogout = true;
			DcPlatform.getInstance().logout(mActivity, new DcCallBack<DcBaseResult>() {
				@Override
				public void onCallback(DcBaseResult data) {
					// The auto-login dialog is built and handed to DialogManager only once logout
					// calls back, and this dialog closes last.
					DcAutoLoginDialog autoLoginDialog = new DcAutoLoginDialog(
							DcContextWrapper.getActivity());
					DialogManager.getInstance().clearShow();
					DialogManager.getInstance().addShow(autoLoginDialog);
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Held in a field so the posted check can cancel it; nulled after cancel so the guard never
	 * cancels twice.
	 */
	private Timer sTimer =null;
	
	private void beginTimeTask(final OnloginLoadListener callback) {
		sTimer = new Timer();
		TimerTask task = new TimerTask() {
			// Counts down once per tick: the first tick at 1 s leaves 0, the second at about 2 s
			// gives -1, which ends the wait, so login starts roughly two seconds after initData.
			int timeValue = 1;
			@Override
			public void run() {
				timeValue--;
				// The posted check reads timeValue when the runnable executes, not when it was
				// posted.
				post(new Runnable() {
					@Override
					public void run() {
						if (timeValue < 0) {
							if(sTimer!=null){
								sTimer.cancel();
								sTimer=null;
							}
							// The dialog dismisses either way; only the login call depends on
							// blogout.
							if (callback != null && !blogout) {
								callback.onCallback(1);
							}
							btn_prilelor_swtich_account = null;
							dismiss();
						}
					}
				});
			}
		};
		sTimer.schedule(task, 1000, 1000);
	}

	public interface OnloginLoadListener {
		void onCallback(int status);
	}

}
