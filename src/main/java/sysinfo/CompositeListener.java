package sysinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each event on to every listener of the list, in order; null entries are skipped.
 */
public class CompositeListener implements EventListener {
    private final List<EventListener> listeners;

    public CompositeListener(List<EventListener> listeners) {
        this.listeners = new ArrayList<>(listeners);
    }

    @Override
    public void onEvent(String event, Object value) {
        for (EventListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(event, value);
            }
        }
    }
}
