package com.jalvibex.library;

import com.jalvibex.library.data.IssueSeverity;

import java.util.HashMap;

/**
 * The SDK's settings for one launch, read from the launch options; each option has a default.
 */
public class Config {
    private final HashMap<String, Object> options;

    public Config(HashMap<String, Object> options) {
        this.options = options == null ? new HashMap<String, Object>() : new HashMap<>(options);
    }

    private boolean flag(String key, boolean def) {
        return JalvibexCore.getBooleanOption(options, key, def);
    }

    private int number(String key, int def) {
        Object value = options.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    private IssueSeverity severity(String key, IssueSeverity def) {
        Object value = options.get(key);
        return value instanceof IssueSeverity ? (IssueSeverity) value : def;
    }

    /** Shaking the device opens the report dialog. */
    public boolean isSensorsRequired() { return flag("ShakeToReport", true); }
    /** Severity of crashes and of reports made with none. */
    public IssueSeverity getDefaultSeverity() { return severity("DefaultSeverity", IssueSeverity.High); }
    /** Severity a report dialog starts with. */
    public IssueSeverity getReportSeverity() { return severity("ReportSeverity", IssueSeverity.Medium); }
    public boolean isCrashReportEnabled() { return flag("CrashReport", true); }
    public boolean isHangDetectionEnabled() { return flag("DetectHangs", false); }
    /** Milliseconds the main thread may stay busy before it counts as hung. */
    public int getHangThreshold() { return number("HangThreshold", 5000); }
    public boolean isNdkCrashReportEnabled() { return flag("NdkCrashReport", false); }
    public boolean isLogsEnabled() { return flag("CaptureLogs", true); }
    public boolean isNetworkMonitoringEnabled() { return flag("MonitorNetwork", true); }
    /** A notification to report a bug is shown while the app is open. */
    public boolean isAutoCaptureEnabled() { return flag("NotificationBarTrigger", true); }
    public boolean isViewTreeCaptureEnabled() { return flag("ViewHierarchyEnabled", true); }
    /** Seconds in the background after which coming back starts a new session. */
    public int getAutoCaptureTimeout() { return number("MaxRecordingTime", 60); }
    /** Network bodies are captured whatever their content type, even with none. */
    public boolean isLogAllContent() { return flag("CaptureAllNetworkContent", false); }
    /** Largest network body captured, in bytes. */
    public int getMaxBodySize() { return number("MaxNetworkBodySize", 20 * 1024); }
    public boolean isVideoEnabled() { return flag("VideoEnabled", true); }
    public boolean isTouchDetectionDisabled() { return !flag("CaptureTouches", true); }
    public boolean isOverlayPollingDisabled() { return !flag("CaptureDialogTouches", true); }
    /** Frames per second of the screen video. */
    public int getFrameRate() { return number("FrameRate", 5); }
}
