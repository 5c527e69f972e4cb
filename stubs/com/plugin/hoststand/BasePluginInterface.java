// Stand-in for the plug-in host's base class of the same name for the object the host drives.
package com.plugin.hoststand;

public class BasePluginInterface {
    public boolean isSupportPlugin() {
        return false;
    }
}
