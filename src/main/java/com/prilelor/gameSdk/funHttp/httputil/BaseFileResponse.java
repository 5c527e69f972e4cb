/*
 * Adapts the Listener callbacks to four abstract hooks. A response calls onSuccess and then
 * onComplete. An error is turned into its toString text for onFail, and onComplete is not called
 * on that path. onStart, onFinish and onMessage get no calls from this class.
 */
package com.prilelor.gameSdk.funHttp.httputil;

import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.utils.DcLogUtil;

import java.io.IOException;

/**
 * 用户回调
 */
public abstract class BaseFileResponse implements HttpResponse.Listener<FileResponse> {

    @Override
    public void onStart() {
    }

    public BaseFileResponse() {
    }

    @Override
    public void onResponse(FileResponse response) {
        DcLogUtil.e("onResponse==>" + response.connection);
        onSuccess(response);
        onComplete();
    }

    @Override
    public void onError(IOException e) {
        onFail(e.toString());
    }


    @Override
    public void onFinish() {
    }

    public abstract void onComplete();

    public abstract void onFail(String error);

    public abstract void onSuccess(FileResponse response);

    public abstract void onMessage(String msg);


}
