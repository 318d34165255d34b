package com.elnoren.mobile.group;

/**
 * A reply to a topic or notice.
 */
public class TopicReply {

    private String content;

    /**
     * The content is set only here; there is no setter.
     */
    public TopicReply(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
