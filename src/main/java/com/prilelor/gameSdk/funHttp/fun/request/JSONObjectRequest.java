/*
 * Parses a network response body as a JSONObject paired with the status code. A parse failure
 * sends an error event and yields an empty object with the same status, so a JSONException never
 * reaches the caller.
 */
package com.prilelor.gameSdk.funHttp.fun.request;

import com.prilelor.gameSdk.controller.EventController;
import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.funHttp.fun.response.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectRequest extends Request<JSONObject> {
    public JSONObjectRequest(String url) {
        super(url);
    }

    public JSONObjectRequest(String url, int method) {
        super(url, method);
    }

    @Override
    public HttpResponse<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String jsonStr = convertString(response.data);
        try {
            return new HttpResponse<>(response.statusCode, new JSONObject(jsonStr));
        } catch (JSONException e) {
            EventController.sendEvent("JSONObjectNetworkResponse_Err","event","","");
        }
        // Reached only when parsing threw. For example, a 200 response whose body is a JSON array
        // gives status 200 and an empty object.
        return new HttpResponse<>(response.statusCode, new JSONObject());
    }

    @Override
    public HttpResponse<JSONObject> parseFileResponse(FileResponse response) {
        return null;
    }
}
