/*
 * Holds one account's identity, session, token and profile fields and exposes them through getters
 * and setters backed by the key/value store inherited from BaseData. The field-taking constructors
 * fill private fields and then call initMap, which copies them into that store under the public
 * key constants and replaces nulls with defaults. The JSON constructor does this only when parsing
 * succeeds. After that, every getter and setter works on the store only, never on the fields, so a
 * setter's change is not seen in the fields. Getters convert stored values with toString and
 * return "" when get yields null.
 */
package com.prilelor.gameSdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 存储账号信息
 */
public class UserData extends BaseData implements UserAccount {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "UserData";
    /**
     * Key names used both in the incoming JSON and in the inherited store.
     */
    public static final String UID = "uid";
    public static final String PASSPORT = "passport";
    public static String PASSWORD = "password";
    public static final String NICKNAME = "nickname";
    public static final String SESSIONID = "sessionid";
    public static final String TIME = "time";
    private static final String CHECKED = "checked";
    public static final String SERVICE_NAME = "service_name";
    public static final String SDK_TOKEN = "sdk_token";
    public static final String ROLE_NAME = "role_name";
    public static final String USER_TYPE = "user_type";
    public static final String LOGIN_TYPE = "login_type";

    private String uid;
    private String passport;
    private String password;
    private String nickname;
    private String sessionid;
    private String sdk_token;
    private String time;
    public Boolean checked;
    private String service_name;
    private String role_name;
    private String user_type;
    private String login_type;

