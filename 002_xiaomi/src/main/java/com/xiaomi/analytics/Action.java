/*
 * Keeps a report's entries in insertion order for Tracker; adding an existing key again overwrites
 * its value but keeps its first position.
 */
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One report for the analytics service: its entries, in the order they were added.
 */
public class Action {
    protected final static String EVENT_ID = "_event_id_";

    private final Map<String, Object> mEntries = new LinkedHashMap<String, Object>();

    public Action addParam(String key, String value) {
        addEntry(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        mEntries.put(key, value);
        return this;
    }

    void addEntry(String key, String value) {
        mEntries.put(key, value);
    }

    /**
     * Stored under the reserved key _event_id_, so a parameter added with that name would
     * overwrite it.
     */
    void addEventId(String eventId) {
        addEntry(EVENT_ID, eventId);
    }

    JSONObject toJson() {
        return new JSONObject(mEntries);
    }
}
