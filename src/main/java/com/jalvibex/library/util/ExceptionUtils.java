package com.jalvibex.library.util;

public class ExceptionUtils {

    /**
     * Whether the throwable or one of its causes is of the given type.
     */
    public static boolean hasSpecificException(Throwable error, Class<? extends Throwable> type) {
        for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }
}
