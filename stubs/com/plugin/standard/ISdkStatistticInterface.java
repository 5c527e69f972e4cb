// Stand-in for the plug-in host's API type of the same name: the host's statistics service.
package com.plugin.standard;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface ISdkStatistticInterface {
    void initMedia(Context context);

    void initStatistics(Activity activity);

    void eventOnResume(Activity activity);

    void eventOnPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void registerEvent(String type, boolean success);

    void payEvent(JSONObject data, boolean success, boolean first);

    void createRoleEvent();

    void enterGameEvent();

    void roleUpEvent();

    void exitGameEvent();
}
