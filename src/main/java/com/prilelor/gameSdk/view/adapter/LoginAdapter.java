/*
 * Fills the saved-account dropdown on a login screen, showing each account's nickname with a
 * delete button. Tapping a row makes that account current in DcPlatform, copies its name, and its
 * password when a password field exists, into the login fields, asks the refresh listener to
 * update and closes the popup. Delete asks for confirmation in a DcGameDailog, then removes the
 * stored data and the list entry, hides the selector and clears the name once the list is empty,
 * and refreshes. The two constructors differ only in taking a password TextView or a password
 * String.
 */
package com.prilelor.gameSdk.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilelor.gameSdk.DcPlatform;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.listener.OnListRefreshListener;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.UserData;
import com.prilelor.gameSdk.view.dialog.DcGameDailog;

import java.util.ArrayList;

/**
 * 登陆界面,记录账号的列表适配器
 * */
public class LoginAdapter extends BaseAdapter {
	private static final String TAG = "LoginAdapter";
	private String activityName;
	private Context mcontext;
	/**
	 * The empty default is replaced by the constructor's list, which is shared with the caller
	 * rather than copied.
	 */
	private ArrayList<UserData> mUsers = new ArrayList<UserData>();
	/**
	 * mPassword stays null when the String-password constructor is used, which is why
	 * fillAccountFields checks it.
	 */
	private TextView mUserName,mPassword;
	private LinearLayout llUserName;
	/**
	 * Dismissed without a null check on row taps and on the last deletion, so it must be set by
	 * then.
	 */
	private PopupWindow popView;
	private ImageView mAccountSelect;
	private OnListRefreshListener mlistener;
	private String password;

	/**
	 * 构造方法
	 * @param context
	 * @param mUsers
	 * @param mUserName
	 * @param mPassword
	 * @param llUserName
	 * @param mAccountSelect
	 * @param popView
	 * @param listener
	 */
	public LoginAdapter(String activityName, Context context, ArrayList<UserData> mUsers,
						TextView mUserName, TextView mPassword, LinearLayout llUserName,
						ImageView mAccountSelect, PopupWindow popView, OnListRefreshListener listener) {
		this.mUsers = mUsers;
		this.activityName = activityName;
		this.mcontext = context;
		this.mUserName = mUserName;
		this.mPassword = mPassword;
		this.llUserName = llUserName;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
		this.mlistener = listener;
	}

	/**
	 * 构造方法
	 * @param context
	 * @param mUsers
	 * @param mUserName
     */
	public LoginAdapter(String activityName, Context context, ArrayList<UserData> mUsers, TextView
							mUserName, String password, LinearLayout llUserName,
			ImageView mAccountSelect,PopupWindow popView, OnListRefreshListener listener) {
		this.mUsers = mUsers;
		this.activityName = activityName;
		this.mcontext = context;
		this.mUserName = mUserName;
		this.password = password;
		this.llUserName = llUserName;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
		this.mlistener = listener;
	}

	/**
	 * 设置popupwindow
	 * @param popView
     */
	public void setPopView(PopupWindow popView){
		// Lets the owner replace the popup after construction, for example when it is created
		// after the adapter.
		this.popView = popView;
	}
	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycles convertView and keeps its views in a tag-stored ViewHolder, so findViewById
		// runs only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(DcResUtils.getIdByName("prilelor_login_dropdown_item_v2","layout",mcontext), null);
			holder.btn = (ImageView) convertView.findViewById(DcResUtils.getId(mcontext,"prilelor_login_dropdown_delete"));
			holder.tv_name = (TextView) convertView.findViewById(DcResUtils.getId(mcontext,"prilelor_login_dropdown_text"));
			holder.iv = (ImageView) convertView.findViewById(DcResUtils.getId(mcontext,"prilelor_login_dropdown_type"));
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so both click listeners act on this row's account.
		final UserData userData = mUsers.get(position);
		holder.tv_name.setText(userData.getNickName());
		if(!userData.getUser_type().equals("1") && !userData.getUser_type().equals("2")){
			userData.getUser_type().equals("5");
		}
	        //用户列表中每个账号的点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//设定当前账号数据
				DcPlatform.getInstance().setUserData(userData);
				//判断账号为已登录账号
				fillAccountFields(userData);
				if(mlistener!=null){
					//账号切换时，刷新UI上的当前账号
					mlistener.onDataChangeRefresh();
				}
				popView.dismiss();	//点击登陆的账号，窗口消失
			}
		});

		//删除账号事件的操作
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the confirmation dialog when there is nothing left to delete.
				if(mUsers==null||mUsers.size()<1){
					return ;
				}
				DcGameDailog dcGameDailog = new DcGameDailog(mcontext, Gravity.CENTER);//居中显示
				dcGameDailog.setDialogListener(new DcGameDailog.GameDialogListener() {
					@Override//确认删除
					public void onclick() {
						// The stored file is keyed by the entry's toString value.
						PluginSDK.getInstance().getSdkUserDate().deleteDataFile(mUsers.get(position).toString());

						//删除的账号为当前登录账号
						if(mUsers.get(position).getUserName().equals(mUserName.getText().toString())){
							//移除账号后，把第一个账号信息设为当前账号
							PluginSDK.getInstance().getSdkUserDate().getUserData();
						}
						// Removing shifts later entries down one place; notifyDataSetChanged then
						// rebinds so each row takes its new position.
						mUsers.remove(position);
						if(mUsers.size()<1){
							mAccountSelect.setVisibility(View.INVISIBLE);
							popView.dismiss();
							mUserName.setText(null);		//登录界面,输入账号为空
						}
						if(mlistener!=null){
							//删除账号时，，刷新UI上的当前账号
							mlistener.onDataChangeRefresh();
						}
						notifyDataSetChanged();
					}
					@Override//取消删除
					public void onCancelclick() {

					}
				});
				// Message and button labels are applied after show().
				dcGameDailog.show();
				dcGameDailog.setMessage0("确定删除账号"+userData.getUserName()+"及相关信息？");
				dcGameDailog.replaceResource("提示","确定","取消");
			}
		});
		return convertView;
	}


	/**
	 * 判断账号为已登录账号
     */
	private boolean fillAccountFields(UserData userData) {
		// Always returns true. password is replaced only when it already holds a non-empty
		// value.
		mUserName.setText(userData.getUserName());
		mUserName.setEnabled(true);
		if(mPassword!=null){
			mPassword.setText(userData.getPassword());
			mPassword.setEnabled(true);
		}
		if(password!=null&&password.length()>0){
			password=userData.getPassword();
		}
		return true;
	}
	/**
	 * Row views cached through setTag for reuse across binds.
	 */
	class ViewHolder {
		private ImageView btn;
		private TextView tv_name;
		private ImageView iv;
	}
}
