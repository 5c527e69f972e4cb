/*
 * Places a 55dp icon in the current activity's window at a configured offset. Tapping the icon
 * queues an age-guidance dialog in front of any others. One shared view comes from getInstance. A
 * static shown flag, read and changed on the UI thread, keeps show and hide from adding or
 * removing the icon twice. onDestroy hides the icon and drops the shared view, so the next
 * getInstance builds a fresh one.
 */
package com.prilelor.gameSdk.view.dcfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.manager.DialogManager;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.prilelor.gameSdk.utils.StatusBarUtil;
import com.prilelor.gameSdk.view.dialog.DcLimitsAccountDialog_v2;
import com.prilelor.gameSdk.view.widget.NetImageView;

import java.util.concurrent.atomic.AtomicBoolean;

public class JKFloatView extends RelativeLayout implements View.OnClickListener {
    private static JKFloatView instance;
    private NetImageView imageView;
    /**
     * Static, so the shown state outlives any one view and is shared by show, hide and onDestroy.
     */
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();
    private ViewGroup contentView = null;
    private int statusBarHeight = 0;
    private WindowManager windowManager;
    private WindowManager.LayoutParams lp;
    private int screenWidth;
    private int screenHeight;
    private Context mContext;
    private int defaultResourceId;

    public JKFloatView(Context context) {
        super(context);
        this.mContext = context;
        imageView = new NetImageView(context, null);
        imageView.setOnClickListener(this);
        defaultResourceId = DcResUtils.getDrawableId(context, "plugin_health_tips");
        // The window manager comes from the current activity rather than the given context, so
        // building the view requires an activity to be present.
        windowManager = (WindowManager) DcContextWrapper.getActivity().getSystemService(Context.WINDOW_SERVICE);

        // These full-screen sizes are replaced by the 55dp size further down.
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        int size = dip2px(mContext, 55);
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL and NOT_FOCUSABLE send touches outside the icon, and all key input, to
        // the window underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With RIGHT and CENTER_VERTICAL gravity, x is measured in from the right edge and y from
        // the vertical centre.
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        lp.width = size;
        lp.height = size;
        // A non-empty configured icon URL wins; a null or empty one falls back to the bundled
        // drawable.
        if (!TextUtils.isEmpty(DcConfig.JYSL_SDK_AGE_ADAPTATION_ICON)) {
            imageView.setImageUrl(DcConfig.JYSL_SDK_AGE_ADAPTATION_ICON);
        } else {
            imageView.setImageResource(defaultResourceId);
        }
        lp.y = DcConfig.JYSL_COORDINATE_Y;
        lp.x = DcConfig.JYSL_COORDINATE_X;
    }

    /**
     * 获取浮窗
     *
     * @return JKFloatView
     */
    public static JKFloatView getInstance(Context context) {
        // Later calls return the existing view and ignore the context they pass.
        if (instance == null) {
            synchronized (JKFloatView.class) {
                if (instance == null) {
                    instance = new JKFloatView(context);
                }
            }
        }
        return instance;
    }

    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The pixel value is rounded to the nearest integer; for example, 55dp at density 2.75
        // gives 151.25 + 0.5 = 151.75, which truncates to 151.
        return (int) (dipValue * scale + 0.5f);
    }

    public void show() {
        // Nothing is shown before the game has been entered, and nothing happens when there is no
        // current activity.
        if (!DcConfig.JYSL_ISENTERGAME) {
            return;
        }
        if (DcContextWrapper.getActivity() != null) {
            DcContextWrapper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check and the set both run on the UI thread, so two queued shows add the
                    // icon only once.
                    if (IS_SHOW.get()) {
                        return;
                    }
                    // The image view itself, not this layout, is the view added to the window, and
                    // it is what hide removes.
                    windowManager.addView(imageView, lp);
                    IS_SHOW.set(true);
                }
            });
        }
    }

    public void hide() {
        // Off the UI thread the removal is posted behind any show still queued there; a window
        // already gone only clears the flag, as in onDestroy.
        if (Looper.myLooper() != Looper.getMainLooper() && DcContextWrapper.getActivity() != null) {
            DcContextWrapper.getActivity().runOnUiThread(() -> {
                try {
                    hide();
                } catch (Exception e) {
                    e.printStackTrace();
                    IS_SHOW.set(false);
                }
            });
            return;
        }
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
        // A new dialog is built on each tap with the current activity; clearing the queue first
        // forces it to show ahead of any pending dialogs.
        DcLimitsAccountDialog_v2 limitsDialog=new DcLimitsAccountDialog_v2(DcContextWrapper.getActivity());
        limitsDialog.replaceResource("适龄提示", "确认");
        limitsDialog.setMessage(DcConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);
        DialogManager.getInstance().clearShow();//强制弹出
        DialogManager.getInstance().addShow(limitsDialog);

    }

    public void onDestroy() {
        // Clearing instance lets the next getInstance build a new view, even when hide throws
        // (the window already gone); the shown flag is cleared then too, so the new view shows.
        try {
            // When imageView is null, neither hide runs nor is the instance cleared.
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
}
