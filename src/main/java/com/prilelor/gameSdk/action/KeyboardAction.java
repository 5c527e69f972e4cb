/*
 * Gives implementers a default way to close the soft keyboard by asking the input method service
 * to hide the window that holds the given view.
 */
package com.prilelor.gameSdk.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Lets an implementer hide the soft keyboard for a given view.
 */
public interface KeyboardAction {

    /**
     * Hides the soft keyboard shown for the view's window. A null view does nothing.
     */
    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
