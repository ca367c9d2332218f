package sysinfo;

/**
 * A source of events that recording switches on and off.
 */
public interface EventToggle {
    void enableEvents();

    void disableEvents();
}
