// Stand-in for the plug-in host's API type of the same name (the host jar is not available here).
package com.plugin.standard;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SdkCallback {
    void onSuccess(JSONObject jsonObject);

    void onSuccess(JSONArray jsonArray);

    void onFail(JSONObject jsonObject);

    void onComplete();
}
