/*
 * Contract for a login screen: UI switching by int type, login-button state, prefilled
 * credentials, and login or registration results as string maps.
 */
package com.prilelor.gameSdk.view.pop;

import java.util.Map;

public interface IAccountLoginView {
    void toggleUI(int type);
    void enableLoginBtn(boolean enabled);
    void loginSuccess(Map<String, String> map);
    void accountRegSuccess(Map<String, String> map);
    void setAutoAccount(String account, String passwd);
    void regEntrance(boolean canReg);
}
