/*
 * Declares what a WebSocket manager built on OkHttp must offer: start, stop, reconnect and destroy
 * the connection, get and set an int status, and send text or binary frames.
 */
package com.prilelor.gameSdk.view.OkSocket;

import okhttp3.WebSocket;
import okio.ByteString;

public interface DcIWsManager {
    /**
     * 开始连接
     */
    void startConnect();

    /**
     * 停止连接
     */
    void stopConnect();

    /**
     * 是否已连接
     */
    boolean isWsConnected();

    /**
     * 获取当前连接状态
     */
    int getCurrentStatus();

    /**
     * 设置当前连接状态
     */
    void setCurrentStatus(int currentStatus);

    /**
     * 发送 ByteString 类型消息
     */
    boolean sendMessage(ByteString byteString);

    /**
     * The text overload of sendMessage, alongside the ByteString one; both return a boolean whose
     * meaning is left to the implementation.
     */
    boolean sendMessage(String msg);

    /**
     * 获取 WebSocket 对象
     */
    WebSocket getWebSocket();

    /**
     * 重连
     */
    void reconnect();

    /**
     * 销毁
     */
    void onDestroy();
}
