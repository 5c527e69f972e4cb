/*
 * Small builder: url() stores the address, and each fileGet call builds a new FileRequest with the
 * given listener and starts it. This lets one instance start several downloads.
 */
package com.prilelor.gameSdk.funHttp.httputil;

import com.prilelor.gameSdk.funHttp.fun.request.FileRequest;
import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;

public class DcFileHttp {
    private String mUrl;

    private DcFileHttp(String url) {
        this.mUrl = url;
    }

    public static DcFileHttp url(String url) {
        return new DcFileHttp(url);
    }

    public void fileGet(HttpResponse.Listener<FileResponse> listener) {
        new FileRequest(mUrl)
                .response(listener)
                .FileExecute();
    }
}
