package sysinfo;

import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.util.HashMap;

public interface TraceEventsProvider {
    HashMap<String, TraceEvent> getTraceEvents();
}
