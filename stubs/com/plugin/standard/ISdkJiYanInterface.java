// Stand-in for the plug-in host's API type of the same name: the host's one-tap (carrier) login.
package com.plugin.standard;

import android.content.Context;

public interface ISdkJiYanInterface {
    void initAppPlug(Context context);

    void openLoginAuth(JiYanCallback callback);

    void dismissAuthActivity();
}
