/*
 * Chains calls to gather permission names, then hands them to the fragment in one request. The
 * static helpers sort a system result array into granted and denied names and tell whether a
 * denial is permanent. A random request code is also available.
 */
package com.prilelor.gameSdk.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.prilelor.gameSdk.view.OkSocket.DcPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Runtime permission requests: collects the permissions to ask for and hands them to a
 * DcPermissionFragment, which asks the system and reports back through DcOnPermissionCallback.
 */
public final class DcPermissions {

    /** Interceptor that DcPermissionFragment reports its results through */
    private static final IPermissionInterceptor sInterceptor = new IPermissionInterceptor() {
    };

    private static final Random sRandom = new Random();

    private final Activity mActivity;
    /**
     * Kept in call order; the same permission added twice is listed twice.
     */
    private final ArrayList<String> mPermissions = new ArrayList<>();

    private DcPermissions(Activity activity) {
        mActivity = activity;
    }

    public static DcPermissions with(Activity activity) {
        return new DcPermissions(activity);
    }

    /**
     * Returns this so calls chain, as in with(a).permission(p1).permission(p2).request(cb).
     */
    public DcPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    /**
     * Asks for the collected permissions; the callback gets the result.
     */
    public void request(DcOnPermissionCallback callback) {
        DcPermissionFragment.beginRequest(mActivity, mPermissions, callback);
    }

    /**
     * Runtime permissions exist from Android 6.0 (API 23).
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        return DcPermissionUtil.checkPermission(context, permission);
    }

    /**
     * A request code in 0..65535.
     */
    public static int getRandomRequestCode() {
        // The codes are random rather than counted, so two requests can draw the same code.
        return sRandom.nextInt(65536);
    }

    public static List<String> getGrantedPermissions(String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        // Walks grantResults and takes the name at the same index, so both arrays must line up.
        // For example, permissions {A, B} with results {GRANTED, DENIED} give [A] here and [B]
        // from getDeniedPermissions.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        return granted;
    }

    public static List<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /**
     * True if one of the permissions is denied and the system will no longer show its dialog
     * ("don't ask again").
     */
    public static boolean isPermissionPermanentDenied(Activity activity, List<String> permissions) {
        // Below API 23 permissions are granted at install, so none can be denied for good.
        if (!isOverMarshmallow()) {
            return false;
        }
        for (String permission : permissions) {
            // shouldShowRequestPermissionRationale is also false for a permission that has never
            // been asked for, so a true result means "don't ask again" only after a request has
            // been made.
            if (!isGrantedPermission(activity, permission)
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static IPermissionInterceptor getInterceptor() {
        return sInterceptor;
    }

    /**
     * Sits between the request result and the callback. The default passes the result straight
     * on.
     */
    public interface IPermissionInterceptor {

        /**
         * all and never are passed on unchanged; an interceptor that overrides these methods
         * decides whether the callback runs at all.
         */
        default void grantedPermissions(Activity activity, DcOnPermissionCallback callback,
                                        List<String> permissions, boolean all) {
            callback.onGranted(permissions, all);
        }

        default void deniedPermissions(Activity activity, DcOnPermissionCallback callback,
                                       List<String> permissions, boolean never) {
            callback.onDenied(permissions, never);
        }
    }

    public interface DcOnPermissionCallback {

        /**
         * Some or all permissions were granted; all is true when every one was.
         */
        void onGranted(List<String> permissions, boolean all);

        /**
         * Some permissions were denied; never is true when one of them was denied for good.
         */
        void onDenied(List<String> permissions, boolean never);
    }
}
