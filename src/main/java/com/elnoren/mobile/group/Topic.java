package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A topic of a group: its title and text.
 */
public class Topic implements Serializable {

    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The ArrayAdapter in TopicListFragment shows each topic by this text, which is its title.
     */
    @Override
    public String toString() {
        return title;
    }
}
