// Stand-in for the plug-in host's API type of the same name: the calls the plug-in makes on itself through the host.
package com.plugin.standard;

public interface SQSdkInterface {
    void logout();

    void showTips(boolean isShowTips);
}
