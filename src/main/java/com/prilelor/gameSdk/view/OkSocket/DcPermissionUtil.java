/*
 * Tells whether the app holds a given permission by asking PackageManager for this package.
 */
package com.prilelor.gameSdk.view.OkSocket;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DcPermissionUtil {
    // 判断权限是否打开
    public static boolean checkPermission(Context context, String permission) {
        // Before Android 6.0 (API 23), permissions are granted at install, so the method returns
        // true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            return pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
