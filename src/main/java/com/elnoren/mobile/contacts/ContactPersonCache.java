package com.elnoren.mobile.contacts;

import java.util.HashMap;
import java.util.Map;

/**
 * Persons read from or written to the person store, kept in memory by uid.
 */
public class ContactPersonCache {

    private static final ContactPersonCache instance = new ContactPersonCache();

    /**
     * Guarded by the instance lock. Every access goes through a synchronized method.
     */
    private final Map<String, ContactPersonInfo> persons = new HashMap<>();

    public static ContactPersonCache getInstance() {
        return instance;
    }

    public synchronized ContactPersonInfo get(String uid) {
        return persons.get(uid);
    }

    public synchronized void put(ContactPersonInfo person) {
        // Null persons are ignored. A person whose uid is already cached replaces the earlier
        // entry.
        if (person != null) {
            persons.put(person.getUid(), person);
        }
    }
}
