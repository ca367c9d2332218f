package com.jalvibex.library.send;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.SessionManager;
import com.jalvibex.library.attachment.ReportAttachmentsProvider;
import com.jalvibex.library.data.CrashInfo;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.resourcestore.ResourceStore;
import com.jalvibex.library.serverapi.UploadServer;
import com.jalvibex.library.serverapi.data.event.TraceEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.log.Logger;
import sysinfo.EventListener;

/**
 * Builds reports and sends them to the upload server with the app token. A report is built at
 * once from its session and the SDK's state (attributes, email, traces); sending runs on a worker
 * thread. A report the server doesn't take for now (no answer, or no valid token) stays pending
 * and goes again when sending starts, when the app comes back to the foreground, or with the next
 * report.
 */
public class SendManager {
    private static final String TAG = "SendManager";
    private static SendManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "jalvibex-send");
        thread.setDaemon(true);
        return thread;
    });
    private final List<String> pending = new ArrayList<>();
    private final List<Future<?>> queued = new ArrayList<>();
    private final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(CharSequence.class, (JsonSerializer<CharSequence>) (src, type, ctx) -> new JsonPrimitive(src.toString()))
            .create();
    private volatile String token;
    private volatile ReportAttachmentsProvider attachmentsProvider;

    public static synchronized SendManager getInstance() {
        if (instance == null) {
            instance = new SendManager();
        }
        return instance;
    }

    /**
     * Sending starts with this token; reports left from earlier are sent. The background time is
     * when the app last went to the background (null if it is in the foreground).
     */
    public void start(String token, Long backgroundTime) {
        this.token = token;
        schedule();
    }

    /**
     * Sends the pending reports now, on this thread.
     */
    public void sendPendingSync(String token) {
        this.token = token;
        sendPending();
    }

    /**
     * Stops the sends that have not begun; their reports stay pending.
     */
    public void cancelSending() {
        synchronized (queued) {
            for (Future<?> future : queued) {
                future.cancel(false);
            }
            queued.clear();
        }
    }

    public void setAttachmentsProvider(ReportAttachmentsProvider provider) {
        attachmentsProvider = provider;
    }

    /**
     * Sends what is pending when the app comes back to the foreground.
     */
    public EventListener getEventListener() {
        return new EventListener() {
            @Override
            public void onEvent(String event, Object value) {
                if ("app_state".equals(event) && "Foreground".equals(String.valueOf(value))) {
                    schedule();
                }
            }
        };
    }

    /**
     * The session ended without a report: what it recorded is dropped.
     */
    public void handleRestart(int sessionId) {
        JalvibexCore.getInstance().getSessionManager().takeSession(sessionId);
    }

    /**
     * Builds the report of the session and sends it.
     */
    public void sendReport(SendBundleInfo bundle, int sessionId) {
        try {
            String report = buildReport(bundle, JalvibexCore.getInstance().getSessionManager().takeSession(sessionId), sessionId).toString();
            synchronized (pending) {
                pending.add(report);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to build report", e);
            return;
        }
        schedule();
    }

    private void schedule() {
        synchronized (queued) {
            queued.removeIf(Future::isDone);
            queued.add(executor.submit(this::sendPending));
        }
    }

    private synchronized void sendPending() {
        List<String> reports;
        synchronized (pending) {
            reports = new ArrayList<>(pending);
        }
        for (String report : reports) {
            int status;
            try {
                status = UploadServer.createIssue(token, report);
            } catch (Exception e) {
                Logger.error(TAG, "Failed to send report", e);
                return;
            }
            ResourceStore store = JalvibexCore.getInstance().getResourceStore();
            if (status == 403 && store != null) {
                store.setDisabled(true);
            } else if (status == 426 && store != null) {
                store.setVersionTooOld(true);
            }
            // Taken, or refused for good: either way it is not sent again.
            if (status / 100 == 2 || status == 403 || status == 426) {
                synchronized (pending) {
                    pending.remove(report);
                }
            } else {
                Logger.warn(TAG, "Report not taken, status " + status + "; kept for later");
                return;
            }
        }
    }

    JSONObject buildReport(SendBundleInfo bundle, SessionManager.Session session, int sessionId) throws JSONException {
        JalvibexCore core = JalvibexCore.getInstance();
        JSONObject report = new JSONObject();
        report.put("type", String.valueOf(bundle.Type));
        report.put("summary", bundle.Summary);
        report.put("description", bundle.Description);
        report.putOpt("severity", bundle.Severity == null ? null : bundle.Severity.toString());
        report.putOpt("labels", bundle.Labels == null ? null : new JSONArray(bundle.Labels));
        report.putOpt("email", bundle.Email);
        report.put("attributes", new JSONObject(gson.toJson(core.getAttributes())));
        if (bundle.IssueSource != null) {
            report.put("source", new JSONObject().putOpt("type", bundle.IssueSource.type).putOpt("origin", bundle.IssueSource.origin));
        }
        report.put("session", sessionId);
        report.put("sdk_version", "4.2.1");
        report.putOpt("build_uuid", core.getBuildUuid());
        if (core.getResourceStore() != null) {
            report.put("device_id", core.getResourceStore().getDeviceId());
        }
        if (bundle.CrashInfo != null) {
            report.put("crash", new JSONObject(gson.toJson(bundle.CrashInfo, CrashInfo.class)));
        }
        JSONObject video = new JSONObject().put("included", bundle.IncludeVideo && bundle.VideoInfo != null && !bundle.VideoInfo.files.isEmpty());
        if (bundle.VideoInfo != null) {
            video.put("files", new JSONArray(bundle.VideoInfo.files)).putOpt("screen_density", bundle.VideoInfo.screenDensity);
        }
        video.putOpt("no_video_reason", bundle.NoVideoReason == null ? null : bundle.NoVideoReason.toString());
        report.put("video", video);
        if (bundle.ScreenshotAttrs != null || session.screenshotPng != null) {
            JSONObject screenshot = new JSONObject();
            if (bundle.ScreenshotAttrs != null) {
                screenshot.put("width", bundle.ScreenshotAttrs.width).put("height", bundle.ScreenshotAttrs.height).put("png", bundle.ScreenshotAttrs.isPng);
            }
            if (session.screenshotPng != null) {
                screenshot.put("bytes", session.screenshotPng.length);
            }
            report.put("screenshot", screenshot);
        }
        JSONObject traces = new JSONObject();
        for (Map.Entry<String, TraceEvent> trace : core.getEventRecorder().getTraceState().entrySet()) {
            traces.put(trace.getKey(), new JSONObject(gson.toJson(trace.getValue())));
        }
        report.put("traces", traces);
        JSONArray events = new JSONArray();
        for (Object[] entry : session.events) {
            try {
                events.put(new JSONObject().put("kind", entry[0]).put("frame_only", entry[2]).put("data", new JSONObject(gson.toJson(entry[1]))));
            } catch (Exception e) {
                Logger.error(TAG, "Left out an event that can't be written: " + entry[0], e);
            }
        }
        report.put("events", events);
        return report;
    }
}
