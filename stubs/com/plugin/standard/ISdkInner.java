// Stand-in for the plug-in host's API type of the same name: the host's config map and device data.
package com.plugin.standard;

import android.app.Activity;

public interface ISdkInner {
    Object getDcConfig(String key);

    void setDcConfig(String key, Object value);

    String getImei();

    String getOaid();

    String getChannelId();

    String getGUIDDeviceId();

    void startService(Activity activity, String className);
}
