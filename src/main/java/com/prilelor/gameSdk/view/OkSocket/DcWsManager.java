/*
 * Keeps one OkHttp WebSocket and a small status machine guarded by the instance lock. buildConnect
 * moves the status to connecting, the socket's ConnectionListener moves it to connected or
 * disconnected, and scheduleReconnect moves it to reconnect and posts a retry to the main Handler.
 * OkHttp calls back on its own threads, so each callback first checks that its socket is still the
 * current one and then hands listener calls to the main thread. Call setWsStatusListener before
 * startConnect to receive the first onConnected, and onDestroy to end everything.
 */
package com.prilelor.gameSdk.view.OkSocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One OkHttp WebSocket connection. Its events reach the DcWsStatusListener on the main thread.
 * When reconnecting is on, a connection that fails or is closed by the server is opened again
 * after a delay that grows with each attempt up to a limit; stopConnect ends that.
 */
public class DcWsManager implements DcIWsManager {

    /** Status: not connected */
    public static final int WS_DISCONNECTED = -1;
    /** Status: connecting */
    public static final int WS_CONNECTING = 0;
    /** Status: connected */
    public static final int WS_CONNECTED = 1;
    /** Status: waiting to reconnect */
    public static final int WS_RECONNECT = 2;

    /** Delay added for each further reconnect attempt */
    private static final long RECONNECT_INTERVAL = 10 * 1000;
    /** Longest delay between reconnect attempts */
    private static final long RECONNECT_MAX_TIME = 120 * 1000;

    /** Close code for a normal closure */
    private static final int CLOSE_NORMAL = 1000;

