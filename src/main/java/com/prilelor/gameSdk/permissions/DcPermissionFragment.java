/*
 * Runs one runtime permission request through a fragment with no view, added to the caller's
 * activity. beginRequest reserves a request code in a static table and stores the code, the
 * permission list and the interceptor flag in the fragment's arguments before adding the fragment.
 * onAttach fixes the screen orientation and onDetach restores it. The first onResume sends the
 * request, and onRequestPermissionsResult frees the code, removes the fragment and reports granted
 * and denied lists to the callback, either directly or through the interceptor. A matching
 * onActivityResult schedules one delayed repeat of the request through run.
 */
package com.prilelor.gameSdk.permissions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.prilelor.gameSdk.core.PluginSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime 权限请求辅助类
 */
@TargetApi(Build.VERSION_CODES.M)
public final class DcPermissionFragment extends Fragment implements Runnable {

    /** 请求码 */
    private static final String REQUEST_CODE = "request_code";
    /** 请求权限组 */
    private static final String REQUEST_PERMISSIONS = "request_permissions";
    /** 是否使用拦截器 */
    private static final String USE_INTERCEPTOR = "use_interceptor";

    /** 请求码集合 */
    private static final SparseBooleanArray REQUEST_CODE_ARRAY = new SparseBooleanArray();

    /** 申请权限回调 */
    private DcPermissions.DcOnPermissionCallback mCallBack;

    /** Activity 屏幕方向 */
    private int mScreenOrientation;

    /** 是否发起过危险权限请求 */
    private boolean mDangerousRequest;

    /** 是否发起过特殊权限请求 */
    private boolean mSpecialRequest;

    /**
     * 开启权限请求
     */
    public static void beginRequest(Activity activity, ArrayList<String> permissions, DcPermissions.DcOnPermissionCallback callback) {
        // The public entry point always sends results through the interceptor returned by
        // DcPermissions.getInterceptor().
        beginRequest(activity, permissions, true, callback);
    }

    private static void beginRequest(Activity activity, ArrayList<String> permissions,
                              boolean interceptor, DcPermissions.DcOnPermissionCallback callback) {
        DcPermissionFragment fragment = new DcPermissionFragment();

        Bundle bundle = new Bundle();

        // 请求码随机生成，避免随机产生重复，这里做了请求码缓存
        int requestCode;
        // The loop draws new codes until it finds one not marked in REQUEST_CODE_ARRAY, so two
        // live fragments never share a code. A mark is cleared only in onRequestPermissionsResult.
        do {
            requestCode = DcPermissions.getRandomRequestCode();
        }
        while (REQUEST_CODE_ARRAY.get(requestCode));
        REQUEST_CODE_ARRAY.put(requestCode, true);
        bundle.putInt(REQUEST_CODE, requestCode);

        // 将需要申请的权限存入 Bundle 中
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissions);

        // 设置是否使用权限申请拦截器
        bundle.putBoolean(USE_INTERCEPTOR, interceptor);

