/*
 * One eagerly created instance serves the whole process, and the private constructor keeps any
 * other from being made.
 */
package com.prilelor.gameSdk.utils;

/**
 * Key/value game configuration handed over by the host; usable before setMap.
 */
public class PlatformConfig extends DataTemplate {

    private static final PlatformConfig ourInstance = new PlatformConfig();

    public static PlatformConfig getInstance() {
        return ourInstance;
    }

    private PlatformConfig() {
    }
}
