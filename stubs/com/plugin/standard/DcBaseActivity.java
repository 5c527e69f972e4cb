// Stand-in for the plug-in host's API type of the same name: the base of the plug-in's activities.
package com.plugin.standard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class DcBaseActivity extends Activity {

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
