/*
 * Shows a draggable floating icon over the current activity through its WindowManager, as a lazily
 * created singleton whose shown state sits in a static flag. Dragging moves the icon horizontally.
 * Releasing it snaps it to the nearer side edge and saves the position to shared preferences. A
 * two-second timer then slides the icon partly off that edge and swaps in a half image. A tap
 * opens the user-center dialog through DialogManager. While dragging, a hint window appears near
 * the bottom; releasing inside it hides the icon, and a shake read from the accelerometer can show
 * it again. A server heartbeat reports pending items to the user callback, and setTips switches
 * between the plain and red-dot image sets.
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
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import com.prilelor.gameSdk.view.gifview.GifUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shown code adds only imageView to the window, never this layout itself; the class mainly
 * serves as the holder of state and listeners.
 */
public class FloatView2 extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, SensorEventListener {
    /**
     * Cleared by onDestroy, so the next getInstance call builds a fresh view.
     */
    private static FloatView2 instance;
    private GifImageView imageView;
    private WindowManager windowManager;
    /**
     * Position and size of the icon window; x and y are mutated by dragging and by the snap
     * animation, then pushed through updateView.
     */
    private WindowManager.LayoutParams lp;
    private int screenWidth;//屏幕宽度
    private int screenHeight;//记录屏幕高度
    /**
     * A release that moved less than this on both axes counts as a tap in handleUp.
     */
    private int defaultSlop;//系统默认的滑动临界值

    private float downX;//按下时 x坐标
    private float downY;//按下时 y坐标
    /**
     * Snapshot of lp.x and lp.y taken on touch down; handleMove adds the raw finger delta to it.
     */
    private int positionX;//记录悬浮窗开始坐标x
    private int positionY;//记录悬浮窗开始坐标Y
    private ValueAnimator animator;
    private CountDownTimer countDownTimer;
    private Context mContext;
    /**
     * Static, so the flag outlives a destroyed instance; show and hide check it so addView and
     * removeView each run once per cycle.
     */
    private final static AtomicBoolean IS_SHOW = new AtomicBoolean();
    /**
     * Index of the current image state, used by setImage and reapplied by setTips: 0 animated full
     * icon, 1 plain icon, 2 half icon on the left, 3 half icon on the right.
     */
    private int res_id;
    //新增自定义显示红点白点
    private int[] res_img = {DcResUtils.getDrawableId(getContext(), "prilelor_float_icon_effects"), DcResUtils.getDrawableId(getContext(), "prilelor_float_icon")
            , DcResUtils.getDrawableId(getContext(), "prilelor_half_float_left"), DcResUtils.getDrawableId(getContext(), "prilelor_half_float_right")};
    /**
     * Same index order as res_img but the variants with a dot; setImage picks between the two
     * arrays by misShowTips.
     */
    private int[] res_img_red = {DcResUtils.getDrawableId(getContext(), "prilelor_float_icon_effects_lift_point"), DcResUtils.getDrawableId(getContext(), "prilelor_float_icon_right_point")
            , DcResUtils.getDrawableId(getContext(), "prilelor_half_float_left_poit"), DcResUtils.getDrawableId(getContext(), "prilelor_half_float_right_poit")};

    /**
     * True while the hint view is in the window; createTrip sets it and cancelTrip clears it.
     */
    boolean tripIsAdded = false;
    private WindowManager.LayoutParams mTripParams;
    private TextView tripTv;
    private ViewGroup mTripView = null;
    private int tripWidth;

    private int tripHeight;
    private boolean isShouldRemove = false;//触碰提示关闭取消前是否加入到要进行隐藏的动作
    private Boolean IsShowTrip = false;// 默认关闭提示
    private boolean misShowTips = false;//是否开启红点
    private int statusBarHeight = 0;
    /**
     * Raw screen coordinates of the finger, tested against the hint window during a move.
     */
    private int startX;
    private int startY;
    /**
     * Start position read by getStartPosition and copied into lp by show.
     */
    private int mFloatX, mFloatY;

    /**
     * 传感器注册管理类
     */
    private final SensorManager mSensorManager;

    /**
     * 重力感应监听的时间间隔
     */
    static final int UPDATE_INTERVAL = 100;
    /**
     * 摇动速度的阈值，超过后显示悬浮窗
     */
    public final int SHAKE_THRESHOLD = 40;
    /**
     * 当前加速度的值 x，y，z轴
     */
    float mLastX, mLastY, mLastZ;
    /**
     * 上次检测时间
     */
    long mLastUpdateTime;

