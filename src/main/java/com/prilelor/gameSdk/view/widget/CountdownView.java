/*
 * Makes a text view act as a resend timer driven by its own message queue. start saves the label,
 * disables the view and posts itself. Each run shows the seconds left and posts itself again a
 * second later, until zero, when stop restores the label. Every entry point calls removeCallbacks
 * first, so at most one tick is pending.
 */
package com.prilelor.gameSdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Get code" button that counts down 60 seconds after a code was sent. It is disabled and shows
 * the seconds left while counting, then shows its own text again and is enabled.
 */
public class CountdownView extends TextView implements Runnable {

    /** Length of the countdown in seconds */
    private static final int TOTAL_SECOND = 60;

    /** Text shown before the countdown; null while not counting */
    private CharSequence mRecordText;

    /** Seconds left */
    private int mCurrentSecond;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the countdown from 60 seconds. A call while counting starts it again from 60.
     */
    public void start() {
        removeCallbacks(this);
        // Only the first start saves the text; otherwise a restart while counting would save a
        // label such as "42s" as the original.
        if (mRecordText == null) {
            mRecordText = getText();
        }
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    /**
     * Ends the countdown now: the original text comes back and the view is enabled.
     */
    public void stop() {
        removeCallbacks(this);
        if (mRecordText != null) {
            setText(mRecordText);
            mRecordText = null;
        }
        setEnabled(true);
    }

    /**
     * Releases the timer: no further tick runs. The view is left as it is.
     */
    public void Destroy() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // Trace: start sets 60, and the first tick shows "60s" at once. The 61st call comes 60
        // seconds later, sees 0 and calls stop.
        if (mCurrentSecond == 0) {
            stop();
        } else {
            setText(mCurrentSecond + "s");
            mCurrentSecond--;
            postDelayed(this, 1000);
        }
    }
}
