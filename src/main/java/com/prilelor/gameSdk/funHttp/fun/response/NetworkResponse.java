/*
 * Pairs an HTTP status code with the response data held as a byte array.
 */
package com.prilelor.gameSdk.funHttp.fun.response;

public class NetworkResponse {
    public final byte[] data;
    public final int statusCode;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
