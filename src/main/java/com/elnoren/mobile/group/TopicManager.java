package com.elnoren.mobile.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the topic lists last loaded, by list, so a list shows at once when opened again.
 */
public class TopicManager {

    private static final TopicManager instance = new TopicManager();

    /**
     * Keys are made by the caller, e.g. "groupId/folderId/keyword". Lists are kept as given, not
     * copied.
     */
    private final Map<String, List<Topic>> cache = new HashMap<>();

    public static TopicManager getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing was put under this key since the last clearCache.
     */
    public synchronized List<Topic> get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, List<Topic> topics) {
        cache.put(key, topics);
    }

    public synchronized void clearCache() {
        cache.clear();
    }
}
