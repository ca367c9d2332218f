package com.jalvibex.library.serverapi.data.event;

/**
 * Something recorded in a session, stamped with the time it happened (ms).
 */
public abstract class Event {
    public long timestamp;

    protected Event() {
        this(System.currentTimeMillis());
    }

    protected Event(long timestamp) {
        this.timestamp = timestamp;
    }
}
