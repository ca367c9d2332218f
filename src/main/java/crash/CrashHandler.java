package crash;

import com.jalvibex.library.data.CrashInfo;

import app.log.Logger;

/**
 * Catches the app's uncaught exceptions: each becomes a crash the listener reports, and is then
 * passed on to the handler that was installed before (which normally ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    public interface CrashListener {
        void onCrash(CrashInfo crashInfo);
    }

    private volatile CrashListener listener;
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;
    private volatile boolean handlingCrash;

    /**
     * Sets who reports crashes, and installs this as the default uncaught exception handler the
     * first time.
     */
    public synchronized void setCrashListener(CrashListener listener) {
        this.listener = listener;
        if (!installed) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            installed = true;
        }
    }

    public boolean isHandlingCrash() {
        return handlingCrash;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        handleUncaught(thread, error, true);
    }

    /**
     * Reports the crash; passOn hands it to the earlier handler afterwards.
     */
    public void handleUncaught(Thread thread, Throwable error, boolean passOn) {
        handlingCrash = true;
        try {
            CrashListener l = listener;
            if (l != null && error != null) {
                l.onCrash(new CrashInfo(thread, error, false, null));
            }
        } catch (Throwable e) {
            Logger.error(TAG, "Failed to report crash", e);
        } finally {
            handlingCrash = false;
        }
        if (passOn && previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
