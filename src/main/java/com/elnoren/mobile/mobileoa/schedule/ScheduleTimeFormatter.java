package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats a schedule's time for a row: date and time in the device's style, empty when unset.
 */
public class ScheduleTimeFormatter {

    public static String format(Context context, long time) {
        // 0 and negative times both mean unset.
        if (time <= 0) {
            return "";
        }
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
