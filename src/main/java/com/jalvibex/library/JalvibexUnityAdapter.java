package com.jalvibex.library;

import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.util.HashMap;

import app.log.Logger;

/**
 * The bridge to a Unity wrapper: the wrapper hands its traces in, and hears when recording starts.
 */
public class JalvibexUnityAdapter {
    private static volatile HashMap<String, TraceEvent> eventsState;

    public static void onRecordingStarted(boolean withShakeDetector) {
        Logger.log("JalvibexUnityAdapter", "Recording started, shake detector: " + withShakeDetector, true);
    }

    /**
     * The traces the wrapper reported, null when there is none.
     */
    public static HashMap<String, TraceEvent> getEventsState() {
        return eventsState;
    }
}
