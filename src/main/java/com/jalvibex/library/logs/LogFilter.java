package com.jalvibex.library.logs;

public interface LogFilter {
    /**
     * The line as it goes into the report; null leaves it out.
     */
    String filter(String line);
}
