// Stand-in for the plug-in host's API type of the same name: the game receives results through it.
package com.plugin.standard;

import org.json.JSONObject;

public interface DcResultCallback {
    void onResult(int code, JSONObject data);
}
