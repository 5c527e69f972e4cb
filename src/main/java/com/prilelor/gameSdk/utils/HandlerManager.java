/*
 * Holds one process-wide Handler on the main looper for posting Runnables, and remembers each one
 * posted so that release can cancel everything still pending.
 */
package com.prilelor.gameSdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HandlerManager {
    private static final HandlerManager ourInstance = new HandlerManager();

    public static HandlerManager getInstance() {
        return ourInstance;
    }

    private Handler handler ;
    /**
     * Being a HashSet, it holds a given Runnable once, even when that Runnable is posted several
     * times.
     */
    private Set<Runnable> runnables =new HashSet<>();

    private HandlerManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * After release the handler stays null for the life of the process. Later postDelay calls only
     * record runnables and never run them.
     */
    public void release(){
        Iterator<Runnable> it =  runnables.iterator();
        while (it.hasNext()){
            Runnable action = it.next();
            handler.removeCallbacks(action);
        }
        handler = null;
    }
    public void postDelay(long delayMillis, Runnable runnable){
        runnables.add(runnable);
        if(handler != null){
            if(delayMillis == 0){
                handler.post(runnable);
            }else{
                handler.postDelayed(runnable,delayMillis);
            }
        }
    }

    /**
     * This only forgets the runnable and does not cancel it; stop does both.
     */
    public void remove(Runnable runnable){
        if(runnable != null){
            runnables.remove(runnable);
        }
    }
    public void stop(Runnable runnable){
        remove(runnable);
        if(handler!=null){
            handler.removeCallbacks(runnable);
        }
    }

}
