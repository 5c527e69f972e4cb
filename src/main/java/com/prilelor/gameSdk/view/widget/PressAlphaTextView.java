/*
 * Text view that drops to half opacity while pressed and returns to full opacity on release, as
 * press feedback with no separate drawable.
 */
package com.prilelor.gameSdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class PressAlphaTextView extends TextView {

    public PressAlphaTextView(Context context) {
        super(context);
    }

    public PressAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Each press change overwrites any alpha set on this view elsewhere.
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1.0f);
        }
    }
}
