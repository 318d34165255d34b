/*
 * Null-tolerant checks: null counts as empty or blank, and two nulls are equal.
 */
package com.elnoren.reader.util;

import java.util.Collection;

public class ObjectUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isBlank(String s) {
        // Whitespace-only strings count as blank, because trim removes it.
        return s == null || s.trim().length() == 0;
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
