package com.prilelor.gameSdk.funHttp.fun;

import com.prilelor.gameSdk.funHttp.fun.request.Request;
import com.prilelor.gameSdk.funHttp.fun.work.NetworkThread;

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
            NetworkThread networkThread = new NetworkThread(blockingQueue);
            networkThread.start();
        }
    }

    public static void execute(Request<?> request){
        // onStart runs on the caller's thread before queuing. add throws IllegalStateException
        // once 10 requests are waiting.
        request.sendStart();
        blockingQueue.add(request);
    }



}
