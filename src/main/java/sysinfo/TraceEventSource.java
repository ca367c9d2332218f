package sysinfo;

import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.util.HashMap;

/**
 * An event source that also holds the current values of its traces (null when it has none).
 */
public interface TraceEventSource extends EventToggle {
    HashMap<String, TraceEvent> getTraceEvents();
}
