/*
 * Carries a login outcome: the code and message handled by DcBaseResult, plus the user info passed
 * to the constructor and returned unchanged by getUserInfo.
 */
package com.prilelor.gameSdk.result;

import com.prilelor.gameSdk.bean.DcUserInfo;

/**
 * 登录结果
 */
public class DcLoginResult extends DcBaseResult {

    private DcUserInfo userInfo;

    public DcLoginResult( int code, String msg,  DcUserInfo userInfo) {
        super(code, msg);
        this.userInfo = userInfo;
    }


    public DcUserInfo getUserInfo() {
        return this.userInfo;
    }

}
