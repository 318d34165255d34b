/*
 * Removes every ideographic full-width space (U+3000) from the given string; any other whitespace
 * is kept.
 */
package com.elnoren.reader.epub.util;

public class StringUtil {
    public static String stripFullWidthSpaces(String s) {
        return s.replaceAll("\u3000", "");
    }
}
