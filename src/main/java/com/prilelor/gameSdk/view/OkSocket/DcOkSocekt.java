/*
 * Keeps one process-wide WebSocket connection for the SDK and reports device and game details over
 * it. getInstance creates the singleton lazily. Connect builds a DcWsManager once, from an OkHttp
 * client and the JYSL_URL platform setting, registers a listener, and then starts connecting on
 * every call. Because onConnected calls sendData, the details are sent again after each successful
 * connection. reconnect, disConnect and onDestroy only delegate to the manager, and do nothing
 * before the first Connect.
 */
package com.prilelor.gameSdk.view.OkSocket;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.ByteString;
import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcDeviceUtil;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.PlatformConfig;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DcOkSocekt {

    private static final String TAG = "WSSocket";
    private static DcOkSocekt instance = null;

    /**
     * The null check outside the lock skips synchronization once the instance exists; the second
     * check inside the lock keeps two threads that both saw null from creating two instances.
     */
    public static DcOkSocekt getInstance() {
        if (instance == null) {
            synchronized (DcOkSocekt.class) {
                if (instance == null) {
                    instance = new DcOkSocekt();
                }
            }
        }
        return instance;
    }

    /**
     * Created on the first Connect and kept for later calls; it stays null until then, which is
     * why the other public methods check it.
     */
    private DcWsManager wsManager;

    /**
     * A second call reuses the existing manager and listener and only calls startConnect again, so
     * no second listener is ever registered.
     */
    public void Connect() {
        if (wsManager == null) {
            // Sends a WebSocket ping every 15 seconds to keep the link open, and lets OkHttp retry
            // a failed connection attempt.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .pingInterval(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            // The server address is read from platform config under JYSL_URL, with a built-in
            // default when the key is absent; needReconnect(true) leaves reconnection to the
            // manager.
            wsManager = new DcWsManager.Builder(DcContextWrapper.getActivity())
                    .wsUrl(PlatformConfig.getInstance().getData("JYSL_URL", "wss://socket.example:9503"))
                    .needReconnect(true)
                    .client(okHttpClient)
                    .build();
            wsManager.setWsStatusListener(new DcWsStatusListener() {
                @Override
                public void onConnected(Response response) {
                    DcLogUtil.d("连接成功");
                    //连接成功后发送第一个指令
                    sendData();
                }

                @Override
                public void onMessage(String text) {
                    DcLogUtil.d("接收服务端的消息: " + text);
                }

                @Override
                public void onMessage(ByteString bytes) {
                    DcLogUtil.d("");
                }

                @Override
                public void onReconnect() {
                    DcLogUtil.e("scoket 重接中");
                }

                @Override
                public void onClosing(int code, String reason) {
                    DcLogUtil.d("主动关闭长连接");
                }

                @Override
                public void onClosed(int code, String reason) {
                    DcLogUtil.d("非主动关闭长连接");
                }

                @Override
                public void onFailure(Throwable t, Response response) {
                    DcLogUtil.e("连接手动或异常关闭");
                }
            });
        }
        //连接
        wsManager.startConnect();
    }

    /**
     * Collects channel, device, version, identifier and account fields into one JSON object and
     * sends it as text; if any put throws JSONException, the stack trace is printed and nothing is
     * sent.
     */
    private void sendData() {
        try {
            JSONObject DataJson = new JSONObject();
            DataJson.put("ad_code", PluginSDK.getInstance().getSdkInner().getChannelId());
            DataJson.put("channel_id", PluginSDK.getInstance().getSdkInner().getChannelId());
            DataJson.put("mode", DcDeviceUtil.getDeviceName());
            DataJson.put("net_type", DcDeviceUtil.getNetWork(DcContextWrapper.getActivity()));
            DataJson.put("sdk_ver", DcConfig.SDK_PLUGIN_VER);
            DataJson.put("game_ver", DcDeviceUtil.getVersionCode());
            DataJson.put("oa_id", PluginSDK.getInstance().getSdkInner().getOaid());
            DataJson.put("idfv", "");
            DataJson.put("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID", ""));
            DataJson.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            DataJson.put("uid", DcConfig.GetDcConfig("sUid"));
            DataJson.put("partner_id", PlatformConfig.getInstance().getData("JYSL_PARTNERID", ""));
            DataJson.put("uuid",PluginSDK.getInstance().getSdkInner().getImei());
            wsManager.sendMessage(DataJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void reconnect() {
        if (wsManager != null) {
            wsManager.reconnect();
        }
    }

    public void disConnect() {
        if (wsManager != null) {
            wsManager.stopConnect();
        }
    }

    public void onDestroy() {
        if (wsManager != null) {
            wsManager.onDestroy();
        }
    }
}
