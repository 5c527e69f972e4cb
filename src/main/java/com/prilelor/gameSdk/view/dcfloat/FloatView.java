/*
 * Shows a draggable floating button in the host activity's window that opens the user-center
 * dialog when tapped, snaps to the nearer side when released, and after a pause tucks half of
 * itself off the edge. One singleton holds the window manager, the layout params and the icon
 * view, and show() must run before touches, createTrip or updateView because it is what assigns
 * windowManager and lp. On a touch, down cancels any pending motion and restores the full icon,
 * move drags the button through lp, and up or cancel starts a snap animation whose end starts a
 * two-second countdown that tucks the icon. The red-dot flag picks between two parallel icon
 * tables, and every gesture end sends a report whose reply is passed to the user callback's
 * showTips.
 */
package com.prilelor.gameSdk.view.dcfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.plugin.standard.SdkCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 全局浮动按钮,点击弹出会员中心
 */
public class FloatView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    //判定为点击的最小滑动距离
    private int defaultSlop;
    /**
     * Window params of the button, set only in show(); with LEFT | CENTER_VERTICAL gravity, lp.x
     * counts from the left edge and lp.y from the vertical centre.
     */
    private WindowManager.LayoutParams lp;
    private GifImageView imageView;
    /**
     * Static, so shared by every instance; true from a successful addView in show() until hide()
     * or the failure path of onDestroy.
     */
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;

    /**
     * Window position captured on down and on up; handleMove adds the finger's travel to these
     * values.
     */
    private int positionX;
    private int positionY;
    /**
     * Raw screen coordinates of the down event, used both for dragging and for the tap test in
     * handleUp.
     */
    private float downX;
    private float downY;
    private CountDownTimer countDownTimer;
    private ValueAnimator animator;
    private static FloatView instance;
    private Context mContext;

    private int startX;
    private int startY;


    /**
     * Current index into res_img or res_img_red, kept so that setTips can redraw the same icon
     * shape.
     */
    private int iconIndex;

    /**
     * Icon table indexed by iconIndex: 0 effects, 1 normal, 2 left half, 3 right half. res_img_red
     * holds the red-dot versions in the same order, so indices must stay within 0..3.
     */
    private int[] res_img = new int[]{
            DcResUtils.getDrawableId(getContext(), "prilelor_float_icon_effects"),
            DcResUtils.getDrawableId(getContext(), "prilelor_float_icon"),
            DcResUtils.getDrawableId(getContext(), "prilelor_half_float_left"),
            DcResUtils.getDrawableId(getContext(), "prilelor_half_float_right")
    };
    /**
     * Field initializers run after super(context) and before the constructor body, so getContext()
     * already returns the context when these ids are resolved.
     */
    private int[] res_img_red = new int[]{
            DcResUtils.getDrawableId(getContext(), "prilelor_float_icon_effects_lift_point"),
            DcResUtils.getDrawableId(getContext(), "prilelor_float_icon_right_point"),
            DcResUtils.getDrawableId(getContext(), "prilelor_half_float_left_poit"),
            DcResUtils.getDrawableId(getContext(), "prilelor_half_float_right_poit")
    };


    public FloatView(Context context) {
        super(context);
        mContext = context;
        // Only the GifImageView is taken from the inflated layout; that view, not this
        // RelativeLayout, is what show() adds to the window.
        View view = LayoutInflater.from(mContext).inflate(DcResUtils.getIdByName("prilelor_float_view", "layout", mContext), null);
        imageView = (GifImageView) view.findViewById(DcResUtils.getId(mContext, "iv_floatview"));
        // onTouch consumes every event, so the click listener only fires through performClick in
        // handleUp.
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);
        iconIndex = 0;
        setImage(iconIndex);
    }

    //单例
    public static FloatView getInstance(Context context) {
        // Double-checked creation; only the first caller's context is used, and later context
        // arguments are ignored while an instance exists.
        if (instance == null) {
            synchronized (FloatView.class) {
                if (instance == null) {
                    instance = new FloatView(context);
                }
            }
        }
        return instance;
    }


    /**
     * The parameter shadows the field, so callers set iconIndex themselves after calling this; any
     * value outside 0..3 would index past both tables.
     */
    public void setImage(int iconIndex) {
        if (misShowTips) {
            imageView.setImageResource(res_img_red[iconIndex]);


        } else {
            imageView.setImageResource(res_img[iconIndex]);

        }
    }

    private ViewGroup mTripView;
    private WindowManager.LayoutParams mTripParams;
    private TextView tripTv;
    private int tripHeight;
    private int tripWidth;

    /**
     * Uses windowManager, which show() assigns, so show() has to have run first; the view and
     * params are built once and then reused.
     */
    public void createTrip() {
        if (mTripParams == null || mTripView == null) {
            mTripView = (ViewGroup) View.inflate(getContext(), DcResUtils.getIdByName("prilelor_float_windows_trip", "layout", getContext()), null);
            mTripParams = new WindowManager.LayoutParams();
            mTripParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mTripParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Not focusable and not touch-modal, so touches outside the tip reach the game window.
            mTripParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mTripParams.format = PixelFormat.TRANSLUCENT;
            mTripParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            // The attached-dialog type needs the token of the activity's decor view to sit above
            // that window.
            mTripParams.token = DcContextWrapper.getActivity().getWindow().getDecorView().getWindowToken();
            mTripParams.gravity = Gravity.START | Gravity.TOP;

            tripTv = (TextView) mTripView.findViewById(DcResUtils.getId(getContext(), "tv_trip"));
            //测量提示框的宽高,用于居中显示
            int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTripView.measure(width, height);
            tripWidth = mTripView.getMeasuredWidth();
            mTripView.measure(width, height);
            tripHeight = mTripView.getMeasuredHeight();
            DcLogUtil.e("ll_sendHeight = " + tripWidth);
            // Centres the tip: on a 1080x1920 display with a 400x200 tip, x = 540 - 200 = 340 and
            // y = 960 - 100 = 860.
            mTripParams.x = windowManager.getDefaultDisplay().getWidth() / 2 - tripWidth / 2;
            mTripParams.y = windowManager.getDefaultDisplay().getHeight() / 2 - tripHeight / 2;
        }
        // addView runs on every call, including calls that reuse the cached view.
        windowManager.addView(mTripView, mTripParams);
        tripIsAdded = true;
    }

    boolean tripIsAdded = false;

    /**
     * removeViewImmediate detaches the tip synchronously; exceptions, such as when the view is not
     * currently added, are logged and not thrown.
     */
    public void cancelTrip() {
        if (mTripView != null) {
            try {
                tripIsAdded = false;
                windowManager.removeViewImmediate(mTripView);

            } catch (Exception e) {
                DcLogUtil.e(e.toString());
            }

        }
    }

    private boolean isShouldRemove = false;
    private boolean misShowTips = false;//是否显示红点

    /**
     * Turning the dot on always redraws; turning it off redraws only when idno_checks is neither 0
     * nor 3, otherwise the current drawable stays until the next setImage.
     */
    public void setTips(boolean isShowTips) {
        misShowTips = isShowTips;
        if (isShowTips) {
            setImage(iconIndex);
        } else {
            if (DcConfig.idno_checks != 0 && DcConfig.idno_checks != 3) {
                setImage(iconIndex);
            }

        }

    }


    /**
     * 浮动按钮是否正在展示
     *
     * @return 展示的状态.
     */
    public boolean isShow() {
        // Reports the shared IS_SHOW flag, but only while this instance has an icon view.
        if (imageView != null) {
            if (IS_SHOW.get()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void show() {
        // Makes repeated calls harmless, because the view is added only while the shared flag is
        // false.
        if (IS_SHOW.get()) {
            return;
        }
        windowManager = (WindowManager) DcContextWrapper.getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The MATCH_PARENT size passed here is overwritten below by the 55 dp square.
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // At density 3 this gives 55 * 3 + 0.5 = 165.5, truncated to 165 px.
        int size = dip2px(mContext, 55);
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // System touch slop in pixels; handleUp compares finger travel against it to tell a tap
        // from a drag.
        defaultSlop = ViewConfiguration.get(DcContextWrapper.getActivity()).getScaledTouchSlop();//获取最小的滑动距离
        screenWidth = getScreenWidth(DcContextWrapper.getActivity());
        screenHeight = getScreenHeight(DcContextWrapper.getActivity());
        lp.width = size;
        lp.height = size;
        // lp.x and lp.y are still 0, so the button first appears at the left edge, centred
        // vertically.
        windowManager.addView(imageView, lp);
        IS_SHOW.set(true);
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 55 dp at
        // 2.625 gives 144.375 + 0.5, which is 144.
        return (int) (dipValue * scale + 0.5f);
    }

    public void hide() {
        if (!IS_SHOW.get()) {
            return;
        }

        if (windowManager != null) {
            // The null check covers an IS_SHOW flag set by another instance while this one never
            // ran show().
            windowManager.removeView(imageView);
        }
        IS_SHOW.set(false);
    }

    @Override
    public void onClick(View v) {
        // The view is made non-clickable before the dialog opens.
        v.setClickable(false);
        DcFloatUserCentenDialog dialog = new DcFloatUserCentenDialog(mContext);
        // Clearing first makes the user-center dialog replace whatever DialogManager was showing.
        DialogManager.getInstance().clearShow();
        DialogManager.getInstance().addShow(dialog);
    }


    public void onDestroy() {
        try {
            if (imageView != null) {
                hide();
                // Dropping the singleton lets the next getInstance build a fresh view.
                if (instance != null)
                    instance = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the shared flag is forced false so that a later show() is not skipped.
            IS_SHOW.set(false);
            if (instance != null)
                instance = null;
        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels the snap animation and the tuck countdown so neither moves or shrinks
                // the button while the finger is down.
                release();
                setImage(1);
                iconIndex = 1;
                imageView.setAlpha(1.0f);
                downX = event.getRawX();
                downY = event.getRawY();
                // The drag starts from the current window position, not from the view's
                // translation.
                positionX = lp.x;
                positionY = lp.y;
                // Undo the tuck offset applied by tuckToEdge, so the full icon shows while touched.
                imageView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            // Cancel ends the gesture like up, with the snap and the report, but only up is a tap.
            case MotionEvent.ACTION_CANCEL:
                // lp already holds the dragged position; handleUp snaps from lp.x.
                positionX = lp.x;
                positionY = lp.y;
                handleUp(event.getRawX(), event.getRawY(), event.getAction() == MotionEvent.ACTION_UP);
                // Sent at the end of every gesture, whether it was a tap or a drag.
                uploadTipsEvent();
                break;
        }
        return true;
    }

    /**
     * Strict comparisons exclude the border: with x = 340 and width 400, only 341..739 counts as
     * inside.
     */
    private boolean isPointInTrip(int x, int y) {
        DcLogUtil.d("x = " + x + "mTripParams.x = " + mTripParams.x + " tripWidth = " + tripWidth + " tripHeight = " + tripHeight);
        return x > mTripParams.x
                && y > mTripParams.y
                && x < mTripParams.x + tripWidth
                && y < mTripParams.y + tripHeight;
    }

    private void handleMove(float tempX, float tempY) {
        // Example: positionX 100, downX 300, rawX 350 gives lp.x = 150.
        lp.x = (int) (positionX + (tempX - downX));
        lp.y = (int) (positionY + (tempY - downY));

        // Only x is clamped to 0..screenWidth - lp.width; y follows the finger unchanged.
        lp.x = lp.x < 0 ? 0 : lp.x;
        lp.x = lp.x > screenWidth - lp.width ? screenWidth - lp.width : lp.x;
        updateView();

    }


    private void startHide() {
        if (countDownTimer == null) {
            // Built once and restarted each time; onFinish fires about 2000 ms after start, and
            // the ticks do nothing.
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // An unsigned shift by 5 divides by 32: a 165 px button tucks by 5 px.
                    int offset = lp.width >>> 5;
                    // After a snap, lp.x is either 0 or screenWidth - lp.width, so this tells the
                    // left edge from the right.
                    if (lp.x == 0) {
                        // Two's-complement negation, the same as -offset, so the left-edge button
                        // slides off to the left.
                        offset = ~offset + 1;
                    }
                    tuckToEdge(offset);
                }
            };
        }
        // start() on a running timer starts it again from the full 2000 ms.
        countDownTimer.start();
    }

    private void tuckToEdge(final int offset) {
        // Moves only the view's translation and not lp, so the window keeps its snapped position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, offset);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A negative offset means the left edge, so the left half icon is used; otherwise
                // the right half.
                if (offset < 0) {
                    setImage(2);
                    iconIndex = 2;
                } else {
                    setImage(3);
                    iconIndex = 3;
                }
                // The tucked button is drawn at 70% opacity until the next down restores 1.0.
                imageView.setAlpha(0.7f);
            }
        });
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    private void handleUp(float tempX, float tempY, boolean up) {
        // A tap is an up with movement under the touch slop on both axes. The snap animation below
        // runs whether or not it was a tap.
        if (up && Math.abs(tempX - downX) < defaultSlop
                && Math.abs(tempY - downY) < defaultSlop) {
            imageView.performClick();
        }
        // Halves the screen width: on a 1080 px screen, lp.x = 600 snaps to 1080 - 165 = 915,
        // while lp.x = 540 snaps to 0.
        int middleWidth = screenWidth >>> 1;
        int targetX = 0;
        if (lp.x > middleWidth) {
            targetX = screenWidth - lp.width;
        }

        // The animator and its listeners are created once; later calls only replace the start and
        // end values.
        if (null == animator) {
            animator = ValueAnimator.ofInt(lp.x, targetX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.x = (int) animation.getAnimatedValue();
                    updateView();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancelling a running ValueAnimator also calls onAnimationEnd, so this can
                    // start the countdown during release() as well.
                    startHide();
                }
            });
            animator.setDuration(200);
        } else {
            animator.setIntValues(lp.x, targetX);
        }
        animator.start();
    }

    private void updateView() {
        // Animation frames that arrive after hide() return early and do not update a removed view.
        if (!IS_SHOW.get()) {
            return;
        }
        windowManager.updateViewLayout(imageView, lp);
    }

    private void release() {
        // The animator is cancelled first because its end listener restarts the countdown; the
        // timer cancel that follows then stops that restart.
        if (animator != null) {
            animator.cancel();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * 上报并根据返回结果更新红点提示
     *
     */
    public void uploadTipsEvent() {
        // Empty defaults are sent if the uid or name lookup throws.
        String user_id = "";
        String user_name = "";
        try {
            user_id = (String) DcConfig.GetDcConfig("sUid");
            user_name = (String) DcConfig.GetDcConfig("sUserName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These lookups sit outside the try, so a failing cast here propagates to the touch
        // handler.
        String sRoleId = (String) DcConfig.GetDcConfig("sRoleId");
        // A level the host has not stored yet is left out of the report.
        Integer sRoleLevel = (Integer) DcConfig.GetDcConfig("sRoleLevel");
        String sRoleName = (String) DcConfig.GetDcConfig("sRoleName");
        String sServerId = (String) DcConfig.GetDcConfig("sServerId");
        String sServerName = (String) DcConfig.GetDcConfig("sServerName");
        // The level is sent as its decimal string, or as null when it is absent.
        EventController.SdkTipsOnline("usercenter", user_id, user_name, sRoleId, sRoleLevel == null ? null : sRoleLevel + "", sRoleName, sServerId, sServerName, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        // optString returns an empty string for a missing key, so a missing flag
                        // counts as not set.
                        String is_email = jsonObject.optString("is_email");
                        String is_gift = jsonObject.optString("is_gift");
                        String is_bind = jsonObject.optString("is_bind");
                        String is_activity = jsonObject.optString("is_activity");
                        // Any one flag equal to "1" turns the dot on; otherwise it is turned off.
                        if (is_email.equals("1") || is_gift.equals("1") || is_bind.equals("1") || is_activity.equals("1")) {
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
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
