// Stand-in for the plug-in host's API type of the same name: the host's store of saved accounts.
package com.plugin.standard;

import android.content.Context;

public interface ISdkUserDate {
    String getAllUserData();

    void saveDatatoFile(String userJson);

    void saveLoginUser(Context context, String passport, String password, String uid, String sdkToken, boolean isMobile);

    void deleteDataFile(String userJson);

    String getUserData();
}
