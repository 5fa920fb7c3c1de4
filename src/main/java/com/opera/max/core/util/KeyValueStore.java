package com.opera.max.core.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide map of named values, kept in memory only, for state that must not outlive the
 * process (such as times taken from the uptime clock).
 */
public final class KeyValueStore {
    private static final KeyValueStore instance = new KeyValueStore();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return instance;
    }

    /**
     * Stores the value under the key; null removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The value under the key if it is of the given type, otherwise null.
     */
    public <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
