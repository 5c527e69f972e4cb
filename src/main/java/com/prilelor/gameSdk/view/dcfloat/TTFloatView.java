/*
 * Shows a draggable floating icon in the host activity's window and opens the user-centre dialog
 * when the icon is tapped. A single shared instance is added to the WindowManager by show() and
 * removed by hide(), with the static IS_SHOW flag recording which state it is in. Each drag shows
 * a hint window near the bottom of the screen. Releasing the icon inside that hint hides the icon.
 * Otherwise the icon snaps to the nearest side edge, its position is saved, and after two seconds
 * it slides partly off-screen. While the accelerometer listener is registered, a strong enough
 * shake calls show() again.
 */
package com.prilelor.gameSdk.view.dcfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plugin.standard.SdkCallback;
import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.prilelor.gameSdk.utils.StatusBarUtil;
import com.prilelor.gameSdk.utils.UserDateCacheUtil;
import com.prilelor.gameSdk.view.gifview.GifImageView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTFloatView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, SensorEventListener {

	/**
	 * Minimum gap in milliseconds between two accelerometer samples that are compared; samples
	 * arriving sooner are dropped without updating the stored reference values.
	 */
	static final int UPDATE_INTERVAL = 100;
	private ValueAnimator animator;
	private float downX, downY;
	private int res_id;
	private int positionX;
	private int positionY;
	private CountDownTimer countDownTimer;
	/**
	 * Static, so the shown/hidden state is shared by every instance, including a fresh one created
	 * after onDestroy clears the singleton.
	 */
	private static final AtomicBoolean IS_SHOW = new AtomicBoolean();
	private Context mContext;
	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;
	private int screenWidth, screenHeight;
	private GifImageView imageView;
	private int defaultSlop;
	private static TTFloatView instance;

	long mLastUpdateTime;
	float mLastX, mLastY, mLastZ;
	/**
	 * All four entries resolve the same drawable name, so setImage shows the same image whichever
	 * entry it reads.
	 */
	private int[] res_img = new int[] { DcResUtils.getDrawableId(getContext(), "plugin_float_icon"),
			DcResUtils.getDrawableId(getContext(), "plugin_float_icon"),
			DcResUtils.getDrawableId(getContext(), "plugin_float_icon"),
			DcResUtils.getDrawableId(getContext(), "plugin_float_icon") };

	private final SensorManager mSensorManager;
	private WindowManager.LayoutParams mTripParams;
	/**
	 * tripIsAdded tracks whether the hint view is attached to the window; IsShowTrip is also
	 * cleared when creating the hint fails, and onTouch uses it to choose between plain snapping
	 * and the hide-by-drop behaviour.
	 */
	boolean tripIsAdded = false;
	private ViewGroup mTripView = null;
	private boolean isShouldRemove = false;
	private Boolean IsShowTrip = false;
	private TextView tripTv;
	private boolean misShowTips = false;
	private int statusBarHeight = 0;
	private PopupWindow popView;
	private int tripWidth;
	private int tripHeight;
	private int startX;
	private int startY;
	private int mFloatX;
	private int mFloatY;
	/**
	 * Compared against the speed value computed in onSensorChanged, not against a raw
	 * acceleration.
	 */
	public final int SHAKE_THRESHOLD = 40;// 设置震动的阈值，即设备上下震动幅度

	/**
	 * Returns the shared instance, building it on the first call; later calls ignore their context
	 * argument until onDestroy sets the field back to null.
	 */
	public static TTFloatView getInstance(Context context) {
		if (instance == null) {
			synchronized (TTFloatView.class) {
				if (instance == null) {
					instance = new TTFloatView(context);
				}
			}

		}
		return instance;
	}

	public TTFloatView(Context context) {
		super(context);
		mContext = context;
		imageView = new GifImageView(mContext, null);
		imageView.setOnClickListener(this);
		imageView.setOnTouchListener(this);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		windowManager = (WindowManager) DcContextWrapper.getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The MATCH_PARENT size passed here is replaced later in the constructor by a square of 60
		// dp.
		lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		int size = dip2px(mContext, 60);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		lp.format = PixelFormat.RGBA_8888;
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// With CENTER_VERTICAL gravity, lp.y is an offset from the vertical centre of the screen,
		// so 0 means centred and negative values move the icon up. lp.x is measured from the left
		// edge.
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		defaultSlop = ViewConfiguration.get(DcContextWrapper.getActivity()).getScaledTouchSlop();
		// Screen size is read once here, so the bounds used by dragging and snapping do not follow
		// a later rotation.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
		lp.width = size;
		lp.height = size;
	}

	/**
	 * On API 14 and above, feeds accelerometer events to onSensorChanged at game rate;
	 * unregisterListener undoes this.
	 */
	public void registerListener() {
		if (SupportAndroidVersion()) {
			if (mSensorManager != null) {
				mSensorManager.registerListener(this,
						mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void unregisterListener() {
		if (SupportAndroidVersion()) {
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(this);
			}
		}
	}

	public boolean SupportAndroidVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the configured icon URL when it is non-empty and the first bundled drawable otherwise;
	 * the resid argument does not affect which image is chosen.
	 */
	public void setImage(int resid) {
		if (!TextUtils.isEmpty(DcConfig.JYSL_PLUG_HELP_ICON)) {
			imageView.setImageUrl(DcConfig.JYSL_PLUG_HELP_ICON);
		} else {
			imageView.setImageResource(res_img[0]);
		}
	}
	/**
	 * description：创建Trip
	 */
	public void createTrip() {
		// Builds the hint window once and reuses it on later calls; each call attaches it again.
		// Any failure, such as a closed activity or a missing window token, is logged and leaves
		// IsShowTrip false.
		try {
			if (DcContextWrapper.getActivity() != null && windowManager != null) {
				if (mTripParams == null || mTripView == null) {
					mTripView = (ViewGroup) View.inflate(mContext,
							DcResUtils.getIdByName("plugin_float_windows_trips", "layout", mContext), null);
					mTripParams = new WindowManager.LayoutParams();
					mTripParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					mTripParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					mTripParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					mTripParams.format = PixelFormat.TRANSLUCENT;
					mTripParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
					mTripParams.token = DcContextWrapper.getActivity().getWindow().getDecorView().getWindowToken();
					mTripParams.gravity = Gravity.START | Gravity.TOP;
					tripTv = (TextView) mTripView.findViewById(DcResUtils.getId(getContext(), "float_tv_trip"));
					// Measuring with UNSPECIFIED on both axes gives the hint's natural
					// wrap-content size, which is needed for centring it and for the drop-area
					// test in isPointInCircle.
					int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					mTripView.measure(w, h);
					//取控件当前的宽度
					tripWidth = mTripView.getMeasuredWidth();
					mTripView.measure(w, h);
					//取控件当前的高度
					tripHeight = mTripView.getMeasuredHeight();
					DcLogUtil.e("ll_sendHeight = " + tripWidth);
					// Centres the hint horizontally, for example x = 1080 / 2 - 400 / 2 = 340 on a
					// 1080-pixel-wide screen with a 400-pixel hint.
					mTripParams.x = windowManager.getDefaultDisplay().getWidth() / 2 - tripWidth / 2;
					mTripParams.y = windowManager.getDefaultDisplay().getHeight() - tripHeight / 2;
				}
				windowManager.addView(mTripView, mTripParams);
				tripIsAdded = true;
				IsShowTrip = true;
			}
		} catch (Exception e) {
			DcLogUtil.e("抱歉,页面已被关闭 floatview隐藏页无法启动: " + e.toString());
			IsShowTrip = false;
		}
	}

	/**
	 * description：隐藏提示语
	 */
	public void cancelTrip() {
		// Both flags are cleared before the removal, so even if removeViewImmediate throws, the
		// next drag tries to add the hint again.
		if (mTripView != null) {
			try {
				IsShowTrip = false;
				tripIsAdded = false;
				windowManager.removeViewImmediate(mTripView);
			} catch (Exception e) {
				DcLogUtil.e(e.toString());

			}

		}
	}

	/**
	 * Shows the badge point on the icon when tips are pending.
	 */
	public void setTips(boolean isShowTips) {
		this.misShowTips = isShowTips;
		if (isShowTips) {
			setImage(res_id);
			imageView.showBadgePoint();
		} else {
			// For idno_checks values 0 and 3 the method returns early, so an existing badge point
			// is not cleared.
			if (DcConfig.idno_checks == 0)
				return;
			//身份认证默认认证
			if (DcConfig.idno_checks == 3)
				return;
			imageView.hindBadgePoint();
			setImage(res_id);
		}
	}

	public boolean isShow() {
		if (imageView != null) {
			if (IS_SHOW.get()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * description：显示Float
	 */
	public void show() {
		// The work is posted to the UI thread because WindowManager changes must be made there;
		// the try only covers the posting, so it handles a missing activity but not errors thrown
		// inside run().
		try {
			DcContextWrapper.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked on the UI thread, so repeated shake-triggered calls that are queued
					// add the view only once.
					if (IS_SHOW.get())
						return;
					res_id = 0;
					setImage(res_id);
					getStartPosition();//获取初始位置
					lp.x = mFloatX;
					lp.y = mFloatY;
					windowManager.addView(imageView, lp);
					startHide();
					IS_SHOW.set(true);
				}
			});
		}catch (Exception e){
			DcLogUtil.d("抱歉,页面已被关闭 floatview 无法启动");
		}

	}

	/**
	 * Rounds to the nearest pixel, for example 60 dp at density 2.75 gives (int)(165 + 0.5) = 165.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * The IS_SHOW check avoids removing a view that is not attached to the window.
	 */
	public void hide() {
		if (!IS_SHOW.get()) {
			return;
		}
		if (windowManager != null) {
			windowManager.removeView(imageView);
		}
		IS_SHOW.set(false);
	}

	@Override
	public void onClick(View v) {
		// Disables further clicks on the icon view; this method does not enable it again.
		v.setClickable(false);
		DcFloatUserCentenDialog dcFloatUserCentenDialog = new DcFloatUserCentenDialog(DcContextWrapper.getActivity());
		DialogManager.getInstance().clearShow();
		DialogManager.getInstance().addShow(dcFloatUserCentenDialog);
	}

	/**
	 * Hides the icon and drops the singleton so the next getInstance builds a new view. If hide
	 * throws, the flag and the singleton are still reset.
	 */
	public void onDestroy() {
		try {
			if (imageView != null) {
				hide();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			IS_SHOW.set(false);
			instance = null;
		}
	}

	/**
	 * Consumes every touch event. A down stops snapping and auto-hide and resets the icon to full
	 * alpha with no translation. A move drags the icon and shows the hint. An up or cancel snaps
	 * the icon to an edge.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				//获取相对屏幕的坐标，即以屏幕左上角为原点
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				release();
				imageView.setAlphas(1000);
				setImage(1);
				res_id = 1;
				imageView.setAlpha(1.0f);
				downX = event.getRawX();
				downY = event.getRawY();
				positionX = lp.x;
				positionY = lp.y;
				imageView.setTranslationX(0);

				break;
			case MotionEvent.ACTION_MOVE:
				handleMove(event.getRawX(), event.getRawY());
				// The hint is added lazily on the first move of a drag and removed again on
				// release.
				if (!tripIsAdded){
					createTrip();
				}
				if (!IsShowTrip) {
					return true;
				} else {
					//显示区域内
					//获取相对屏幕的坐标，即以屏幕左上角为原点
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					startX = x;
					startY = y;
					//判断移动 指定位置是否在指定区域内
					if (isPointInCircle(startX, startY)) {
						//在移动区域内执行松开手指 关闭提示窗
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tripTv.getLayoutParams();
						tripTv.setText("松开关闭浮窗\r\n摇动手机可显示浮窗");
						tripTv.setTextColor(Color.parseColor("#FE545F"));
						tripTv.setLayoutParams(params);
						// Remembered until release, where it decides whether the icon is removed.
						isShouldRemove = true;
					} else {
						tripTv.setText("拖到此处隐藏浮窗\r\n摇动手机可显示浮窗");
						tripTv.setTextColor(Color.WHITE);
						isShouldRemove = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Without the hint, the up is handled here and breaks out. With the hint shown, it
				// removes the hint, hides the icon if it was dropped on it, and then falls through
				// into the cancel branch, which snaps the icon.
				if (!IsShowTrip) {
					positionX = lp.x;
					positionY = lp.y;
					handleUp(event.getRawX(), event.getRawY(), true);
					break;
				} else {
					if (tripIsAdded) {
						DcLogUtil.d("关闭提示");
						cancelTrip();
					}
					if (isShouldRemove) {
						hide();
					}
				}
			case MotionEvent.ACTION_CANCEL:
				positionX = lp.x;
				positionY = lp.y;
				handleUp(event.getRawX(), event.getRawY(), event.getAction() == MotionEvent.ACTION_UP);
				if (IsShowTrip) {
					if (tripIsAdded) {
						DcLogUtil.d("关闭提示");
						cancelTrip();
					}
				}
				break;
		}
		return true;
	}
	/**
	 * description：判断坐标是否在提示框区域内
	 */
	private boolean isPointInCircle(int x, int y) {
		// A rectangle test with strict bounds against the hint window's position and measured
		// size; a point exactly on an edge counts as outside.
		if (x > mTripParams.x && y > mTripParams.y && x < (mTripParams.x + tripWidth) && y < (mTripParams.y + tripHeight)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the icon by the finger's offset from the down point, for example positionX 100 with
	 * downX 300 and rawX 350 gives lp.x 150. x is then clamped to [0, screenWidth - lp.width],
	 * while y is updated only when the finger is above screenHeight - statusBarHeight.
	 */
	private void handleMove(float rawX, float rawY) {
		//按手指移动的距离移动悬浮窗
		lp.x = (int) (positionX + (rawX - downX));
		//由于状态栏高度，坐标有偏移量
		if (rawY < screenHeight - statusBarHeight) {
			lp.y = (int) (positionY + (rawY - downY));
		}
		lp.x = lp.x < 0 ? 0 : lp.x;
		lp.x = lp.x > screenWidth - lp.width ? screenWidth - lp.width : lp.x;
		updateView();
	}

	/**
	 * The timer is created once and restarted; release() cancels it when a new touch begins.
	 */
	private void startHide() {
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(2000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// For a 180-pixel icon, dage = 180 >>> 5 = 5. At the left edge (lp.x == 0) it
					// is negated to -5, so only its sign matters to hideDage.
					int dage = lp.width >>> 5;
					if (lp.x == 0) {
						dage = ~dage+1;
					}
					hideDage(dage);
				}
			};
		}
		countDownTimer.start();
	}

	/**
	 * Slides the icon partly out of view and then dims it to 0.7 alpha. A negative dage moves it
	 * left by half its width, for example -(180 * 2 / 4) = -90. Otherwise it moves right by two
	 * fifths, for example 180 * 2 / 5 = 72.
	 */
	private void hideDage(final int dage) {
		long translation;
		if (dage < 0) {
			translation = ~(imageView.getMeasuredWidth() * 2 / 4)+1;
		} else {
			translation = imageView.getMeasuredWidth() * 2 / 5;
		}
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, translation);
		objectAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (dage < 0) {
					setImage(2);
					res_id = 2;
					imageView.SetGravity(Gravity.RIGHT);
				} else {
					setImage(3);
					res_id = 3;
					imageView.SetGravity(Gravity.LEFT);
				}
				imageView.setAlpha(0.7f);
			}
		});
		objectAnimator.setDuration(100);
		objectAnimator.start();

	}
	//获取存储的坐标值 判断是否为第一次启动
	private void getStartPosition() {
		// Reads the saved "x|y" position. With nothing saved the icon starts at the left edge, a
		// seventh of the screen height above centre, for example y = -(2340 / 7) = -334.
		try {
			String strPoint = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(),
					0, "data", "dcgamefloatview", "");
			mFloatX =  0;
			mFloatY =  -(screenHeight / 7);

			if (!strPoint.equals("")) {
				String[] po = strPoint.split("\\|");
				try {
					mFloatX = (Integer.parseInt(po[0]));
					mFloatY = (Integer.parseInt(po[1]));
				} catch (NumberFormatException ignore) {
					// When either part is not a number, x falls back to 0 and y to half the screen
					// height below centre. A stored value without "|" instead throws out of bounds
					// into the outer catch, keeping the parsed x and the default y.
					mFloatX =  0;
					mFloatY =  screenHeight / 2;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void handleUp(float x, float y, boolean up) {
		// onTouch consumes every event, so a tap is only delivered through this call, on an up
		// (not a cancel) when the finger moved less than the touch slop on both axes.
		if (up && Math.abs(x - downX) < defaultSlop && Math.abs(y - downY) < defaultSlop) {
			imageView.performClick();
		}
		// Snaps to the nearer side: for a 1080-pixel screen and a 180-pixel icon, lp.x 600 > 540
		// targets 1080 - 180 = 900, while lp.x 540 or less targets 0.
		int middleWidth = screenWidth >>> 1;
		int dage = 0;
		if (lp.x > middleWidth) {
			dage = screenWidth - lp.width;
		}
		// One animator is kept and only retargeted on later releases, so its listeners are
		// registered once. When it ends, startHide begins the two-second countdown.
		if (animator == null) {
			animator = ValueAnimator.ofInt(lp.x, dage);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					lp.x = (Integer) animation.getAnimatedValue();
					// The position is saved on every animation frame, so the last frame stores the
					// snapped edge that getStartPosition reads on the next show().
					SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data",
							"dcgamefloatview", lp.x + "|" + lp.y);
					updateView();
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					startHide();
				}
			});
			animator.setDuration(200);
		} else {
			this.animator.setIntValues(lp.x, dage);
		}
		this.animator.start();
	}

	private void updateView() {
		// Skipping the update while hidden avoids updating the layout of a view that is not
		// attached.
		if (!IS_SHOW.get())
			return;
		windowManager.updateViewLayout(imageView, lp);
	}
	
	/**
	 * Stops a running snap animation and a pending auto-hide so they do not move the icon during a
	 * new touch.
	 */
	private void release() {
		if (animator != null) {
			animator.cancel();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Runs only when auto-login is allowed. It sends the current user, role and server values, and
	 * the reply sets the tips badge.
	 */
	public void uploadTipsEvent() {
		if (!UserDateCacheUtil.getCanAutoLogin())
			return;
		try {
			String user_id = (String) DcConfig.GetDcConfig("sUid");//用户ID
			String user_name = (String) DcConfig.GetDcConfig("sUserName");//用户账号

			String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");//角色ID
			// A missing role level makes this unboxing throw; the outer catch only logs it, and no
			// request is sent.
			int sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");//角色等级
			String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");//角色名称
			String sServerId = (String) DcConfig.GetDcConfig("sServerId");//区服id
			String sServerName = (String) DcConfig.GetDcConfig("sServerName");//区服名称
			EventController.SdkTipsOnline("usercenter", user_id, user_name, sRoleId, "" + sRoleLevel, sRoleName,
					sServerId, sServerName, new SdkCallback() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							//是否有邮件 1是 0 否
							//赠送礼包 1是0否
							//绑定
							//活动 1是 0否
							if (jsonObject != null) {
								try {
									String is_email = jsonObject.optString("is_email");
									String is_gift = jsonObject.optString("is_gift");
									String is_bind = jsonObject.optString("is_bind");
									String is_activity = jsonObject.optString("is_activity");
									// optString returns an empty string for a missing key, so tips
									// are turned off only when none of the four flags is exactly
									// "1".
									if (!is_email.equals("1") && !is_gift.equals("1") && !is_bind.equals("1")
											&& !is_activity.equals("1")) {
										PluginSDK.getInstance().getUserCallBack().showTips(false);
									} else {
										PluginSDK.getInstance().getUserCallBack().showTips(true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onSuccess(JSONArray jsonObject) {

						}

						@Override
						public void onFail(JSONObject jsonObject) {

						}

						@Override
						public void onComplete() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			DcLogUtil.e("悬浮框心跳接口错误");
		}
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		//传感器信息改变时执行该方法
		if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long currentTime = System.currentTimeMillis();
			long diffTime = currentTime - mLastUpdateTime;
			// Samples closer than 100 ms to the last accepted one are dropped, so diffTime is at
			// least 100 in the formula below.
			if (diffTime < UPDATE_INTERVAL) {
				return;
			}
			mLastUpdateTime = currentTime;
			float x = e.values[0];
			float y = e.values[1];
			float z = e.values[2];
			float deltaX = x - mLastX;
			float deltaY = y - mLastY;
			float deltaZ = z - mLastZ;
			mLastX = x;
			mLastY = y;
			mLastZ = z;

			// The length of the change in acceleration per millisecond, scaled by 100. A change of
			// (30, 40, 0) over 100 ms gives 50 / 100 * 100 = 50, which passes the threshold of 40.
			// The icon is then shown only when the float is not closed by config and auto-login is
			// allowed.
			float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
					/ diffTime * 100);
			//达到速度阈值，显示浮窗
			if (speed > SHAKE_THRESHOLD && DcConfig.JYSL_CLOSE_FLOAT.equals("0") && UserDateCacheUtil.getCanAutoLogin()) {
				show();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


}
