// Stand-in for the plug-in host's API type of the same name: the one-tap login answer.
package com.plugin.standard;

import java.util.SortedMap;

public interface JiYanCallback {
    void getPhone(String code, SortedMap<String, String> params);

    void fail();
}
