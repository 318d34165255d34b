package com.elnoren.mobile.notify;

import java.util.List;

/**
 * A notice or topic: its title and content, where it comes from (sourceType) and the notices
 * shown with it (reply).
 */
public class NoticeInfo {

    private int id;
    private String title;
    private String content;
    private int sourceType;
    /**
     * A nested NoticeInfo list, so one notice can carry further notices of the same type.
     */
    private List<NoticeInfo> reply;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSourceType() {
        return sourceType;
    }

    public List<NoticeInfo> getReply() {
        return reply;
    }
}
