package lifecycle;

import com.jalvibex.library.lifecycle.LifecycleEventListener;
import com.jalvibex.library.lifecycle.LifecycleEventTypes;

import app.log.Logger;

/**
 * Tells the app's listener of the SDK's lifecycle events.
 */
public class LifecycleEventManager {
    private static final LifecycleEventManager instance = new LifecycleEventManager();
    private volatile LifecycleEventListener listener;

    public static LifecycleEventManager getInstance() {
        return instance;
    }

    public void setListener(LifecycleEventListener listener) {
        this.listener = listener;
    }

    /**
     * A failing listener is logged, never thrown into the SDK.
     */
    public void dispatch(LifecycleEventTypes event) {
        LifecycleEventListener l = listener;
        if (l != null) {
            try {
                l.onEvent(event);
            } catch (Exception e) {
                Logger.error("LifecycleEventManager", "Lifecycle listener failed on " + event, e);
            }
        }
    }
}
