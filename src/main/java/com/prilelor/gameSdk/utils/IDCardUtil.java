/*
 * Validates an identity number in three passes, stopping at the first failure: its shape by regex,
 * the embedded birth date by strict parsing, then the weighted check character.
 */
package com.prilelor.gameSdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks 18-character mainland resident identity numbers.
 */
public class IDCardUtil {

    private static final Pattern FORMAT = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = "10X98765432".toCharArray();

    /**
     * 17 digits, a real yyyyMMdd birth date from the 7th digit on, not in the future, and the
     * ISO 7064 MOD 11-2 check character last (x is accepted for X).
     */
    public static boolean isIdCardNum(String idCard) {
        if (!FORMAT.matcher(idCard).matches()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects a month 13 or a day 32 instead of rolling it over into the next
        // month or year.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex has already proved these are digits, so each term is 0 to 9 times its
            // weight. A sum of 189 gives 189 % 11 = 2, so the last character must be
            // CHECK_CHARS[2], the X.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CHARS[sum % 11];
    }
}