    /**
     * Filled from the Builder. A null client makes the first connect throw NullPointerException,
     * and url() rejects text that is not an http, https, ws or wss URL.
     */
    private final String wsUrl;
    private final boolean isNeedReconnect;
    private final OkHttpClient mOkHttpClient;
    /**
     * Carries both the delayed reconnect and every listener post, so onDestroy can clear them
     * together.
     */
    private final Handler wsMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The newest socket; listener events compare against it to drop events from sockets that have
     * been replaced. It is kept even after that socket ends.
     */
    private WebSocket mWebSocket;
    private int mCurrentStatus = WS_DISCONNECTED;
    /** Set by stopConnect, so no reconnect follows the close */
    private boolean isManualClose;
    /**
     * Counts the attempts scheduled since the last open and sets the next delay; it goes back to 0
     * on open, reconnect and stopConnect.
     */
    private int reconnectCount;
    /**
     * Not guarded by the lock, so readers copy it to a local first; a concurrent clear in
     * onDestroy then cannot null it between the check and the call.
     */
    private DcWsStatusListener wsStatusListener;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            DcWsStatusListener listener = wsStatusListener;
            if (listener != null) {
                // Called directly rather than through dispatch, because this runnable already runs
                // on the main thread.
                listener.onReconnect();
            }
            buildConnect();
        }
    };

    private DcWsManager(Builder builder) {
        wsUrl = builder.wsUrl;
        isNeedReconnect = builder.needReconnect;
        mOkHttpClient = builder.mOkHttpClient;
    }

    public void setWsStatusListener(DcWsStatusListener wsStatusListener) {
        this.wsStatusListener = wsStatusListener;
    }

    @Override
    public synchronized WebSocket getWebSocket() {
        return mWebSocket;
    }

    @Override
    public synchronized boolean isWsConnected() {
        return mCurrentStatus == WS_CONNECTED;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        // Bypasses the normal transitions: forcing WS_CONNECTED or WS_CONNECTING makes
        // buildConnect and reconnect return without doing anything.
        this.mCurrentStatus = currentStatus;
    }

    @Override
    public synchronized void startConnect() {
        // Clearing the flag lets reconnects happen again after an earlier stopConnect.
        isManualClose = false;
        buildConnect();
    }

    /**
     * Opens a new WebSocket unless one is already open or opening.
     */
    private synchronized void buildConnect() {
        if (mCurrentStatus == WS_CONNECTED || mCurrentStatus == WS_CONNECTING) {
            return;
        }
        // Drops a pending reconnect so that a direct connect is not followed by a second one.
        wsMainHandler.removeCallbacks(reconnectRunnable);
        // Set before the socket exists and under the lock, so a second call returns at the guard.
        // onOpen takes the same lock, so it cannot run until mWebSocket holds this socket.
        mCurrentStatus = WS_CONNECTING;
        Request request = new Request.Builder().url(wsUrl).build();
        mWebSocket = mOkHttpClient.newWebSocket(request, new ConnectionListener());
    }

    /**
     * Closes the connection with code 1000 and stops any reconnecting.
     */
    @Override
    public synchronized void stopConnect() {
        isManualClose = true;
        wsMainHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
        if (mWebSocket != null && mCurrentStatus != WS_DISCONNECTED) {
            if (!mWebSocket.close(CLOSE_NORMAL, "normal close")) {
                // Already closing or failed: no close callback will follow.
                mWebSocket.cancel();
            }
        }
        // mWebSocket still names the closed socket, so its later onClosed passes ended and reaches
        // the listener; the reconnect that follows is refused because isManualClose is set.
        mCurrentStatus = WS_DISCONNECTED;
    }

    /**
     * Opens the connection again now, and starts the growing delay over. Nothing happens after
     * stopConnect or while connected or connecting.
     */
    @Override
    public synchronized void reconnect() {
        if (isManualClose || mCurrentStatus == WS_CONNECTED || mCurrentStatus == WS_CONNECTING) {
            return;
        }
        // A count of 0 makes the first delay 0 ms, so the attempt runs at once on the main thread.
        reconnectCount = 0;
        scheduleReconnect();
    }

    /**
     * Reconnects after a delay that grows with each attempt: 0 s, 10 s, 20 s … up to 120 s.
     */
    private synchronized void scheduleReconnect() {
        if (isManualClose || mCurrentStatus == WS_CONNECTED || mCurrentStatus == WS_CONNECTING) {
            return;
        }
        // Set before posting so the runnable's buildConnect is not stopped by its guard. A second
        // schedule made before the runnable runs replaces the first.
        mCurrentStatus = WS_RECONNECT;
        // The arithmetic is done in long, so it cannot overflow. Counts 0, 1 and 5 give 0, 10000
        // and 50000 ms, and from 12 on the delay is 120000.
        long delay = Math.min(reconnectCount * RECONNECT_INTERVAL, RECONNECT_MAX_TIME);
        reconnectCount++;
        wsMainHandler.removeCallbacks(reconnectRunnable);
        wsMainHandler.postDelayed(reconnectRunnable, delay);
    }

    @Override
    public void onDestroy() {
        // stopConnect runs first; then all queued posts are dropped and the listener cleared, so
        // no event reaches it afterwards, even from a close still in flight.
        stopConnect();
        wsMainHandler.removeCallbacksAndMessages(null);
        wsStatusListener = null;
    }

    @Override
    public boolean sendMessage(String msg) {
        // The socket and the status are read under separate lock acquisitions, so the state may
        // change in between; OkHttp's send then returns false rather than throwing.
        WebSocket webSocket = getWebSocket();
        if (webSocket == null || !isWsConnected()) {
            return false;
        }
        return webSocket.send(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        WebSocket webSocket = getWebSocket();
        if (webSocket == null || !isWsConnected()) {
            return false;
        }
        return webSocket.send(byteString);
    }

    /**
     * Runs a listener call on the main thread, if a listener is set.
     */
    private void dispatch(final ListenerCall call) {
        // The listener is read when the post runs, not when it is queued.
        wsMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DcWsStatusListener listener = wsStatusListener;
                if (listener != null) {
                    call.on(listener);
                }
            }
        });
    }

    private interface ListenerCall {
        void on(DcWsStatusListener listener);
    }

    /**
     * The OkHttp listener of one WebSocket. Events of a socket that has been replaced by a newer
     * one are ignored.
     */
    private final class ConnectionListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            synchronized (DcWsManager.this) {
                // A socket that finishes opening after stopConnect must not bring the status back
                // to connected.
                if (webSocket != mWebSocket || isManualClose) {
                    return;
                }
                mCurrentStatus = WS_CONNECTED;
                reconnectCount = 0;
            }
            dispatch(listener -> listener.onConnected(response));
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            if (webSocket != getWebSocket()) {
                return;
            }
            dispatch(listener -> listener.onMessage(text));
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            if (webSocket != getWebSocket()) {
                return;
            }
            dispatch(listener -> listener.onMessage(bytes));
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            if (webSocket != getWebSocket()) {
                return;
            }
            // Answers the peer's close frame so the connection can finish closing.
            webSocket.close(CLOSE_NORMAL, null);
            dispatch(listener -> listener.onClosing(code, reason));
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            // Only the current socket may end the status; a late close or failure from a replaced
            // socket is ignored.
            if (!ended(webSocket)) {
                return;
            }
            dispatch(listener -> listener.onClosed(code, reason));
            // Runs even after a normal close from the server; only stopConnect stops it, through
            // isManualClose.
            reconnectIfNeeded();
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            if (!ended(webSocket)) {
                return;
            }
            dispatch(listener -> listener.onFailure(t, response));
            reconnectIfNeeded();
        }

        /**
         * Marks the connection as ended; false if the socket is not the current one.
         */
        private boolean ended(WebSocket webSocket) {
            synchronized (DcWsManager.this) {
                if (webSocket != mWebSocket) {
                    return false;
                }
                mCurrentStatus = WS_DISCONNECTED;
                return true;
            }
        }

        private void reconnectIfNeeded() {
            if (isNeedReconnect) {
                scheduleReconnect();
            }
        }
    }

    public static final class Builder {

        private String wsUrl;
        private boolean needReconnect;
        private OkHttpClient mOkHttpClient;

        public Builder(Context context) {
        }

        public Builder wsUrl(String val) {
            wsUrl = val;
            return this;
        }

        public Builder client(OkHttpClient val) {
            mOkHttpClient = val;
            return this;
        }

        public Builder needReconnect(boolean val) {
            needReconnect = val;
            return this;
        }

        public DcWsManager build() {
            return new DcWsManager(this);
        }
    }
}
