package com.elnoren.mobile.classicalcourse;

/**
 * Asks CCDownloadService to stop the download of the chapter with this tag.
 */
public class CCDownloadCancelEvent {

    /**
     * Same value as the chapter tag that keys CCDownloadService's tasks.
     */
    private final String tag;

    public CCDownloadCancelEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
