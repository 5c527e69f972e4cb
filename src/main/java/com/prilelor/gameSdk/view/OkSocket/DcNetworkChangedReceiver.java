/*
 * Reacts to connectivity-change broadcasts. When the active network is connected, it logs whether
 * it is WiFi or mobile and asks the DcOkSocekt singleton to reconnect. When the network is
 * disconnected, it only logs. The other cases do nothing.
 */
package com.prilelor.gameSdk.view.OkSocket;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilelor.gameSdk.utils.DcLogUtil;

public class DcNetworkChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "WSSocket";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 网络状态发生变化（是否有网络连接或网络发生更换）
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a ConnectivityManager there is nothing to query, so the broadcast is
            // ignored.
            if (connectivityManager == null) {
                return;
            }
            try {
                // Reading the active network needs ACCESS_NETWORK_STATE, so if that permission is
                // missing the broadcast is skipped.
                if (DcPermissionUtil.checkPermission(context,Manifest.permission.ACCESS_NETWORK_STATE)) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // A null result means there is no active network; neither branch runs, so
                    // nothing is logged.
                    if (info != null) {
                        if (info.isConnected()) {
                            // 有网络连接
                            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                DcLogUtil.i(TAG, "网络连接发生变化，当前WiFi连接可用，正在尝试重连。");
                            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                DcLogUtil.i(TAG, "网络连接发生变化，当前移动连接可用，正在尝试重连。");
                            }
                            // Networks other than WiFi or mobile still reach this reconnect; they
                            // just get no log line.
                            if (DcOkSocekt.getInstance() != null) {
                                DcOkSocekt.getInstance().reconnect();
                            }

                        } else {
                            // 网络断开
                            DcLogUtil.i(TAG, "当前没有可用网络");
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while querying the network is logged here rather than thrown out of
                // onReceive.
                DcLogUtil.e(TAG, "网络状态获取错误" + e);
            }
        }
    }
}