        fragment.setArguments(bundle);
        // The callback and the request flags are not stored in the Bundle, so a retained instance
        // is what keeps them across configuration changes.
        fragment.setRetainInstance(true);
        fragment.setCallBack(callback);
        fragment.attachActivity(activity);
    }

    /**
     * 绑定到 Activity
     */
    public void attachActivity(Activity activity) {
        // The fragment's toString() serves as its tag. commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction()
                .add(this, toString())
                .commitAllowingStateLoss();
    }

    /**
     * 从 Activity 解绑
     */
    public void detachActivity(Activity activity) {
        activity.getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * 设置申请权限回调对象
     */
    public void setCallBack(DcPermissions.DcOnPermissionCallback callback) {
        mCallBack = callback;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onAttach(Context context) {
        super.onAttach(context);

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Only an unspecified requested orientation is changed, and mScreenOrientation records
        // which case applied so onDetach can act on it. For example, UNSPECIFIED with a portrait
        // configuration becomes SCREEN_ORIENTATION_PORTRAIT, while an activity that already
        // requests landscape is left as it is.
        mScreenOrientation = activity.getRequestedOrientation();
        if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }

        int orientation = activity.getResources().getConfiguration().orientation;
        try {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
            // If setting the orientation fails, the stack trace is printed and the request
            // continues without a fixed orientation.
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 恢复请求前未指定的屏幕方向
        if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            // An activity that had its own orientation at attach time keeps it, because only the
            // unspecified case is reset.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the callback cleared, a result that arrives after destruction fails the mCallBack
        // null check and is ignored.
        mCallBack = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes only the first resume start the request, so later resumes of the activity
        // send nothing.
        if (mSpecialRequest) {
            return;
        }
        mSpecialRequest = true;
        requestSpecialPermission();
    }

    /**
     * 请求特殊权限
     */
    public void requestSpecialPermission() {
        Bundle bundle = getArguments();
        Activity activity = getActivity();
        // When the arguments or the activity are missing, nothing is requested and no callback
        // fires.
        if (bundle == null || activity == null) {
            return;
        }
        boolean request = false;

        if (!request) {
            requestDangerousPermission();
        }
    }

    /**
     * 请求危险权限
     */
    public void requestDangerousPermission() {

        Activity activity = getActivity();
        Bundle arguments = getArguments();

        if (activity == null || arguments == null) {
            return;
        }

        ArrayList<String> requestPermission = arguments.getStringArrayList(REQUEST_PERMISSIONS);
        // A missing or empty list returns without requesting anything or calling the callback, and
        // the fragment stays attached.
        if (requestPermission == null || requestPermission.size() == 0) {
            return;
        }
        List<String> specialPermissions = null;
        if (specialPermissions != null && !specialPermissions.isEmpty()) {
            return;
        }

        // The stored request code is what lets onRequestPermissionsResult match the system's
        // answer to this fragment.
        requestPermissions(requestPermission.toArray(new String[requestPermission.size() - 1]),
                getArguments().getInt(REQUEST_CODE));
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Bundle bundle = getArguments();
        Activity activity = getActivity();
        // Results with another request code, or results that arrive after the callback has been
        // taken, are dropped, so each request reports at most once.
        if (activity == null || bundle == null || mCallBack == null ||
                requestCode != bundle.getInt(REQUEST_CODE)) {
            return;
        }
        // The raw results go to the SDK statistics object before they are split into granted and
        // denied.
        PluginSDK.getInstance().getSdkStatistic().onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean interceptor = bundle.getBoolean(USE_INTERCEPTOR);

        // The callback is moved into a local and the field cleared before detaching. This frees
        // the code for reuse and blocks a second delivery.
        DcPermissions.DcOnPermissionCallback callback = mCallBack;
        mCallBack = null;
        REQUEST_CODE_ARRAY.delete(requestCode);
        detachActivity(activity);

        // 获取已授予的权限
        List<String> grantedPermission = DcPermissions.getGrantedPermissions(permissions, grantResults);
        // If every permission is granted, there is a single granted call with true. For example, 3
        // requested and 3 granted gives grantedPermissions(list of 3, true).
        if (grantedPermission.size() == permissions.length) {
            if (interceptor) {
                DcPermissions.getInterceptor().grantedPermissions(activity, callback, grantedPermission, true);
            } else {
                callback.onGranted(grantedPermission, true);
            }
            return;
        }

        // 获取被拒绝的权限
        List<String> deniedPermission = DcPermissions.getDeniedPermissions(permissions, grantResults);
        if (interceptor) {
            DcPermissions.getInterceptor().deniedPermissions(activity, callback, deniedPermission,
                    DcPermissions.isPermissionPermanentDenied(activity, deniedPermission));
        } else {
            callback.onDenied(deniedPermission,
                    DcPermissions.isPermissionPermanentDenied(activity, deniedPermission));
        }

        // If nothing was granted, only the denied call is made.
        if (grantedPermission.isEmpty()) {
            return;
        }
        if (interceptor) {
            DcPermissions.getInterceptor().grantedPermissions(activity, callback, grantedPermission, false);
        } else {
            callback.onGranted(grantedPermission, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        Bundle arguments = getArguments();
        if (activity == null || arguments == null ||
                requestCode != arguments.getInt(REQUEST_CODE)) {
            return;
        }
        // Only the first matching activity result schedules a repeat of the request, because later
        // ones find mDangerousRequest already set.
        if (mDangerousRequest) {
            return;
        }
        mDangerousRequest = true;
        // The request is posted to the decor view with a 200 ms delay, so run executes on the UI
        // thread.
        activity.getWindow().getDecorView().postDelayed(this, 200);
    }

    @Override
    public void run() {
        // 如果不是添加状态就拜托
        if (!isAdded()) {
            // The fragment may have been removed during the delay, and requestPermissions needs an
            // attached fragment, so a detached instance does nothing.
            return;
        }
        requestDangerousPermission();
    }
}
