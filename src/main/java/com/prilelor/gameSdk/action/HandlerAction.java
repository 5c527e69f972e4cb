/*
 * Gives implementers a default post that queues work on the main thread through one Handler, which
 * every implementer shares because interface fields are static.
 */
package com.prilelor.gameSdk.action;

import android.os.Handler;
import android.os.Looper;

/**
 * Lets an implementer post work to the main looper through one shared Handler.
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Queues the runnable on the main looper. Returns false if it could not be queued.
     */
    default boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }
}
