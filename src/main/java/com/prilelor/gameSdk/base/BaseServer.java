/*
 * A Service implementing IServiceInterface whose onCreate does nothing and whose onBind returns
 * null, so binding yields no interface; attach keeps the given proxy Service.
 */
package com.prilelor.gameSdk.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.plugin.standard.IServiceInterface;

public class  BaseServer extends Service implements IServiceInterface {
    private Service that;
    public BaseServer() {
    }

    public void onCreate() {    }
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void attach(Service proxyService) {
        that = proxyService;
    }
}
