/*
 * Registers a global layout listener on the given content view. Whenever the visible window frame
 * changes height, the listener sets the view's height to the part above the keyboard, or back to
 * the full root height. The listener keeps the instance alive, so assistActivity needs no
 * reference to it.
 */
package com.prilelor.gameSdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen window adjustResize does not shrink the layout when the soft keyboard opens.
 * This watches global layouts and sets the content view's height to the visible frame instead.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity, View content) {
        new AndroidBug5497Workaround(content);
    }

    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always resizes the view.
     */
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(View content) {
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * A drop of more than a quarter of the root height counts as the keyboard being open.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // requestLayout below triggers another global layout pass; because the stored height then
        // matches, that pass does nothing and no loop forms.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // With a root of 1920 and a visible height of 1000, the difference of 920 is over 480,
            // so the height becomes 1000. A visible height of 1850 differs by only 70, so the
            // height returns to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                params.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                params.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
