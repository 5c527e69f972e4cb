/*
 * Turns a finished file download into a typed result: parseFileResponse wraps the FileResponse in
 * an HttpResponse under its own status code, while parseNetworkResponse yields null for this
 * request type.
 */
package com.prilelor.gameSdk.funHttp.fun.request;

import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.funHttp.fun.response.NetworkResponse;

public class FileRequest extends Request<FileResponse>
{

    public FileRequest(String url)
    {
        super(url);
    }

    public FileRequest(String url, int method)
    {
        super(url, method);
    }

    @Override
    public HttpResponse<FileResponse> parseFileResponse(FileResponse fileResponse)
    {
        // Any exception here, including one from a null fileResponse, reaches the caller as an
        // unchecked RuntimeException that carries the original cause.
        try
        {
            return new HttpResponse<>(fileResponse.statusCode, fileResponse);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public HttpResponse<FileResponse> parseNetworkResponse(NetworkResponse response)
    {
        return null;
    }
}
