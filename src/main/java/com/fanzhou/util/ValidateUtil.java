package com.fanzhou.util;

import java.util.regex.Pattern;

/**
 * Checks the form of phone numbers and e-mail addresses.
 */
public class ValidateUtil {

    /**
     * matches() needs the whole text to fit, so "+8613800000000" or a number with spaces fails.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /**
     * A mobile number: eleven digits starting with 1, e.g. "13800000000".
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
