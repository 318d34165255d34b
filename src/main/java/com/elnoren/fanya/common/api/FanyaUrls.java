package com.elnoren.fanya.common.api;

import com.elnoren.mobile.AppUrls;

/**
 * The course-classroom server URLs, on the app's one server base. The look-status URLs are
 * templates for String.format.
 */
public class FanyaUrls {

    public static String getScreenStateUrl() {
        return AppUrls.getBaseUrl() + "/screen/state";
    }

    /** Takes the course id and the class id. */
    public static String getLookStatusUrl() {
        return AppUrls.getBaseUrl() + "/look/status?courseid=%s&classid=%s";
    }

    /** Takes the course id and the resource id. */
    public static String getLookStatusByIdUrl() {
        // %d needs an integral resource id; passing a String throws
        // IllegalFormatConversionException.
        return AppUrls.getBaseUrl() + "/look/status?courseid=%s&resid=%d";
    }
}
