/*
 * Null-safe string checks. isEmpty treats only null or length 0 as empty; isBlank also accepts
 * whitespace-only text; isEqual treats two nulls as equal.
 */
package com.fanzhou.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
