package sysinfo;

/**
 * Told of each state event the recorder records, such as "app_state".
 */
public interface EventListener {
    void onEvent(String event, Object value);
}
