/*
 * Reads a JSON reply as a state-coded envelope. State 1 means success, and the "data" string is
 * parsed again as JSON and handed to the matching onSuccess. Any other state reports onFail and,
 * unless the code is 991, onMessage. onComplete runs after each reply; a transport failure instead
 * shows a toast and does not call onComplete.
 */
package com.prilelor.gameSdk.funHttp.httputil;

import android.widget.Toast;

import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.DcLogUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 处理http请求返回的数据
 *
 */
public abstract class BaseJsonResponse implements HttpResponse.Listener<JSONObject> {
    @Override
    public void onStart() {

    }
    @Override
    public void onResponse(JSONObject result) {
        DcLogUtil.e("onResponse==>" +result.toString());
        // A missing "state" reads as 0 and is handled as a failure.
        int state = result.optInt("state");
        if (state == 1 ) {
            try {
                // A missing, empty or unparsable "data" throws JSONException, which is caught and
                // reported as a failure; onComplete still runs.
                JSONTokener jsonTokener = new JSONTokener(result.getString("data"));
                Object nextValue = jsonTokener.nextValue();
                if (nextValue instanceof JSONObject) {
                    onSuccess((JSONObject) nextValue);
                } else if (nextValue instanceof JSONArray) {
                    onSuccess((JSONArray) nextValue);
                }else if(nextValue.equals("https")){
                    onSuccess(result);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                onFail(result);
            }
        } else {
            int errCode = result.optInt("code");
            onFail(result);
            // Code 991 fails quietly, with onFail but no message.
            if (errCode!=991){
                onMessage(result.optString("message"));
            }

        }
        onComplete();
    }
    public abstract void onFail(JSONObject result);

    public abstract void onMessage(String message);
    public abstract void onSuccess(JSONObject data);
    public abstract void onSuccess(JSONArray data);
    public abstract void onComplete();
    @Override
    public void onError(IOException error) {
        //请检查网络连接是否正常
        Toast.makeText(DcContextWrapper.getApplicationContext(),"无法连接服务器，请切换网络重试",Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onFinish() {

    }


}
