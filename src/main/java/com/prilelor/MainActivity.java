/*
 * Demo screen that finds its layout and six buttons by resource name, sends every button click to
 * one handler, and starts the plugin SDK while the activity is being created. A result callback
 * registered with the SDK logs each result and sets a flag. The init and login buttons call the
 * SDK again on demand.
 */
package com.prilelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilelor.gameSdk.core.PluginSDK;
import com.prilelor.gameSdk.core.PluginSdkInner;
import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.DcResUtils;
import com.plugin.standard.DcResultCallback;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{
    private Button initBtn, mLogin, mpay, createRole, enterGame, levelUpdate;

    private boolean isInitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime through DcResUtils, so each
        // name must match a resource packaged with the app.
        setContentView(DcResUtils.getLayoutId(this, "activity_main"));

        initBtn = (Button)findViewById(DcResUtils.getId(this, "init"));
        mLogin = (Button)findViewById(DcResUtils.getId(this, "login"));
        mpay = (Button)findViewById(DcResUtils.getId(this, "pay"));
        createRole = (Button)findViewById(DcResUtils.getId(this, "createRole"));
        enterGame = (Button)findViewById(DcResUtils.getId(this, "enterGame"));
        levelUpdate = (Button)findViewById(DcResUtils.getId(this, "levelUpdate"));

        initBtn.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mpay.setOnClickListener(this);
        createRole.setOnClickListener(this);
        enterGame.setOnClickListener(this);
        levelUpdate.setOnClickListener(this);

        // The SDK is given this activity first and only then receives the saved state bundle,
        // matching the order of the activity's own lifecycle.
        PluginSDK.getInstance().init(this);
        PluginSDK.getInstance().onCreate(savedInstanceState);

        // Any result, whatever its requestCode, sets isInitSuccess to true.
        PluginSdkInner.setResultCallback(new DcResultCallback() {
            @Override
            public void onResult(int requestCode, JSONObject resultMessage) {
                DcLogUtil.d(resultMessage + "");
                isInitSuccess = true;
            }
        });


    }


    @Override
    public void onClick(View v) {
        // Buttons are told apart by object identity against the fields filled in onCreate.
        if (v == initBtn) {
            PluginSDK.getInstance().init(this);
        } else if (v == mLogin) {
            PluginSDK.getInstance().login();
        } else if (v == mpay) {

        } else if (v == createRole) {

        } else if (v == enterGame) {

        } else if (v == levelUpdate) {

        }
    }
}
