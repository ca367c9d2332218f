package logs;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.logs.LogFilter;
import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import app.log.Logger;
import sysinfo.TraceEventSource;

/**
 * While enabled, reads the app's own device log (logcat) and records each line, as the filter
 * lets it through, into the session. Where there is no logcat, nothing is collected.
 */
public class LogCollector implements TraceEventSource {
    private static final LogCollector instance = new LogCollector();
    private volatile LogFilter filter;
    private Process process;

    public static LogCollector getInstance() {
        return instance;
    }

    public void setFilter(LogFilter filter) {
        this.filter = filter;
    }

    @Override
    public synchronized void enableEvents() {
        if (process != null) {
            return;
        }
        try {
            process = new ProcessBuilder("logcat", "-v", "time", "-T", "1", "--pid", String.valueOf(android.os.Process.myPid()))
                    .redirectErrorStream(true).start();
        } catch (Exception e) {
            Logger.warn("LogCollector", "No device log to collect: " + e.getMessage());
            return;
        }
        final Process running = process;
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(running.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    LogFilter f = filter;
                    String kept = f == null ? line : f.filter(line);
                    if (kept != null) {
                        JalvibexCore.getInstance().getEventRecorder().logMessage(kept);
                    }
                }
            } catch (Exception e) {
                Logger.warn("LogCollector", "Device log reading ended: " + e.getMessage());
            }
        }, "jalvibex-logs");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public synchronized void disableEvents() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    @Override
    public HashMap<String, TraceEvent> getTraceEvents() {
        return null;
    }
}