    /**
     * The GetActivity result from DcContextWrapper must be non-null here, since the window
     * manager, touch slop and screen size all come from it. Screen width and height are read once,
     * so later size changes are not seen.
     */
    public FloatView2(Context context) {
        super(context);
        mContext = context;
        View rollMsgView = LayoutInflater.from(mContext).inflate(DcResUtils.getIdByName("prilelor_float_view", "layout", mContext), null);
        imageView = (GifImageView) rollMsgView.findViewById(DcResUtils.getId(mContext, "iv_floatview"));
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);
        // 获取传感器管理器
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) DcContextWrapper.getActivity().getSystemService(Context.WINDOW_SERVICE);
        this.lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Rounded pixel size of 55dp; at density 3.0 it is 55 * 3 + 0.5 = 165.5, which truncates
        // to 165.
        int dp2px = dip2px(mContext, 55);
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = 1;
        // Not focusable and not touch modal, so touches outside the small icon window still reach
        // the activity.
        lp.flags =
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                ;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        defaultSlop = ViewConfiguration.get(DcContextWrapper.getActivity()).getScaledTouchSlop();
        screenWidth = getScreenWidth(DcContextWrapper.getActivity());
        screenHeight = getScreenHeight(DcContextWrapper.getActivity());
        /**获取状态栏高度*/
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // The final window is a square of dp2px pixels; handleMove and handleUp use lp.width to
        // find the right edge.
        lp.width = dp2px;
        lp.height = dp2px;
    }

    /**
     * Double-checked locking; the context is used only on the first call, and later calls return
     * the existing instance whatever context they pass.
     */
    public static FloatView2 getInstance(Context context) {

        if (instance == null) {
            synchronized (FloatView2.class) {
                if (instance == null) {
                    instance = new FloatView2(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册方向监听
     */
    public void registerListener() {
        // 大于等于系统版本>=14注册方向监听
        if (SupportAndroidVersion()) {
            // 获取监听对象
            if (mSensorManager != null) {
                // Samples at the game rate, but onSensorChanged itself skips events closer than
                // UPDATE_INTERVAL milliseconds apart.
                mSensorManager.registerListener(this, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * 解注册方向监听
     */
    public void unregisterListener() {
        if (SupportAndroidVersion()) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
        }
    }

    /**
     * 适配 android 版本
     *
     * @return
     */
    public boolean SupportAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT >= 14;
    }

    /**
     * Index 0 feeds the raw resource bytes to the GIF view and starts its animation, and falls
     * back to a static image if reading fails. Every other index stops the animation and sets a
     * static image.
     */
    public void setImage(int index) {
        //如果是缩小状态点击直接出最新状态
        if (index == 0) {
            try {
                if (misShowTips) {
                    imageView.setBytes(GifUtils.streamToBytes(mContext.getResources().openRawResource(res_img_red[index])));
                } else {
                    imageView.setBytes(GifUtils.streamToBytes(mContext.getResources().openRawResource(res_img[index])));
                }
                imageView.startAnimation();
            } catch (IOException e) {
                //R访问有问题，直接加载图片
                imageView.setImageResource(misShowTips ? res_img_red[index] : res_img[index]);
            }
        } else {
            imageView.stopAnimation();
            if (misShowTips) {
                imageView.setImageResource(res_img_red[index]);
            } else {
                imageView.setImageResource(res_img[index]);
            }
        }

    }


    /**
     * 创建触碰提示
     */
    public void createTrip() {
        // The first call inflates, measures and positions the hint; later calls reuse that view
        // and those params and only add the view again. Any failure leaves IsShowTrip false, so
        // onTouch skips the hint logic for that move.
        try {
            if (DcContextWrapper.getActivity() != null) {
                if (windowManager != null) {
                    if (mTripParams == null || mTripView == null) {
                        mTripView = (ViewGroup) View.inflate(mContext, DcResUtils.getIdByName("prilelor_float_windows_trips", "layout", mContext), null);
                        mTripParams = new WindowManager.LayoutParams();
                        mTripParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTripParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTripParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                        mTripParams.format = PixelFormat.TRANSLUCENT;
                        mTripParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

                        // An attached-dialog window needs the activity's decor window token to sit
                        // above the activity window.
                        mTripParams.token = DcContextWrapper.getActivity().getWindow().getDecorView().getWindowToken();
                        mTripParams.gravity = Gravity.START | Gravity.TOP;


                        tripTv = (TextView) mTripView.findViewById(DcResUtils.getId(getContext(), "float_tv_trip"));
                        // UNSPECIFIED specs give the hint its natural size before it is attached,
                        // which the centering and the hit test need.
                        int w = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        //测量
                        mTripView.measure(w, h);
                        tripWidth = mTripView.getMeasuredWidth();
                        mTripView.measure(w, h);
                        tripHeight = mTripView.getMeasuredHeight();
                        DcLogUtil.e("ll_sendHeight = " + tripWidth);

                        // Centers the hint horizontally; with a 1080-pixel-wide display and a
                        // 400-pixel-wide hint, x = 540 - 200 = 340. y puts its top edge half its
                        // height above the display bottom.
                        mTripParams.x = windowManager.getDefaultDisplay().getWidth() / 2 - tripWidth / 2;
                        mTripParams.y = windowManager.getDefaultDisplay().getHeight() - tripHeight / 2;

                    }
                    windowManager.addView(mTripView, mTripParams);
                    tripIsAdded = true;
                    IsShowTrip = true;
                }

            }

        } catch (Exception e) {
            DcLogUtil.e("抱歉,页面已被关闭 floatview隐藏页无法启动: " + e.toString());
            IsShowTrip = false;
        }

    }

    /**
     * 关闭触碰提示
     */
    public void cancelTrip() {
        // Both flags are cleared before removal, so even if removal throws, the next move calls
        // createTrip again.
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
     * 是否显示提示show（）时重新调用
     *
     * @param isShowTips
     */
    public void setTips(boolean isShowTips) {
        // Turning the dot on always refreshes the image. Turning it off refreshes only when
        // DcConfig.idno_checks is neither 0 nor 3; otherwise the current image stays until the
        // next setImage call.
        misShowTips = isShowTips;
        if (isShowTips) {
            setImage(res_id);
        } else {
            //如果从红点变为白点则要设置idno_checks判定具体状态，否则不会变化
            if (DcConfig.idno_checks == 0 || DcConfig.idno_checks == 3) {
                return;
            } else {
                setImage(res_id);
            }
        }
    }

    /**
     * True only when the icon view exists and the shared flag says it is in the window.
     */
    public boolean isShow() {
        if (imageView != null) {
            if (IS_SHOW.get()) {
                return true;
            }
        }
        return false;
    }

    public void show() {
        try {
            // The work is posted to the UI thread, so show returns before the icon is added. The
            // catch covers only the posting; addView runs later, outside it.
            DcContextWrapper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, so repeated calls, such as one per shake, add the
                    // view only once.
                    if (IS_SHOW.get()) {
                        return;
                    }
                    //页面显示造成的show
                    res_id = 0; //初始化值
                    // Each show starts from the animated full icon.
                    setImage(0);
                    //获取悬浮窗位置
                    getStartPosition();
                    lp.x = mFloatX;
                    lp.y = mFloatY;
                    windowManager.addView(imageView, lp);
                    IS_SHOW.set(true);
                }
            });
        } catch (Exception e) {
            DcLogUtil.d("抱歉,页面已被关闭 floatview 无法启动");
        }

    }

    public int getScreenWidth(Context mcontext) {
        DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param mcontext
     * @return
     */
    public int getScreenHeight(Context mcontext) {
        DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, for example 10dp at density 2.75
     * gives 28.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Does nothing when not shown; the flag is cleared after removal.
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
        // The icon is made non-clickable as the dialog is created.
        v.setClickable(false);
        DcFloatUserCentenDialog dcFloatUserCentenDialog = new DcFloatUserCentenDialog(DcContextWrapper.getActivity());
        //页面被销毁时，会去清空DialogManager中所有的显示，如果new要显示的dialog对象后才清空，则dialog对象不会被销毁
        DialogManager.getInstance().clearShow();
        DialogManager.getInstance().addShow(dcFloatUserCentenDialog);
    }

    /**
     * Hides the icon and drops the singleton; if hiding throws, the flag and the instance are
     * reset by hand so a later show can add the view again.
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every action returns true, so the view's own click handling never sees the gesture; taps
        // reach onClick only through performClick in handleUp.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                // Stops a running snap animation and the pending hide timer so they do not move
                // the icon under the finger.
                release();
                //按下时显示常规图标
                setImage(1);
                res_id = 1;
                imageView.setAlpha(1.0f);
                downX = event.getRawX();
                downY = event.getRawY();
                positionX = lp.x;
                positionY = lp.y;
                // Undoes the half-off-screen offset left by hideDage.
                imageView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the icon first, then creates the hint on the first move of the gesture.
                handleMove(event.getRawX(), event.getRawY());
                if (!tripIsAdded) {
                    createTrip();
                }
                if (!IsShowTrip)
                    return true;
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();

                // Whether the finger is over the hint decides the hint's text and color, and
                // isShouldRemove records whether releasing here will hide the icon.
                if (isPointInCircle(startX, startY)) {
                    //悬浮岛
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tripTv.getLayoutParams();
                    tripTv.setText("松开关闭浮窗\r\n摇动手机可显示浮窗");
                    tripTv.setTextColor(Color.parseColor("#FE545F"));

                    tripTv.setLayoutParams(params);
                    isShouldRemove = true;
                } else {
                    tripTv.setText("拖到此处隐藏浮窗\r\n摇动手机可显示浮窗");
                    tripTv.setTextColor(Color.WHITE);
                    isShouldRemove = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                //提示关闭情况不触发移动到旁边的动画，交由提示资源处理变换状态
                if (!IsShowTrip) {
                    positionX = lp.x;
                    positionY = lp.y;
                    handleUp(event.getRawX(), event.getRawY(), true);
                    break;
                } else if (tripIsAdded) {// 关闭提示
                    DcLogUtil.d("关闭提示");
                    cancelTrip();
                }
                if (isShouldRemove) {
                    // Hiding happens before the snap below, so handleUp still animates lp.x and
                    // saves the position, but updateView skips the window update because the flag
                    // is already false.
                    hide();
                }
                // 继续执行 ACTION_CANCEL 的收尾处理
            case MotionEvent.ACTION_CANCEL:
                positionX = lp.x;
                positionY = lp.y;
                // When UP falls through to here, the action is still UP, so the tap check in
                // handleUp applies.
                handleUp(event.getRawX(), event.getRawY(), event.getAction() == MotionEvent.ACTION_UP);

                if (IsShowTrip && tripIsAdded) {// 关闭提示
                    DcLogUtil.d("关闭提示");
                    cancelTrip();
                }
                break;
        }
        return true;
    }

    /**
     * A rectangle test, not a circle, using the hint window's position and measured size in raw
     * screen coordinates, with strict bounds. With x = 340 and tripWidth = 400, the finger must be
     * between 341 and 739.
     */
    private boolean isPointInCircle(int x, int y) {
        if (x > mTripParams.x
                && y > mTripParams.y
                && x < mTripParams.x + tripWidth
                && y < mTripParams.y + tripHeight) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Only x follows the finger, clamped to [0, screenWidth - lp.width]; with 1080 and 165 the
     * right limit is 915. y never changes while dragging.
     */
    private void handleMove(float moveX, float moveY) {
        lp.x = (int) (positionX + (moveX - downX));
        lp.x = lp.x < 0 ? 0 : lp.x;
        lp.x = lp.x > (screenWidth - lp.width) ? (screenWidth - lp.width) : lp.x;
        updateView();
    }

    /**
     * The timer is created once and restarted on each release; release() on the next touch cancels
     * it.
     */
    private void startHide() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    int dage;
                    //贴左边时向左偏移，贴右边时向右偏移
                    dage = (lp.width >>> 5);
                    if (lp.x == 0) {
                        dage = ~dage + 1;
                    }
                    hideDage(dage);
                }

            };
        }
        countDownTimer.start();
    }

    /**
     * A 100 ms slide of translationX. When it ends, the sign of dage picks the left (2) or right
     * (3) half image, and alpha drops to 0.7.
     */
    private void hideDage(final int dage) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, dage);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (dage < 0) {
                    setImage(2);
                    res_id = 2;
                } else {
                    setImage(3);
                    res_id = 3;
                }
                imageView.setAlpha(0.7f);
            }
        });
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }


    /**
     * Reads the "x|y" string saved by handleUp. With nothing saved, x is 0 and y is -(screenHeight
     * / 7), for example -300 for a height of 2100. A number that fails to parse gives y =
     * screenHeight / 2. A string with no "|" parses x, then fails on po[1]; the outer catch leaves
     * that x and the default y.
     */
    private void getStartPosition() {
        try {
            String strPoint = SharePreferencesHelper.getInstance().getCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "dcgamefloatview", "");
            mFloatX = 0;
            mFloatY = -(screenHeight / 7);// 默认初始位置

            if (!strPoint.equals("")) {
                String[] po = strPoint.split("\\|");
                try {
                    mFloatX = Integer.parseInt(po[0]);
                    mFloatY = Integer.parseInt(po[1]);
                } catch (NumberFormatException e) {
                    mFloatX = 0;
                    mFloatY = screenHeight / 2;//默认位置
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleUp(float moveX, float moveY, boolean up) {
        // This counts as a tap only for an up (not a cancel) with both axes within the system
        // touch slop. The click still goes ahead with the snap and the hide timer.
        if (up && (Math.abs(moveX - downX) < defaultSlop) && (Math.abs(moveY - downY) < defaultSlop)) {
            imageView.performClick();
        }
        // Snap target: with a width of 1080, the middle is 540, so lp.x = 600 goes to 1080 - 165 =
        // 915, while lp.x = 540 goes to 0.
        int middleWidth = screenWidth >>> 1;
        int dage = lp.x > middleWidth ? (screenWidth - lp.width) : 0;
        // One animator is built with its listeners on the first release; later releases only reset
        // its start and end values.
        if (animator == null) {
            animator = ValueAnimator.ofInt(lp.x, dage);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.x = (Integer) animation.getAnimatedValue();
                    // Saves the position on every frame in the "x|y" form that getStartPosition
                    // parses on the next show.
                    SharePreferencesHelper.getInstance().setCommonPreferences(DcContextWrapper.getActivity(), 0, "data", "dcgamefloatview", lp.x+"|"+lp.y);
                    updateView();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The edge-hide timer starts only after the snap has finished.
                    startHide();
                }
            });
            animator.setDuration(200);
        } else {
            animator.setIntValues(lp.x, dage);
        }
        animator.start();
    }

    private void updateView() {
        // updateViewLayout needs the view to be in the window, so updates are dropped while
        // hidden.
        if (!IS_SHOW.get()) {
            return;
        }
        windowManager.updateViewLayout(imageView, lp);
    }

    private void release() {
        if (animator != null) {
            animator.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 心跳接口判定需要开启小红点
     */
    public void uploadTipsEvent() {
        // Runs only when the cached login state allows auto login; the result goes to the user
        // callback's showTips rather than straight to setTips.
        if (!UserDateCacheUtil.getCanAutoLogin()){
            return;
        }
        try {
            String user_id = (String) DcConfig.GetDcConfig("sUid");
            String user_name = (String) DcConfig.GetDcConfig("sUserName");
            String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");
            // A missing or non-Integer role level throws here, and the outer catch logs it without
            // making the request.
            int sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");
            String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");
            String sServerId = (String) DcConfig.GetDcConfig("sServerId");
            String sServerName = (String) DcConfig.GetDcConfig("sServerName");

            EventController.SdkTipsOnline("usercenter", user_id, user_name, sRoleId, sRoleLevel + "", sRoleName, sServerId, sServerName, new SdkCallback() {
                @Override
                public void onSuccess(JSONArray jsonObject) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            // optString gives an empty string for a missing key, so an absent
                            // field counts as nothing pending.
                            String is_email = jsonObject.optString("is_email");//未读邮件
                            String is_gift = jsonObject.optString("is_gift");  //未领取礼物
                            String is_bind = jsonObject.optString("is_bind");  //未绑定手机
                            String is_activity = jsonObject.optString("is_activity");//游戏未领取奖励
                            //有任意一项则展示小红点
                            if (is_email.equals("1") || is_gift.equals("1") || is_bind.equals("1") || is_activity.equals("1")
                            ) {
                                //显示小红点
                                PluginSDK.getInstance().getUserCallBack().showTips(true);
                            } else {
                                PluginSDK.getInstance().getUserCallBack().showTips(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //传感器类型
            long currentUpdateTime = System.currentTimeMillis();
            // On the first event mLastUpdateTime is 0, so the interval is the whole epoch time and
            // the speed comes out near zero, even though the last values start at 0.
            long timeInterval = currentUpdateTime - mLastUpdateTime;
            //更新频率，小于100毫秒
            if (timeInterval < UPDATE_INTERVAL)
                return;
            mLastUpdateTime = currentUpdateTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100);
            if (speed > SHAKE_THRESHOLD) {
                if (DcConfig.JYSL_CLOSE_FLOAT.equals("0") && UserDateCacheUtil.getCanAutoLogin()) {
                    show();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
