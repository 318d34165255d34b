/*
 * Formats milliseconds as zero-padded minutes and seconds, with minutes not capped at 59, so
 * 3,725,000 ms gives 62:05.
 */
package com.elnoren.mobile.classicalcourse;

public class TimeUtils {

    public static String formatDuration(long millis) {
        // Integer division truncates, so 59,999 ms gives 00:59.
        long time = millis / 1000;
        long minutes = time / 60;
        long seconds = time % 60;
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    public static String padTwoDigits(long number) {
        if (number < 10) return "0" + number;
        else return String.valueOf(number);
    }
}
