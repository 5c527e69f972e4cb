/*
 * Starts the SDK. It first sets up statistics on the current activity. It then reads a stored
 * install marker, marks the shared DcConfig as a first registration when that marker is "1", and
 * posts the marker to SDK_INIT. The reply is passed to the given callback, while server messages
 * become a toast. Statistics setup happens before the request, so it does not wait for the server.
 */
package com.prilelor.gameSdk.controller;

import android.content.Context;
import android.widget.Toast;

import com.prilelor.gameSdk.DcConfig;
import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.funHttp.httputil.BaseJsonResponse;
import com.prilelor.gameSdk.funHttp.httputil.DcHttp;
import com.prilelor.gameSdk.funHttp.httputil.HttpContract;
import com.prilelor.gameSdk.utils.DcContextWrapper;
import com.prilelor.gameSdk.utils.SharePreferencesHelper;
import com.plugin.standard.SdkCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitController {
    public static void init(final SdkCallback mCallback) {
        // Uses the activity held by DcContextWrapper, so that wrapper must already have an
        // activity when init is called.
        PluginSDK.getInstance().getSdkStatistic().initStatistics(DcContextWrapper.getActivity());
        // Falls back to "1" when PrileLorData has no PrileLorInstall value, meaning a first install;
        // this method only reads it and never writes it back.
        String firstInstall = SharePreferencesHelper.getInstance().
                getCommonPreferences(DcContextWrapper.getActivity(), Context.MODE_PRIVATE, "PrileLorData", "PrileLorInstall", "1");
        // isFirstReg is only ever set to true here and never reset to false, so a true value
        // stored earlier in the process stays in place.
        if(firstInstall.equals("1")){
            DcConfig.SetDcConfig("isFirstReg",true);
        }
        // The server receives the same marker string that was read, so a first install sends
        // install=1.
        DcHttp.url(HttpContract.SDK_INIT)
                .param("install",firstInstall)
                .post(new BaseJsonResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(mCallback != null){
                            mCallback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray){
                        if(mCallback != null){
                            mCallback.onSuccess(jsonArray);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject){
                        if(mCallback != null){
                            mCallback.onFail(jsonObject);
                        }
                    }

                    // This lacks @Override but still overrides BaseJsonResponse's onMessage, just
                    // as in the controllers. The message is shown as a toast and not passed to
                    // mCallback.
                    public void onMessage(String message) {
                        Toast.makeText(DcContextWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if(mCallback != null){
                            mCallback.onComplete();
                        }
                    }
                });

    }
}
