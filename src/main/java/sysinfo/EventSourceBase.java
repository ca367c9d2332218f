package sysinfo;

import android.app.Activity;

/**
 * An event source that follows the activities; each callback does nothing unless overridden.
 */
public abstract class EventSourceBase implements EventToggle {
    public void onActivityStarted(Activity activity) { }
    public void onActivityResumed(Activity activity) { }
    public void onActivityPaused(Activity activity) { }
    public void onActivityStopped(Activity activity) { }
}
