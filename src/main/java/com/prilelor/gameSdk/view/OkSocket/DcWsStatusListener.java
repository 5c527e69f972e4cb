/*
 * Callback contract for a WebSocket connection's lifecycle: connect, text and binary messages,
 * reconnect attempts, closing and closed with code and reason, and failure with its Throwable and
 * response.
 */
package com.prilelor.gameSdk.view.OkSocket;

import okhttp3.Response;
import okio.ByteString;

public interface DcWsStatusListener {
    /**
     * 连接成功
     */
    void onConnected(Response response);

    /**
     * 接收 String 类型消息
     */
    void onMessage(String text);

    /**
     * 接收 ByteString 类型消息
     */
    void onMessage(ByteString bytes);

    /**
     * 正在重连
     */
    void onReconnect();

    /**
     * 正在关闭
     */
    void onClosing(int code, String reason);

    /**
     * 已关闭
     */
    void onClosed(int code, String reason);

    /**
     * 连接失败
     */
    void onFailure(Throwable t, Response response);
}
