/*
 * Holds the logged-in user's data with no logic of its own. Ids, names, token and the mobile flag
 * can be read back, while the remaining fields are only written through setters. Whoever fills it
 * in supplies the values, and nothing here checks or converts them.
 */
package com.prilelor.gameSdk.bean;

/**
 * 登录用户信息
 */
public class DcUserInfo {
    /**
     * String fields start as "" rather than null, so a getter returns null only after its setter
     * was handed null.
     */
    private String userId = "";
    private String userName = "";
    private String nickName = "";
    //账号的token
    private String token = "";
    //sdk的sdktoken
    private String sdkToken = "";
    private String password = "";
    private String specialUser = "";
    private int userStatus;
    private String channelId = "";
    private String gameId = "";
    //是否是手机号登录
    private boolean mobile;
    //是否绑定手机(1,绑定0未绑定)
    private int bindPhone;
    //用户身份(1,普通用户,2,游客3.qq,4.wx)
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSpecialUser(String specialUser) {
        this.specialUser = specialUser;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
