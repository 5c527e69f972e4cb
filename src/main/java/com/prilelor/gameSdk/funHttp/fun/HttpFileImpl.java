package com.prilelor.gameSdk.funHttp.fun;

import com.prilelor.gameSdk.funHttp.fun.request.Request;
import com.prilelor.gameSdk.funHttp.fun.work.FileThread;
import com.prilelor.gameSdk.utils.PlatformConfig;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class HttpFileImpl
{
    /**
     * Uses 10 workers when Game_Type is "h5" or unset, otherwise 3. The count is fixed when the
     * class first loads.
     */
    private static final int THREAD_POOL_SIZE = PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5") ? 10 : 3;
    private static final int QUEUE_SIZE = 10;


    private static final LinkedBlockingQueue<Request<?>> blockingQueue = new LinkedBlockingQueue<>(QUEUE_SIZE);


    static
    {
        for (int i = 0; i < THREAD_POOL_SIZE; i++)
            new FileThread(blockingQueue).start();
    }

    public static void execute(Request<?> request)
    {
        request.sendStart();
        // Once 10 requests are waiting the request is not queued: the listener gets an error and
        // its finish on the download thread, as FileThread sends them.
        if (!blockingQueue.offer(request)) {
            ThreadUtil.runOnDownThread(() -> { request.sendError(new IOException("请求队列已满")); request.sendFinish(); });
        }
    }
}
