package sysinfo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

/**
 * While enabled, reads the battery level, free memory and free storage every few seconds and
 * records each one as a trace when it changes.
 */
public class SystemInfoPoller implements TraceEventSource {
    private static final String TAG = "SystemInfoPoller";
    private static final long PERIOD_MS = 5000;

    private final Application application;
    private final HashMap<String, TraceEvent> values = new HashMap<>();
    private ScheduledFuture<?> task;

    public SystemInfoPoller(Application application) {
        this.application = application;
    }

    @Override
    public synchronized void enableEvents() {
        if (task == null) {
            task = JalvibexCore.getInstance().getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void disableEvents() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    @Override
    public synchronized HashMap<String, TraceEvent> getTraceEvents() {
        return new HashMap<>(values);
    }

    void poll() {
        try {
            Intent battery = application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    update("battery_level", level * 100 / scale);
                }
            }
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memory);
                update("memory_free", memory.availMem);
            }
            update("disk_free", application.getFilesDir().getUsableSpace());
        } catch (Exception e) {
            Logger.error(TAG, "Failed to read system info", e);
        }
    }

    private void update(String name, Object value) {
        synchronized (this) {
            TraceEvent last = values.get(name);
            if (last != null && last.value.equals(value)) {
                return;
            }
            values.put(name, new TraceEvent().withValue(value));
        }
        JalvibexCore.getInstance().getEventRecorder().recordTrace(name, new TraceEvent().withValue(value));
    }
}
