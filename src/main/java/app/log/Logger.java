package app.log;

import android.util.Log;

/**
 * The SDK's own diagnostic log, written to the device log under the "Jalvibex" prefix. The boolean
 * of log and failure says whether the line is internal detail, which goes out at debug level only.
 */
public class Logger {
    private static final String PREFIX = "Jalvibex/";

    public static void log(String tag, String message, boolean internal) {
        Log.println(internal ? Log.DEBUG : Log.INFO, PREFIX + tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable error) {
        Log.w(PREFIX + tag, message, error);
    }

    /**
     * The error may be null.
     */
    public static void error(String tag, String message, Throwable error) {
        Log.e(PREFIX + tag, message, error);
    }

    public static void warn(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    /**
     * A failure of a capture step (encoder, recording) that the SDK survives.
     */
    public static void failure(String tag, String message, boolean internal) {
        Log.println(internal ? Log.WARN : Log.ERROR, PREFIX + tag, "Failure: " + message);
    }
}
