/*
 * Adds to the loading contract navigation to int-numbered targets carrying a Bundle, back-stack
 * handling, and callbacks for login or registration results as string maps.
 */
package com.prilelor.gameSdk.view.pop;

import android.os.Bundle;

import java.util.Map;

public interface ILoginDialog extends ILoadView {
    void onSwitch(int target, Bundle gArgs);
    void goBack();
    boolean canGoBack();
    void printStackViews();

    void loginSuccess(Map<String, String> map);

    void closeAccountDialog();

    boolean isFromAliFastLogin();

    void accountRegSuccess(Map<String, String> map);
}
