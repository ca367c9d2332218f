package app.webview;

/**
 * A gate that is open while its state has the value of its mode, from the moment it took it.
 */
public class TimedGate {
    public enum GateMode {
        OnFalse,
        OnTrue
    }

    private final GateMode mode;
    private boolean state;
    private long since;

    public TimedGate(GateMode mode) {
        this.mode = mode;
    }

    /**
     * Sets the state, starting it anew even when it is the same.
     */
    public void set(boolean value) {
        state = value;
        since = System.currentTimeMillis();
    }

    /**
     * Sets the state only when it changes.
     */
    public void update(boolean value) {
        if (value != state) {
            set(value);
        }
    }

    /**
     * Whether the gate was open at that time.
     */
    public boolean allow(long time) {
        return state == (mode == GateMode.OnTrue) && time >= since;
    }
}
