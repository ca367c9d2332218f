package com.jalvibex.library;

import android.graphics.Bitmap;

import com.jalvibex.library.serverapi.data.event.Event;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recording sessions: what was recorded in each, under its number. A report takes its
 * session; a restart starts the next number.
 */
public class SessionManager {
    private int sessionId = 1;
    private final Map<Integer, Session> sessions = new HashMap<>();

    /**
     * One session's record: the events with their kind, and the last screenshot as PNG.
     */
    public static class Session {
        public final List<Object[]> events = new ArrayList<>();
        public byte[] screenshotPng;
    }

    public synchronized int getSessionId() {
        return sessionId;
    }

    /**
     * Starts the next session; the old one stays until it is sent or discarded.
     */
    public synchronized void resetSession() {
        sessionId++;
    }

    /**
     * Drops everything recorded.
     */
    public synchronized void clearSession() {
        sessions.clear();
    }

    public String buildFileName(long time, int sessionId) {
        return "session_" + sessionId + "_" + time + ".mp4";
    }

    public void saveScreenshot(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (this) {
            current().screenshotPng = png.toByteArray();
        }
    }

    /**
     * Adds an event of the given kind to the current session; frameOnly marks one recorded while
     * the session was restarting.
     */
    public synchronized void addEvent(String kind, Event event, boolean frameOnly) {
        current().events.add(new Object[]{kind, event, frameOnly});
    }

    /**
     * Removes the session and hands back what it recorded (empty when nothing was).
     */
    public synchronized Session takeSession(int id) {
        Session session = sessions.remove(id);
        return session == null ? new Session() : session;
    }

    /**
     * Continues with a session saved before, as when a backup is restored.
     */
    public synchronized void restoreSession(int id) {
        sessionId = id;
    }

    private Session current() {
        Session session = sessions.get(sessionId);
        if (session == null) {
            session = new Session();
            sessions.put(sessionId, session);
        }
        return session;
    }
}
