/*
 * Turns a network response body into a JSONArray paired with the response status code. If the body
 * does not parse, it sends an error event and still returns that status with an empty array, so
 * callers get a non-null array either way.
 */
package com.prilelor.gameSdk.funHttp.fun.request;

import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.funHttp.fun.response.NetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRequest extends Request<JSONArray> {
    public JSONArrayRequest(String url) {
        super(url);
    }

    public JSONArrayRequest(String url, int method) {
        super(url, method);
    }


    @Override
    public HttpResponse<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // The body bytes are turned into a string by the inherited convertString before parsing.
        String jsonStr = convertString(response.data);
        try {
            return new HttpResponse<>(response.statusCode, new JSONArray(jsonStr));
        } catch (JSONException e) {
            EventController.sendEvent("JSONArrayNetworkResponse_Err","event","","");
        }
        return new HttpResponse<>(response.statusCode, new JSONArray());
    }

    @Override
    public HttpResponse<JSONArray> parseFileResponse(FileResponse response) {
        return null;
    }

}
