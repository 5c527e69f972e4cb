/*
 * Bundles an HTTP status code with its open connection and the request that produced it; cache
 * policy is taken from that request.
 */
package com.prilelor.gameSdk.funHttp.fun.response;

import com.prilelor.gameSdk.funHttp.fun.request.Request;

import java.net.HttpURLConnection;

public class FileResponse {
    public final HttpURLConnection connection;
    public final int statusCode;
    public final Request request;


    public FileResponse(int statusCode, HttpURLConnection connection, Request request) {
        this.statusCode = statusCode;
        this.connection = connection;
        this.request = request;
    }

    /**
     * Delegates to the stored request, so this response holds no cache policy of its own.
     */
    public CacheControl cacheControl() {
        return request.cacheControl();
    }
}
