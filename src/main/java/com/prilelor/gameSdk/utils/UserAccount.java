/*
 * Accessors returning an account's time, session, token, uid and names, all as strings.
 */
package com.prilelor.gameSdk.utils;

public interface UserAccount {

    String getUnixTime();

     String getSession();

     String getUserUid();

     String getSdkToken();

     String getUserName();

     String getNickName();

}
