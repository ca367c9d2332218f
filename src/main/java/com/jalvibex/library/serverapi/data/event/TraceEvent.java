package com.jalvibex.library.serverapi.data.event;

/**
 * A value that changes over a session (a trace), recorded at each change.
 */
public class TraceEvent extends Event {
    public Object value;

    public TraceEvent withValue(Object value) {
        this.value = value;
        return this;
    }
}
