/*
 * Turns an in-memory network response into a string result by passing the body bytes through the
 * inherited convertString and pairing them with the response's status code; a file response yields
 * null instead.
 */
package com.prilelor.gameSdk.funHttp.fun.request;

import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.funHttp.fun.response.NetworkResponse;

public class StringRequest extends Request<String>
{
    public StringRequest(String url)
    {
        super(url);
    }

    public StringRequest(String url, int method)
    {
        super(url, method);
    }

    @Override
    public HttpResponse<String> parseNetworkResponse(NetworkResponse response)
    {
        // No status check happens here, so any code is passed through with the converted body.
        return new HttpResponse<>(response.statusCode, convertString(response.data));
    }

    @Override
    public HttpResponse<String> parseFileResponse(FileResponse fileResponse)
    {
        return null;
    }
}
