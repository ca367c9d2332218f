/*
 * Runs work on the Android main thread through one lazily created Handler bound to the main
 * Looper, either inline when already on that thread or by posting to it. runWithRetries separately
 * runs a task that may throw, retrying after random pauses.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class MainThreadUtils {

    private static Handler mainHandler;

    public static Handler getMainHandler() {
        initHandler();
        return mainHandler;
    }

    public static void runOnMainThread(final Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            postToMainThread(task);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public synchronized static void postToMainThread(Runnable runnable) {
        initHandler();
        mainHandler.post(runnable);
    }

    private static void initHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public synchronized static void postToMainThreadDelayed(Runnable runnable, long delayMilliseconds) {
        initHandler();
        mainHandler.postDelayed(runnable, delayMilliseconds);
    }

    public interface ThrowingRunnable {

        void run() throws Exception;
    }

    /**
     * Runs the task up to maxRetries times, logging each failure and then sleeping a random 0 to
     * maxDelay - 1 milliseconds, even after the last attempt; returns true on the first success. A
     * maxRetries of 0 or less returns false without running the task, and maxDelay must be
     * positive or Random.nextInt throws.
     */
    public static boolean runWithRetries(ThrowingRunnable task, int maxRetries, int maxDelay, String errorPrefix) {
        Random randomGenerator = new Random();
        int retry = 0;
        while (retry < maxRetries) {
            try {
                task.run();
                return true;
            } catch (Exception e) {
                Logger.error(errorPrefix, "Failed to execute runnable", e);
                try {
                    Thread.sleep(randomGenerator.nextInt(maxDelay));
                } catch (InterruptedException swallowed) {
                }
            }
            ++retry;
        }

        return false;
    }
}
