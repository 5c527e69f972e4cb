/*
 * Holds integer result codes, with zero for success and minus one for failure.
 */
package com.prilelor.gameSdk.result;

public class DCResultCode {
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
}
