package com.prilelor.gameSdk.funHttp.fun;

import com.prilelor.gameSdk.funHttp.fun.request.Request;
import com.prilelor.gameSdk.funHttp.fun.work.NetworkThread;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Three worker threads share one bounded queue; the threads start when this class is first loaded.
 */
public class HttpImpl {

    private static final int THREAD_POOL_SIZE = 3;

    private static final int QUEUE_SIZE = 10;

    private static final LinkedBlockingQueue<Request<?>> blockingQueue = new LinkedBlockingQueue<>(QUEUE_SIZE);

    static {
        for (int i = 0; i < THREAD_POOL_SIZE; i++) {
            new NetworkThread(blockingQueue).start();
        }
    }

    public static void execute(Request<?> request){
        // onStart runs on the caller's thread before queuing. Once 10 requests are waiting the
        // request is not queued: the listener gets an error and its finish on the main thread.
        request.sendStart();
        if (!blockingQueue.offer(request)) {
            ThreadUtil.runOnUiThread(() -> { request.sendError(new IOException("请求队列已满")); request.sendFinish(); });
        }
    }



}
