// Stand-in for the plug-in host's API type of the same name: a plug-in service run by a host proxy service.
package com.plugin.standard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public interface IServiceInterface {
    void attach(Service proxyService);

    void onCreate();

    int onStartCommand(Intent intent, int flags, int startId);

    IBinder onBind(Intent intent);

    void onDestroy();
}
