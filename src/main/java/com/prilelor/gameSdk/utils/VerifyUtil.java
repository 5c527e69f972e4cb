/*
 * Checks whether a string is a mainland mobile number against one regular expression compiled once
 * at class load.
 */
package com.prilelor.gameSdk.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class VerifyUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号：11位，以1开头，第二位3-9
     */
    public static boolean isPhone(String phone) {
        // For example, 13912345678 passes and 12912345678 fails; a null argument throws
        // NullPointerException.
        return PHONE.matcher(phone).matches();
    }
}
