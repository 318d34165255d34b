package com.elnoren.mobile.group;

import java.util.List;

/**
 * The orders replies can be listed in, e.g. "oldest first", "newest first".
 */
public class TopicReplyOrder {

    private final List<String> orders;

    /**
     * The list is kept as given, not copied, so later changes to it show here.
     */
    public TopicReplyOrder(List<String> orders) {
        this.orders = orders;
    }

    public List<String> getOrders() {
        return orders;
    }
}
