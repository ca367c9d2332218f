package com.jalvibex.library;

import java.util.ArrayList;

/**
 * How a handled exception is reported.
 */
public class ExceptionLoggingOptions {
    private boolean includeVideo = true;
    private String exceptionDomain;
    private ArrayList<String> labels;

    public boolean getIncludeVideo() { return includeVideo; }
    public void setIncludeVideo(boolean includeVideo) { this.includeVideo = includeVideo; }
    public String getExceptionDomain() { return exceptionDomain; }
    public void setExceptionDomain(String domain) { exceptionDomain = domain; }
    public ArrayList<String> getLabels() { return labels; }
    public void setLabels(ArrayList<String> labels) { this.labels = labels; }
}
