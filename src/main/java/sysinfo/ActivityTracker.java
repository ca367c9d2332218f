package sysinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.AppLifecycleListener;
import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tracking.EventRecorder;

/**
 * Follows the app's activities: which one is on top, how many are started, and the app going to
 * the background (no activity started) and back, which it records as "app_state". Each callback
 * is passed on to the delegate. It also keeps the names of the secure activities, which are not
 * captured.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks, TraceEventSource {
    private final List<WeakReference<Activity>> alive = new ArrayList<>();
    private final Set<String> secureActivities = new HashSet<>();
    private WeakReference<Activity> current;
    private int startedCount;
    private boolean anyCreated;
    private AppLifecycleListener lifecycleListener;
    private ActivityLifecycleCallbacks delegate;

    public void setLifecycleListener(AppLifecycleListener listener) {
        lifecycleListener = listener;
    }

    public synchronized void addSdk(String activityName) { secureActivities.add(activityName); }
    public synchronized boolean containsSdk(String activityName) { return secureActivities.contains(activityName); }
    public synchronized void removeSdk(String activityName) { secureActivities.remove(activityName); }

    public Activity getActivity() {
        return current == null ? null : current.get();
    }

    public int getStartedCount() {
        return startedCount;
    }

    public ActivityLifecycleCallbacks getDelegate() { return delegate; }
    public void setDelegate(ActivityLifecycleCallbacks delegate) { this.delegate = delegate; }

    /**
     * An activity that was already there when tracking began.
     */
    public void rememberActivity(Activity activity) {
        if (activity != null) {
            current = new WeakReference<>(activity);
            remember(activity);
        }
    }

    public synchronized boolean containsActivity(Class<?> type) {
        for (WeakReference<Activity> ref : alive) {
            Activity a = ref.get();
            if (a != null && type.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void remember(Activity activity) {
        if (!containsActivity(activity)) {
            alive.add(new WeakReference<>(activity));
        }
    }

    private synchronized boolean containsActivity(Activity activity) {
        for (WeakReference<Activity> ref : alive) {
            if (ref.get() == activity) {
                return true;
            }
        }
        return false;
    }

    private synchronized void forget(Activity activity) {
        for (int i = alive.size() - 1; i >= 0; i--) {
            Activity a = alive.get(i).get();
            if (a == null || a == activity) {
                alive.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        remember(activity);
        if (!anyCreated) {
            anyCreated = true;
            if (lifecycleListener != null) {
                lifecycleListener.onFirstActivityCreated(savedInstanceState);
            }
        }
        if (delegate != null) delegate.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        remember(activity);
        current = new WeakReference<>(activity);
        if (startedCount++ == 0) {
            JalvibexCore.getInstance().getEventRecorder().recordAppState(EventRecorder.AppState.Foreground);
        }
        if (delegate != null) delegate.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
        if (delegate != null) delegate.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (delegate != null) delegate.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            JalvibexCore.getInstance().getEventRecorder().recordAppState(EventRecorder.AppState.Background);
        }
        if (delegate != null) delegate.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (delegate != null) delegate.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        forget(activity);
        if (getActivity() == activity) {
            current = null;
        }
        if (delegate != null) delegate.onActivityDestroyed(activity);
    }

    @Override public void enableEvents() { }
    @Override public void disableEvents() { }

    /**
     * The activity on top, as a trace.
     */
    @Override
    public HashMap<String, TraceEvent> getTraceEvents() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        HashMap<String, TraceEvent> traces = new HashMap<>();
        traces.put("activity", new TraceEvent().withValue(activity.getClass().getName()));
        return traces;
    }
}
