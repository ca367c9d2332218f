package com.jalvibex.library.resourcestore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's state kept across runs of the app, in its own shared preferences.
 */
public class ResourceStore {
    private final SharedPreferences prefs;

    public ResourceStore(Context context) {
        prefs = context.getSharedPreferences("jalvibex_store", Context.MODE_PRIVATE);
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value == null) e.remove(key);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, value.toString());
        e.apply();
    }

    public void setCrashed(boolean crashed) { put("crashed", crashed); }
    public boolean isCrashed() { return prefs.getBoolean("crashed", false); }
    public void setCrashSessionId(String id) { put("crash_session_id", id); }
    public void setCrashTime(long time) { put("crash_time", time); }
    public void setCrashSessionNumber(int number) { put("crash_session_number", number); }
    public void setLaunchCrash(boolean launchCrash) { put("launch_crash", launchCrash); }
    public boolean hasLaunchCrash() { return prefs.getBoolean("launch_crash", false); }

    /** A report was left by stop() for createReport()/upload(ExtendedReport). */
    public boolean hasPendingReport() { return prefs.getBoolean("report_pending", false); }
    public void setReportPending(boolean pending) { put("report_pending", pending); }
    public void setRecording(boolean recording) { put("recording", recording); }
    public boolean isRecording() { return prefs.getBoolean("recording", false); }

    /**
     * This install's id, made on first use.
     */
    public synchronized String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /**
     * Forgets whether the user allowed video recording, so they are asked again.
     */
    public void resetVideoPermissionDecision(boolean reset) {
        if (reset) put("video_permission", null);
    }

    /** When the app last went to the background, null when it is not there. */
    public Long getBackgroundTime() { return prefs.contains("background_time") ? prefs.getLong("background_time", 0L) : null; }
    public void setBackgroundTime(long time) { put("background_time", time); }
    public void resetForegroundState() { put("background_time", null); }
    public boolean getBackgroundRecording(boolean def) { return prefs.getBoolean("background_recording", def); }
    public void setBackgroundRecording(boolean recording) { put("background_recording", recording); }

    public String getStoredVersion() { return prefs.getString("sdk_version", null); }
    public void setStoredVersion(String version) { put("sdk_version", version); }
    public void setStoredBuildCounter(int counter) { put("build_counter", counter); }

    /**
     * A run that ended in a crash leaves a session that must not be continued.
     */
    public boolean isRestartNeeded() { return isCrashed(); }

    /** The session saved by a backup, null when there is none. */
    public Integer getBackupSession() { return prefs.contains("backup_session") ? prefs.getInt("backup_session", 0) : null; }
    public void setBackupSession(Integer session) { put("backup_session", session); }

    /** The upload server turned the app off for this token (HTTP 403). */
    public boolean isDisabled() { return prefs.getBoolean("disabled", false); }
    public void setDisabled(boolean disabled) { put("disabled", disabled); }
    /** The upload server no longer takes reports of this SDK version (HTTP 426). */
    public boolean isVersionTooOld() { return prefs.getBoolean("version_too_old", false); }
    public void setVersionTooOld(boolean tooOld) { put("version_too_old", tooOld); }

    /**
     * Drops the stored state, this install's id excepted.
     */
    public void clean() {
        String id = getDeviceId();
        prefs.edit().clear().putString("device_id", id).commit();
    }
}
