// Stand-in for the plug-in host's API type of the same name: the plug-in's application object,
// which the host attaches to its own application.
package com.plugin.standard;

import android.app.Application;
import android.content.Context;

public class BaseApplication {
    private Application that;

    public void attach(Application proxyApplication) {
        that = proxyApplication;
    }

    public void onCreate() {
    }

    public Context getApplicationContext() {
        return that;
    }
}
