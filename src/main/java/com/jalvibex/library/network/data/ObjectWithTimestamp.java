package com.jalvibex.library.network.data;

import java.util.Iterator;
import java.util.Map;

public class ObjectWithTimestamp<T> {
    public final long Timestamp;
    public final T Object;

    public ObjectWithTimestamp(long timestamp, T object) {
        Timestamp = timestamp;
        Object = object;
    }

    /**
     * Drops the entries stamped more than maxAgeMs ago.
     */
    public static <T> void removeOldValuesFromMap(Map<String, ObjectWithTimestamp<T>> map, long maxAgeMs) {
        long oldest = System.currentTimeMillis() - maxAgeMs;
        for (Iterator<ObjectWithTimestamp<T>> it = map.values().iterator(); it.hasNext(); ) {
            ObjectWithTimestamp<T> value = it.next();
            if (value == null || value.Timestamp < oldest) {
                it.remove();
            }
        }
    }
}