    /**
     * optString gives "" and optBoolean false for missing keys, so from valid JSON no field is
     * null and the null defaults in initMap go unused; a missing "checked" gives false, not true.
     * Invalid JSON throws at the JSONObject constructor, so initMap is never called.
     */
    public UserData(String jsonString) {
        super(jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            this.uid = jsonObject.optString(UID);
            this.passport = jsonObject.optString(PASSPORT);
            this.password = jsonObject.optString(PASSWORD);
            this.nickname = jsonObject.optString(NICKNAME);
            this.sessionid = jsonObject.optString(SESSIONID);
            this.time = jsonObject.optString(TIME);
            this.checked = jsonObject.optBoolean(CHECKED);
            this.service_name = jsonObject.optString(SERVICE_NAME);
            this.sdk_token = jsonObject.optString(SDK_TOKEN);
            this.role_name = jsonObject.optString(ROLE_NAME);
            this.user_type = jsonObject.optString(USER_TYPE);
            this.login_type = jsonObject.optString(LOGIN_TYPE);
            initMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameter order puts nickname before password, while each field is assigned by name.
     */
    public UserData(String uid, String passport, String nickname, String password, String sessionid, String sdk_token, String time, Boolean checked, String service_name, String role_name, String user_type, String login_type) {
        super("");
        this.uid = uid;
        this.passport = passport;
        this.password = password;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.sdk_token = sdk_token;
        this.time = time;
        this.checked = checked;
        this.service_name = service_name;
        this.role_name = role_name;
        this.user_type = user_type;
        this.login_type = login_type;
        initMap();
    }

    /**
     * Sets neither password nor sdk_token, so initMap stores 0 for the password and "" for the
     * token; getPassword then returns "0".
     */
    public UserData(String uid, String passport, String nickname, String sessionid, String time, Boolean checked, String service_name, String role_name, String user_type, String login_type) {
        super("");
        this.uid = uid;
        this.passport = passport;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.time = time;
        this.checked = checked;
        this.service_name = service_name;
        this.role_name = role_name;
        this.user_type = user_type;
        this.login_type = login_type;
        initMap();
    }

    /**
     * Does not call initMap, so this constructor puts none of the account keys.
     */
    public UserData() {
        super("");
    }

    /**
     * Defaults differ by key: a null uid, password, sessionid or time is stored as Integer 0,
     * which the getters turn into "0". Other null strings become "", and a null checked becomes
     * true.
     */
    @Override
    protected void initMap() {
        put(UID, uid == null ? 0 : uid);
        put(PASSPORT, passport == null ? "" : passport);
        put(PASSWORD, password == null ? 0 : password);
        put(NICKNAME, nickname == null ? "" : nickname);
        put(SESSIONID, sessionid == null ? 0 : sessionid);
        put(SDK_TOKEN, sdk_token == null ? "" : sdk_token);
        put(TIME, time == null ? 0 : time);
        put(CHECKED, checked == null ? true : checked);
        put(SERVICE_NAME, service_name == null ? "" : service_name);
        put(ROLE_NAME, role_name == null ? "" : role_name);
        put(USER_TYPE, user_type == null ? "" : user_type);
        put(LOGIN_TYPE, login_type == null ? "" : login_type);
    }

    public Boolean getChecked() {
        // Gives false when the stored value is null, though initMap and setChecked store true for
        // a null flag.
        return (Boolean) (get(UserData.CHECKED) == null ? false : get(UserData.CHECKED));
    }

    public void setChecked(Boolean checked) {
        put(UserData.CHECKED, checked == null ? true : checked);
    }

    public String getPassport() {
        return get(UserData.PASSPORT) == null ? "" : get(UserData.PASSPORT).toString();
    }

    public void setPassport(String passport) {
        put(UserData.PASSPORT, passport == null ? "" : passport);
    }

    public String getPassword() {
        return get(UserData.PASSWORD) == null ? "" : get(UserData.PASSWORD).toString();
    }

    public void setPassword(String password) {
        // A null password is stored as 0, so getPassword returns "0" rather than "".
        put(UserData.PASSWORD, password == null ? 0 : password);
    }

    public String getTime() {
        return get(UserData.TIME) == null ? "" : get(UserData.TIME).toString();
    }

    /**
     * Stores the Integer as is; getTime and getUnixTime return its decimal text, e.g. 42 gives
     * "42", and null stores 0.
     */
    public void setTime(Integer time) {
        put(UserData.TIME, time == null ? 0 : time);
    }

    public String getUid() {
        return get(UserData.UID) == null ? "" : get(UserData.UID).toString();
    }

    /**
     * Stores an Integer where the constructors store a String; getUid reads either kind through
     * toString.
     */
    public void setUid(Integer uid) {
        put(UserData.UID, uid == null ? 0 : uid);
    }

    public String getSessionid() {
        return get(UserData.SESSIONID) == null ? "" : get(UserData.SESSIONID).toString();
    }

    public void setSessionid(String sessionid) {
        // Here a null session becomes "", whereas initMap stores 0 for it.
        put(UserData.SESSIONID, sessionid == null ? "" : sessionid);
    }

    /**
     * UserAccount view of the same TIME key that getTime reads.
     */
    @Override
    public String getUnixTime() {
        return get(UserData.TIME) == null ? "" : get(UserData.TIME).toString();
    }

    /**
     * Reads the SESSIONID key, the same one getSessionid reads.
     */
    @Override
    public String getSession() {
        return get(UserData.SESSIONID) == null ? "" : get(UserData.SESSIONID).toString();
    }

    @Override
    public String getUserUid() {
        return get(UserData.UID) == null ? "" : get(UserData.UID).toString();
    }

    @Override
    public String getSdkToken() {
        return get(UserData.SDK_TOKEN) == null ? "" : get(UserData.SDK_TOKEN).toString();
    }

    /**
     * The account's user name is the stored passport value.
     */
    @Override
    public String getUserName() {
        return get(UserData.PASSPORT) == null ? "" : get(UserData.PASSPORT).toString();
    }

    @Override
    public String getNickName() {
        return get(UserData.NICKNAME) == null ? "" : get(UserData.NICKNAME).toString();
    }

    public void setSdkToken(String sdkToken) {
        put(UserData.SDK_TOKEN, sdkToken == null ? "" : sdkToken);
    }


    /**
     * The underscore-named accessors from here on follow one rule: a null write stores "", and a
     * read whose value is null gives "".
     */
    public String getService_name() {
        return get(UserData.SERVICE_NAME) == null ? "" : get(UserData.SERVICE_NAME).toString();
    }

    public void setService_name(String service_name) {
        put(UserData.SERVICE_NAME, service_name == null ? "" : service_name);
    }

    public String getRole_name() {
        return get(UserData.ROLE_NAME) == null ? "" : get(UserData.ROLE_NAME).toString();
    }

    public void setRole_name(String role_name) {
        put(UserData.ROLE_NAME, role_name == null ? "" : role_name);
    }

    public String getUser_type() {
        return get(UserData.USER_TYPE) == null ? "" : get(UserData.USER_TYPE).toString();
    }

    public void setUser_type(String user_type) {
        put(UserData.USER_TYPE, user_type == null ? "" : user_type);
    }

    public String getLogin_type() {
        return get(UserData.LOGIN_TYPE) == null ? "" : get(UserData.LOGIN_TYPE).toString();
    }

    public void setLogin_type(String login_type) {
        put(UserData.LOGIN_TYPE, login_type == null ? "" : login_type);
    }
}
