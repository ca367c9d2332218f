package com.jalvibex.library.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IoUtils {

    /**
     * The exception with its stack trace, as printed.
     */
    public static String fromExceptionToString(Throwable error) {
        if (error == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
