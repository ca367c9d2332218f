package crash;

import android.os.Handler;
import android.os.Looper;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.serverapi.data.event.GeneralEvent;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Watches the main thread: every threshold it posts a tick there, and when the previous tick has
 * not run by then, the main thread is hung and a "hang" event is recorded (once per hang).
 */
public class HangDetector {
    private long thresholdMs = 5000;
    private ScheduledFuture<?> task;
    private volatile long lastTick;
    private volatile boolean reported;
    private volatile boolean pending;

    public void setThreshold(long thresholdMs) {
        this.thresholdMs = thresholdMs;
    }

    public synchronized void start() {
        if (task != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        lastTick = System.currentTimeMillis();
        task = JalvibexCore.getInstance().getScheduledExecutor().scheduleAtFixedRate(() -> {
            long now = System.currentTimeMillis();
            if (pending && !reported) {
                reported = true;
                HashMap<String, Object> params = new HashMap<>();
                params.put("duration_ms", now - lastTick);
                JalvibexCore.getInstance().getEventRecorder().recordEvent(new GeneralEvent().withName("hang").withParams(params));
            }
            if (!pending) {
                pending = true;
                main.post(() -> {
                    lastTick = System.currentTimeMillis();
                    reported = false;
                    pending = false;
                });
            }
        }, thresholdMs, thresholdMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
