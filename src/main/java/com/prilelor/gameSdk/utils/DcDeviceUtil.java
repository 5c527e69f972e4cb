/*
 * Reports device facts: the OS release string, the model, the current network class and the app's
 * version code. Network checks go through the Activity held by DcContextWrapper. getNetWork uses
 * its own Context argument only for the ACCESS_NETWORK_STATE permission check before calling
 * getNetworkType. The version code is cached in a static field after the first successful read.
 */
package com.prilelor.gameSdk.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prilelor.gameSdk.permissions.DcPermissions;

public class DcDeviceUtil {
    private static String _imei = "";
    private static String _appName = "";
    private static String _versionName = "";
    private static String _versionCode = "";
    /**
     * Network classes returned by getNetworkType; getNetWork passes on the constant's name as a
     * string.
     */
    public static enum NetworkType {
        NETWORK_ETHERNET,//以太网
        NETWORK_WIFI,//wifi网络
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }
    /**
     * 系统版本号
     *
     * @return 例如：4.2.2
     */
    public static String getSystemVer() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取以太网络
     */
    private static boolean isEthernet() {
        // Ethernet counts while connecting as well as connected, whichever network is currently
        // active.
        ConnectivityManager connectivityManager = (ConnectivityManager) DcContextWrapper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        if (networkInfo == null) {
            return false;
        }

        NetworkInfo.State state = networkInfo.getState();
        if (state == null) {
            return false;
        }
        if (state == NetworkInfo.State.CONNECTED
                || state == NetworkInfo.State.CONNECTING) {
            return true;
        }
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivity = (ConnectivityManager) DcContextWrapper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        }

        return connectivity.getActiveNetworkInfo();
    }
    /**
     * 获取网络状态
     *
     * @return 网络类型，如 NETWORK_WIFI、NETWORK_4G、NETWORK_NO
     * @require android.permission.ACCESS_NETWORK_STATE
     */
    public static NetworkType getNetworkType() {
        // Ethernet is checked before the active network, so a device with ethernet connecting and
        // Wi-Fi active reports NETWORK_ETHERNET. A missing or unavailable active network gives
        // NETWORK_NO, and any type other than Wi-Fi or mobile gives NETWORK_UNKNOWN.
        if (isEthernet()) {
            return DcDeviceUtil.NetworkType.NETWORK_ETHERNET;
        }

        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return DcDeviceUtil.NetworkType.NETWORK_NO;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return DcDeviceUtil.NetworkType.NETWORK_WIFI;
        }

        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return DcDeviceUtil.NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return DcDeviceUtil.NetworkType.NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return DcDeviceUtil.NetworkType.NETWORK_5G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return DcDeviceUtil.NetworkType.NETWORK_2G;

                default:
                    // Subtype codes not listed above fall back to a case-insensitive match on the
                    // subtype name, so a device reporting "WCDMA" under an unlisted code still
                    // counts as 3G.
                    String subTypeName = info.getSubtypeName();
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        return DcDeviceUtil.NetworkType.NETWORK_3G;
                    }
                    return DcDeviceUtil.NetworkType.NETWORK_UNKNOWN;
            }
        }

        return DcDeviceUtil.NetworkType.NETWORK_UNKNOWN;
    }

    public static String getNetWork(Context context) {
        try {
            // "NETWORK_UNKNOWN" comes back both when the permission is not granted and when the
            // lookup throws, so callers cannot tell these cases from an unclassified network.
            if(isNetworkStateAuthorized(context)) {
                return DcDeviceUtil.getNetworkType().name();
            }

            return "NETWORK_UNKNOWN";
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return "NETWORK_UNKNOWN";
    }

    private static boolean isNetworkStateAuthorized(Context context) {
        if(DcPermissions.isGrantedPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return true;
        }

        return false;
    }

    public static String getVersionCode() {
        // An empty string means not yet read. A failed read leaves it empty, so the next call
        // tries again instead of caching the failure.
        if (_versionCode.equals("")) {
            try {
                _versionCode = String.valueOf(DcContextWrapper.getActivity().getPackageManager().getPackageInfo(DcContextWrapper.getActivity().getPackageName(), 0).versionCode);
            } catch (Exception e) {
                _versionCode = "";
            }
        }
        return _versionCode;
    }
}
