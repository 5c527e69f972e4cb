/*
 * FrameLayout base for SDK views, offering resource-id lookup by name through the view's context
 * and a synchronized click debounce.
 */
package com.prilelor.gameSdk.view.pop;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilelor.gameSdk.utils.DcResUtils;

public class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
    }

    protected int getIdByName(String name, String type) {
        return DcResUtils.getIdByName(name, type, getContext());
    }

    private long  clickTime = 0;
    /**
     * Returns true when called within 400 ms of the previous call, and every call resets the
     * timestamp; e.g. calls at t, t+300 and t+600 ms return false, true, true.
     */
    protected synchronized  boolean isQuickClick(){
        long NowTime = System.currentTimeMillis();
        long waitTime = NowTime - clickTime;
        if (waitTime <  400) {
            clickTime = NowTime;
            return true;
        }
        clickTime = NowTime;
        return false;
    }

}
