package tracking;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.events.JalvibexLogLevel;
import com.jalvibex.library.serverapi.data.event.Event;
import com.jalvibex.library.serverapi.data.event.GeneralEvent;
import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.util.HashMap;

import sysinfo.EventListener;
import sysinfo.TraceEventsProvider;

/**
 * Records what happens in a session (events, logs, traces, network, touches, view trees) into the
 * current session, keeps the last value of each trace, and tells the listener of state events.
 */
public class EventRecorder {
    private final HashMap<String, TraceEvent> traces = new HashMap<>();
    private volatile EventListener listener;
    private volatile TraceEventsProvider traceEventsProvider;
    private volatile boolean backgroundMode;

    public enum AppState {
        Foreground,
        Background;

        /**
         * Anything but "Background" is the foreground.
         */
        public static AppState fromString(String value) {
            return Background.name().equals(value) ? Background : Foreground;
        }
    }

    /**
     * In background (frame-only) mode the session is being restarted and only screen frames
     * belong to it; the events recorded meanwhile are marked with it.
     */
    public void setBackgroundMode(boolean frameOnly) {
        backgroundMode = frameOnly;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    public void recordEvent(Event event) {
        record(event.getClass().getSimpleName(), event);
    }

    public void logMessage(String message) {
        logMessage(message, JalvibexLogLevel.Info);
    }

    public void logMessage(String message, JalvibexLogLevel level) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("message", message);
        params.put("level", String.valueOf(level));
        record("Log", new GeneralEvent().withName("log").withParams(params));
    }

    public void recordTrace(String name, TraceEvent event) {
        synchronized (traces) {
            traces.put(name, event);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", event.value);
        record("Trace", new GeneralEvent(event.timestamp).withName(name).withParams(params));
    }

    /**
     * The app came to the foreground or went to the background; the listener hears "app_state".
     */
    public void recordAppState(AppState state) {
        recordTrace("app_state", new TraceEvent().withValue(state.toString()));
        EventListener l = listener;
        if (l != null) {
            l.onEvent("app_state", state.toString());
        }
    }

    public void setTraceEventsProvider(TraceEventsProvider provider) {
        traceEventsProvider = provider;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Marks where a video segment file begins.
     */
    public void recordVideoCheckpoint(String fileName, long time, boolean first) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", fileName);
        params.put("first", first);
        record("Checkpoint", new GeneralEvent(time).withName("video_checkpoint").withParams(params));
    }

    /**
     * Forgets the trace values; what was recorded into sessions stays there.
     */
    public void clearEvents() {
        synchronized (traces) {
            traces.clear();
        }
    }

    /**
     * The current value of every trace: those recorded here and those of the provider's sources.
     */
    public HashMap<String, TraceEvent> getTraceState() {
        HashMap<String, TraceEvent> result;
        synchronized (traces) {
            result = new HashMap<>(traces);
        }
        TraceEventsProvider provider = traceEventsProvider;
        if (provider != null) {
            HashMap<String, TraceEvent> more = provider.getTraceEvents();
            if (more != null) {
                result.putAll(more);
            }
        }
        return result;
    }

    /**
     * The time new events are stamped with.
     */
    public long getCurrentEventTime() {
        return System.currentTimeMillis();
    }

    private void record(String kind, Event event) {
        JalvibexCore.getInstance().getSessionManager().addEvent(kind, event, backgroundMode);
    }
}
