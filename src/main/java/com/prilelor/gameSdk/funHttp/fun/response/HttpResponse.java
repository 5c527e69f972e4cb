/*
 * Holds an HTTP status code with the result parsed as type T. Listener is the callback contract a
 * request drives through start, response or error, and finish.
 */
package com.prilelor.gameSdk.funHttp.fun.response;

import java.io.IOException;

public class HttpResponse<T> {

    private T mResult;

    private int mResponseCode = -1;

    public HttpResponse(int responseCode, T result) {
        this.mResult = result;
        this.mResponseCode = responseCode;
    }
    public int getResponseCode(){
        return mResponseCode;
    }

    public T getResult() {
        return mResult;
    }

    public boolean isSuccess(){
        // Success means 200 to 299 inclusive. For example, 204 counts and 304 does not.
        return mResponseCode >= 200 && mResponseCode < 300;
    }

    public interface Listener<T> {

        void onStart();

        void onResponse(T response);

        void onError(IOException ioe);

        void onFinish();
    }
}
