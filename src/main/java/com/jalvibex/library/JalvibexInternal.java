/*
 * Central controller of an Android recording and issue-reporting SDK. Static API methods delegate
 * to a lazily created singleton, which owns a recording state machine, the activity lifecycle
 * callbacks and the report-sending flow. Lifecycle and app-state events move `state` from Paused,
 * through ListenersResumed and ScreenCaptureResumeStarted, to ScreenCaptureResumeFinished, and
 * back again; changes to that state are made while holding `lock`. A report first pauses recording
 * through pauseOnMainThread and pauseRecording, which may capture the view tree in stopCapture. It
 * is then handed to SendManager by sendBundleWithVideo, and recording starts again through
 * restart(). Most public calls do nothing until launch() has set `launched`, and stop() clears it.
 */
package com.jalvibex.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.capture.ScreenCapture;
import app.compat2.ActivityThemeUtils;
import crash.CrashHandler;
import crash.HangDetector;
import lifecycle.LifecycleEventManager;
import logs.LogCollector;
import ndk.NativeLibraryLoader;
import ndk.NdkCrashDetector;
import app.network.capture.WebNetworkMonitor;
import tools.InstantAppUtils;
import app.log.Logger;
import app.log.MainThreadUtils;
import tools.NetworkInterceptor;
import tools.ProcessUtils;
import tracking.EventRecorder;
import app.viewtree.ViewTreeCapture;

import com.jalvibex.library.activity.FeedbackActivity;
import com.jalvibex.library.attachment.AttachmentUtils;
import com.jalvibex.library.attachment.ExtendedReport;
import com.jalvibex.library.attachment.ReportAttachmentsProvider;
import com.jalvibex.library.data.AdditionalDataCapture;
import com.jalvibex.library.data.AppLifecycleListener;
import com.jalvibex.library.data.JalvibexAppearance;
import com.jalvibex.library.data.CompositeVideoInfo;
import com.jalvibex.library.data.CrashInfo;
import com.jalvibex.library.data.DiskMemoryLevel;
import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.data.IssueSeverity;
import com.jalvibex.library.data.IssueType;
import com.jalvibex.library.data.NoVideoReason;
import com.jalvibex.library.data.ReportType;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.events.JalvibexLogLevel;
import com.jalvibex.library.feedback.OnNewFeedbackListener;
import com.jalvibex.library.lifecycle.LifecycleEventListener;
import com.jalvibex.library.lifecycle.LifecycleEventTypes;
import com.jalvibex.library.logs.LogFilter;
import com.jalvibex.library.network.NetworkEventFilter;
import com.jalvibex.library.resourcestore.ResourceStore;
import com.jalvibex.library.send.OnChangeReportFieldsListener;
import com.jalvibex.library.send.ReportFields;
import com.jalvibex.library.send.ReportFieldsFilter;
import com.jalvibex.library.send.SendBundleActivity;
import com.jalvibex.library.send.SendManager;
import com.jalvibex.library.serverapi.data.CreateIssueRequest;
import com.jalvibex.library.serverapi.data.ScreenshotAttrs;
import com.jalvibex.library.serverapi.data.event.GeneralEvent;
import com.jalvibex.library.serverapi.data.event.TraceEvent;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.ExceptionUtils;
import com.jalvibex.library.util.ObjectUtils;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.util.gui.ViewUtils;
import com.squareup.picasso.OkHttp3Downloader;

import sysinfo.ActivityLifecycleCallbacks;
import sysinfo.ActivityTracker;
import sysinfo.CompositeListener;
import sysinfo.EventListener;
import sysinfo.EventToggle;
import sysinfo.SystemInfoPoller;
import sysinfo.TraceEventSource;
import sysinfo.TraceEventsProvider;

import touch.TouchOverlay;

import io.ktor.client.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import com.squareup.seismic.ShakeDetector;

/**
 * Every public static entry point reaches the single instance through getInstance(), so all fields
 * below are process-wide state.
 */
public class JalvibexInternal
{
    private static final String LOG_TAG = "JalvibexInternale";

    /**
     * changeState stores the state it replaces here. handleAppState uses it to roll back a
     * PauseRequested when the app comes back to the foreground before the pending pause has taken
     * effect.
     */
    private volatile RecordingState previousState;

    /**
     * Created on the first call to getInstance(); the constructor is protected, and this file
     * always goes through getInstance().
     */
    private static JalvibexInternal instance;

    /**
     * Assigned in startCapture and set back to null only by releaseScreenCapture(true). The
     * activity callbacks check it for null before forwarding resume and stop events to it.
     */
    @Nullable
    private ScreenCapture screenCapture;

    /**
     * Written under `lock` by setAdditionalDataCapture. It is passed to ViewTreeCapture both by
     * captureViewTree and by the Reporting branch of stopCapture.
     */
    private AdditionalDataCapture additionalDataCapture;

    /**
     * Saved by showReportDialogInternal when a report fields filter is set, so that
     * beforeReportCreatedListener can later open the send screen with the same type and caller
     * location.
     */
    private ReportType reportType;
    private String reportSource;
    /**
     * Gates saveVideoCheckpoint in startRecording, so a checkpoint is recorded only on the first
     * move into ListenersResumed after a launch. stop() clears it, so the next launch records a
     * fresh checkpoint.
     */
    private boolean dialogShown = false;

    /**
     * Reads the volatile flag. It is true from the end of a successful launchInternal until
     * stop().
     */
    public static boolean getLaunched() {
        return getInstance().launched;
    }

    /**
     * Forwards the flag to the event recorder's background mode. restart() passes true.
     * launchInternal passes false after any restart it triggered, so a launch always ends with the
     * flag false.
     */
    private void setRecordingMode(boolean frameOnly) {
        JalvibexCore.getInstance().getEventRecorder().setBackgroundMode(frameOnly);
    }

    /**
     * Normal order: startRecording enables the listeners (ListenersResumed), startCapture begins
     * screen capture (ScreenCaptureResumeStarted), and screenCaptureListener.onCompleted marks it
     * finished. pauseRecording sets PauseRequested when it arrives before capture has finished,
     * and stopCapture returns to Paused.
     */
    public enum RecordingState {
        Paused,
        ListenersResumed, // main state for app foreground
        ScreenCaptureResumeStarted,
        ScreenCaptureResumeFinished,
        PauseRequested;
    }

    /**
     * Volatile, so lifecycle callbacks that read it outside `lock` still see the latest value. All
     * writes go through changeState.
     */
    private volatile RecordingState state = RecordingState.Paused;

    /**
     * Each component registered by setupListeners. startRecording enables events on each,
     * stopCapture disables them, and traceEventsProvider merges their trace events. The loops
     * treat the same elements as EventToggle.
     */
    private final ArrayList<TraceEventSource> components = new ArrayList<>();
    /**
     * Created once in launchInternal. It is started in onCompleted when the config requires
     * sensors, and stopped unconditionally in stopCapture.
     */
    private ShakeDetector shakeDetector;
    private final Object lock = new Object();
    private final Object pendingLock = new Object();
    /**
     * The report waiting for a ReportFieldsFilter callback. showReportDialogInternal and
     * onSendBundleActivityResult set it, and both filter listeners apply fields to it and then use
     * it.
     */
    private SendBundleInfo pendingSendBundle;

    /**
     * When non-null, opening the report dialog and sending after the dialog both wait for the
     * filter's callbacks instead of proceeding directly.
     */
    private ReportFieldsFilter reportFieldsFilter;

    public static final String TAG_JALVIBEX = "JalvibexInternal";
    private static final String API_CALL_TAG = "API_CALL";
    /**
     * Exists only when the config enables hang detection. startRecording starts it again on each
     * resume, and stopCapture stops it.
     */
    private HangDetector hangDetector;

    /**
     * Set only when launch is called while already launched. startCapture applies its flag to the
     * core once and then clears it.
     */
    private ServiceModeState serviceModeState;

    /**
     * Weak, so the SDK does not keep a finished activity in memory. onActivityResumed always
     * replaces it, while onActivityStarted fills it only when it is empty or the activity has been
     * collected.
     */
    private WeakReference<Activity> lastActivityRef;
    private LogCollector logCollector;

    /**
     * Persisted through setBackgroundRecordingFlag. It is true while a report or feedback screen
     * of the SDK is open. In that case going to the background only releases capture, and
     * returning to the foreground changes nothing.
     */
    private boolean backgroundRecording;
    /**
     * Set when onActivityCreated starts recording and cleared on every activity stop.
     * onActivityStarted starts recording only while it is false.
     */
    private boolean activityVisible;

    /**
     * Set on the first successful pass through launchInternal. relaunch() refuses to run while it
     * is null.
     */
    private WeakReference<Application> applicationRef;
    /**
     * Set by the Activity overloads of launch. checkAutoCapture then counts a usable last activity
     * as visible, even when the tracker has seen no started activity.
     */
    private boolean launchedWithActivity;
    /**
     * Set at the end of launchInternal. crashListener compares the crash time with it: a crash
     * 3200 ms after launch gives 3200 ≤ 5000, so the crash is stored as a launch crash.
     */
    private long launchTime;

    /**
     * Volatile gate checked by most public methods and by appStateListener. It is set last in the
     * first-launch branch, so app-state events are ignored while setup is still running.
     */
    private volatile boolean launched;

    /**
     * Called back by the filter's addFieldsBeforeReportCreated. It merges the returned fields into
     * pendingSendBundle and only then opens the send screen with the saved reportType and
     * reportSource.
     */
    private OnChangeReportFieldsListener beforeReportCreatedListener = new OnChangeReportFieldsListener() {
        @Override
        public void onChanged(ReportFields updatedFields) {
            Logger.log(LOG_TAG, "mBeforeReportCreatedListener onChanged() is called", true);
            applyReportFields(updatedFields, pendingSendBundle);
            startSendBundleActivity(reportType, reportSource, pendingSendBundle);
        }
    };

    /**
     * Called back by changeFieldsAfterReportCreated after the user confirmed sending. It sends the
     * filtered bundle with its files and restarts, as the unfiltered branch of
     * onSendBundleActivityResult does.
     */
    private OnChangeReportFieldsListener afterReportCreatedListener = new OnChangeReportFieldsListener() {
        @Override
        public void onChanged(ReportFields updatedFields) {
            Logger.log(LOG_TAG, "mAfterReportCreatedListener onChanged() is called", true);
            applyReportFields(updatedFields, pendingSendBundle);
            // send bundle with video on
            getInstance().sendBundle(pendingSendBundle, true);
            Logger.log(LOG_TAG, "Calling restart() inside OnChangeReportFieldsListener()", true);
            getInstance().restart();
        }
    };

    /**
     * Registered on ScreenCapture in startCapture and called back when capture has started. It
     * finishes the state transition, then either honours a pause that arrived meanwhile or starts
     * shake detection and the auto-capture check.
     */
    private final ScreenCapture.FrameCallback screenCaptureListener = new ScreenCapture.FrameCallback() {
        @Override
        public void onCompleted(boolean withShakeDetector) {
            JalvibexCore core = JalvibexCore.getInstance();
            // restart() sets RecordingNotStarted. Once capture completes, that reason no longer
            // holds, so it is replaced with Unknown; a stable reason set elsewhere is left alone.
            if (core.getNoVideoReason() == NoVideoReason.RecordingNotStarted) {
                Logger.log(LOG_TAG, "mScreenCaptureInitializedListener: NoVideoReason.Unknown", true);
                core.setNoVideoReason(NoVideoReason.Unknown);
            }
            // The backup check and the state change happen under `lock`, so a concurrent
            // pauseRecording sees either the old state or ScreenCaptureResumeFinished and never a
            // half-finished switch.
            synchronized (lock) {
                if (FavouritesClickListener.needsBackup(core.getResourceStore()))
                {
                    FavouritesClickListener.backup(core);
                    SendManager.getInstance().cancelSending();
                }

                // The old state must be read before changeState overwrites it. A PauseRequested
                // recorded while capture was starting would otherwise be lost, and capture would
                // keep running.
                RecordingState oldState = state; // save old state here
                changeState(RecordingState.ScreenCaptureResumeFinished);
                if (oldState == RecordingState.PauseRequested) {
                    // `state` is now ScreenCaptureResumeFinished, so pauseRecording takes its
                    // stopCapture branch and the capture that just started is stopped.
                    pauseOnMainThread(true, PauseReason.Other, null);
                } else if (getApplication() != null) {
                    if (core.getConfig().isSensorsRequired()) {
                        SensorManager sensorManager = (SensorManager) getApplication().getSystemService(Context.SENSOR_SERVICE);
                        // On API 31 and above the detector is started with an explicit
                        // SENSOR_DELAY_GAME rate; older versions use the overload that takes only
                        // the sensor manager.
                        if (Build.VERSION.SDK_INT >= 31) {
                            // for API 31+ version
                            shakeDetector.start(sensorManager, SensorManager.SENSOR_DELAY_GAME);
                        } else {
                            // for API < 31 version
                            shakeDetector.start(sensorManager);
                        }
                    }
                    checkAutoCapture();
                }
            }

            // Runs after `lock` has been released. It tells the adapter only when the core reports
            // the "unity" wrapper type.
            if (core.isWrapperType("unity")) {
                JalvibexUnityAdapter.onRecordingStarted(withShakeDetector);
            }
        }
    };

    /**
     * Installed in launchInternal only when crash reporting is enabled. Recording is paused first,
     * so capture stops before the bundle is built and sent. Only after sending is the session
     * reset and the crash recorded in the resource store.
     */
    private final CrashHandler.CrashListener crashListener = new CrashHandler.CrashListener() {
        @Override
        public void onCrash(CrashInfo crashInfo) {
            // pause before sending
            pauseOnMainThread(true, PauseReason.Other, null);

            JalvibexCore core = JalvibexCore.getInstance();
            // Read before resetSession, so the stored crash session number is the session that
            // crashed, not the new one.
            int sessionId = core.getSessionManager().getSessionId();
            crashInfo.uuid = core.getUuid();
            SendBundleInfo sendBundleInfo = new SendBundleInfo(
                    core.getNoVideoReason(),
                    crashInfo.exception.name,
                    crashInfo.exception.reason,
                    core.getConfig().getDefaultSeverity());
            sendBundleInfo.Type = IssueType.Crash;
            sendBundleInfo.CrashInfo = crashInfo;
            sendBundleInfo.Email = core.getEmail();
            // sendFiles is true, so the bundle goes to SendManager with a copy of the current
            // video info.
            sendBundle(sendBundleInfo, true);
            core.getSessionManager().resetSession();
            core.getResourceStore().setCrashed(true);
            core.getResourceStore().setCrashSessionId(core.getLaunchUuid());
            core.getResourceStore().setCrashTime(System.currentTimeMillis());
            core.getResourceStore().setCrashSessionNumber(sessionId);
            // Compares wall-clock milliseconds since launchTime. A crash 4 seconds after launch
            // gives 4000 ≤ 5000, and the next launch can send it synchronously when
            // DetectAppLaunchCrash is set.
            if (((new Date()).getTime() - launchTime) <= 5000L) {
                Logger.log(LOG_TAG, "AppLaunchCrash detected within 5sec launch period", true);
                core.getResourceStore().setLaunchCrash(true);
            }
        }
    };

    /**
     * Part of the composite listener that registerAppStateListener installs on the event recorder.
     * Only "app_state" events are handled. Each one is moved to the main thread, and a parse or
     * handling failure is logged instead of being thrown to the recorder.
     */
    private final EventListener appStateListener = new EventListener() {
        @Override
        public void onEvent(final String event, final Object value) {
            if (!launched)
                return;
            if ("app_state".equals(event)) {
                MainThreadUtils.runOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handleAppState(EventRecorder.AppState.fromString(value.toString()));
                                } catch (Exception | OutOfMemoryError e) {
                                    Logger.log(LOG_TAG, "Failed to handle app state change.", e);
                                }
                            }
                        });
            }
        }
    };

    /**
     * Each shake opens the report dialog with the ShakeDevice type and no caller location;
     * showReportDialogInternal ignores the shake while a dialog is already shown.
     */
    private final ShakeDetector.Listener shakeListener = new ShakeDetector.Listener() {
        @Override
        public void hearShake() {
            showReportDialogInternal(ReportType.ShakeDevice, null, null);
        }
    };

    /**
     * A first activity created without saved state marks the screen capture restart as pending.
     * onActivityCreated clears the mark when an activity is recreated from saved state.
     */
    private final AppLifecycleListener firstActivityListener = new AppLifecycleListener() {
        @Override
        public void onFirstActivityCreated(Bundle bundle) {
            if (bundle == null) {
                ScreenCapture.getInstance().setRestartPending(true);
            }
        }
    };

    /**
     * Installed as the delegate of lifecycleTracker in setupListeners, so the tracker passes each
     * application-wide activity event on to these methods.
     */
    private final ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (lock) {
                // An activity restored from saved state cancels the pending restart that
                // firstActivityListener or launchInternal set.
                if (savedInstanceState != null) {
                    ScreenCapture.getInstance().setRestartPending(false);
                }

                // Recording is started for a new activity only while listeners are on but capture
                // has not finished. A Paused or finished state is left unchanged here.
                if (state == RecordingState.ListenersResumed || state == RecordingState.ScreenCaptureResumeStarted) {
                    startRecording(activity);
                    activityVisible = true;
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (lock) {
                // startCapture does not start capture while a RequestPermissionsActivity is
                // tracked or current. When that activity goes away with listeners still resumed,
                // recording is started again against the last activity.
                if (activity instanceof RequestPermissionsActivity) {
                    if (state == RecordingState.ListenersResumed || state == RecordingState.ScreenCaptureResumeStarted) {
                        Logger.log(LOG_TAG, "Calling start() inside onActivityDestroyed(activity) with activity " + activity, true);
                        startWithoutActivity();
                    }
                }
            }

            // Secure views are told about every destroyed activity, whatever the recording state.
            if (JalvibexCore.getInstance().getSecureViews() != null) {
                JalvibexCore.getInstance().getSecureViews().onActivityDestroyed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (JalvibexCore.getInstance().getTouchOverlay() != null) {
                JalvibexCore.getInstance().getTouchOverlay().onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity always becomes the last activity. A report screen or
            // auto-capture check therefore uses the activity in front.
            lastActivityRef = new WeakReference<>(activity);
            Logger.log(LOG_TAG, "mLastActivity is set to " + activity + " in onActivityResumed()", true);
            if (JalvibexCore.getInstance().getTouchOverlay() != null) {
                JalvibexCore.getInstance().getTouchOverlay().onActivityResumed(activity);
            }

            if (screenCapture != null) {
                screenCapture.getActivityCallbacks().onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Fills the reference only when it is empty or cleared, so a started-but-not-resumed
            // activity does not replace the one already in front.
            if (getLastActivity() == null) {
                lastActivityRef = new WeakReference<>(activity);
            }
            Logger.log(LOG_TAG, "mLastActivity is set to " + activity + " in onActivityStarted()", true);
            if (JalvibexCore.getInstance().getTouchOverlay() != null) {
                JalvibexCore.getInstance().getTouchOverlay().onActivityStarted(activity);
            }
            synchronized (lock) {
                // Only when no activity was marked visible. Recording starts either because
                // listeners are on without finished capture, or because background recording was
                // left on with no dialog shown; in that case the flag is cleared first, and
                // recording starts again.
                if (!activityVisible) {
                    if (state == RecordingState.ListenersResumed || state == RecordingState.ScreenCaptureResumeStarted) {
                        startRecording(activity);
                    } else if (!JalvibexCore.getInstance().getDialogState().isShown()) {
                        if (backgroundRecording) {
                            setBackgroundRecordingFlag(false);
                            startRecording(activity);
                        }
                    }
                }

                // Capture is already running, so only the auto-capture notification check is
                // needed for the newly started activity.
                if (state == RecordingState.ScreenCaptureResumeFinished) {
                    checkAutoCapture();
                }
            }

            // The view hierarchy listener and secure views get every start event, even when
            // recording is paused.
            JalvibexCore.getInstance().getViewHierarchyManager().
                    getActivityListener().
                    onActivityStarted(activity);

            if (JalvibexCore.getInstance().getSecureViews() != null) {
                JalvibexCore.getInstance().getSecureViews().onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            JalvibexCore core = JalvibexCore.getInstance();
            if (core.getTouchOverlay() != null) {
                core.getTouchOverlay().onActivityStopped(activity);
            }

            if (screenCapture != null) {
                screenCapture.getActivityCallbacks().onActivityStopped(activity);
            }

            synchronized (lock) {
                activityVisible = false;
            }

            // When the tracker counts no started activities, the app has no visible activity, and
            // the notification is hidden.
            if (lifecycleTracker != null && lifecycleTracker.getStartedCount() == 0) {
                core.getNotificationManager().hideNotification(getApplication());
            }
        }
    };

    /**
     * Merges trace events from every component, then from the unity adapter. Because putAll
     * replaces existing keys, a later source wins on a duplicate name. The merged map is also
     * stored on the core before it is returned.
     */
    private final TraceEventsProvider traceEventsProvider = new TraceEventsProvider() {
        @Override
        public HashMap<String, TraceEvent> getTraceEvents() {
            HashMap<String, TraceEvent> result = new HashMap<>();

            for (TraceEventSource component : components) {
                HashMap<String, TraceEvent> events = component.getTraceEvents();
                if (events != null) {
                    result.putAll(events);
                }
            }

            HashMap<String, TraceEvent> unityTraceEvents = JalvibexUnityAdapter.getEventsState();
            if (unityTraceEvents != null) {
                result.putAll(unityTraceEvents);
            }

            JalvibexCore.getInstance().setEventsState(result);

            return result;
        }
    };

    /**
     * Created in the constructor and registered with the Application only once, in setupListeners.
     * It also stores the secure activity names and counts started activities.
     */
    private final ActivityTracker lifecycleTracker;

    /**
     * Carries a service-mode flag read on a repeated launch until startCapture applies it to the
     * core.
     */
    public static class ServiceModeState
    {
        final boolean state;

        public ServiceModeState(boolean initialState) {
            state = initialState;
        }
    }

    /**
     * Registers the first-activity listener straight away, so the tracker can report the first
     * created activity once it is registered with the Application.
     */
    protected JalvibexInternal() {
        lifecycleTracker = new ActivityTracker();
        lifecycleTracker.setLifecycleListener(firstActivityListener);
    }

    // Helper function for logging
    private static String nullState(Object obj) {
        return obj == null ? "null" : "not null";
    }

    /**
     * Manually add Jalvibex's tracing proxy to okhttp client builder.
     *
     * @param builder instance of okhttp builder. Should not be null.
     */
    public static OkHttpClient.Builder addNetworkLoggingToOkHttpBuilder(@NonNull OkHttpClient.Builder builder) {
        // A null builder returns null instead of throwing, even though the parameter is annotated
        // NonNull.
        if (builder == null) return null;

        Logger.log(API_CALL_TAG, "addNetworkLoggingToOkHttpBuilder() method called", true);
        // Returns the builder that NetworkInterceptor.attach gives back; callers should build from
        // that returned value.
        return NetworkInterceptor.attach(builder);
    }

    /**
     * Manually add Jalvibex's tracing proxy to ktor HttpClient
     *
     * @param client instance of ktor's HttpClient. Should not be null.
     */
    public static void addNetworkLoggingToKtorHttpClient(@NonNull HttpClient client) {
        if (client != null) {
            Logger.log(API_CALL_TAG, "addNetworkLoggingToKtorHttpClient() method called", true);
            NetworkInterceptor.attach(client);
        }
    }

    /**
     * Manually add Jalvibex's tracing proxy to okhttp (version 2) client.
     *
     * @param client instance of okhttp (2) client. Should not be null.
     */
    public static void addNetworkLoggingToOkHttpClient(@NonNull com.squareup.okhttp.OkHttpClient client) {
        if (client != null) {
            Logger.log(API_CALL_TAG, "addNetworkLoggingToOkHttpClient() method called", true);
            NetworkInterceptor.attach(client);
        }
    }

    /**
     * Manually add network tracing proxy to an okhttp-based Picasso downloader.
     *
     * @param downloader instance of okhttp based downloader.  Should not be null.
     */
    public static boolean addNetworkLoggingToPicassoDownloader(@NonNull OkHttp3Downloader downloader) {
        if (downloader != null) {
            // Returns attach's result, which tells the caller whether the downloader was
            // instrumented. A null downloader gives false.
            return NetworkInterceptor.attach(downloader);
        }
        return false;
    }

    /**
     * Creates an okhttp web socket whose traffic is logged by Jalvibex.
     *
     * @param client instance of okhttp client. Should not be null.
     */
    public static WebSocket newOkHttpWrappedWebSocket(@NonNull OkHttpClient client, Request request,
            WebSocketListener listener) {
        // A null client yields null and no socket; otherwise NetworkInterceptor creates the socket
        // for the given request and listener.
        if (client == null) return null;

        Logger.log(API_CALL_TAG, "newOkHttpWrappedWebSocket() method called", true);
        return NetworkInterceptor.newWebSocket(client, request, listener);
    }

    /**
     * Add activity name to the secure list.
     *
     * @param activityName Activity name.  Should not be null or empty.
     */
    public static void addSecureActivity(@NonNull String activityName) {
        // A null or empty name is ignored. Failures in the tracker, including OutOfMemoryError,
        // are logged and not rethrown.
        if (StringUtils.isNullOrEmpty(activityName)) return;
        Logger.log(API_CALL_TAG, "addSecureActivity() method called for " + activityName, true);
        try {
            getInstance().lifecycleTracker.addSdk(activityName);
        } catch (Exception | OutOfMemoryError e) {
            Logger.log(LOG_TAG, "Failed to add secure activity with name " + activityName, e);
        }
    }

    /**
     * Adds secure rect that will be taken in account when screen capturing inside application.
     *
     * @param rect secure rect.
     */
    public static void addSecureRectangle(Rect rect) {
        Logger.log(API_CALL_TAG, "addSecureRectangle() method called for " + rect, true);
        // Not gated on `launched`, unlike addSecureView; the rectangle goes straight to the core's
        // secure view store.
        JalvibexCore.getInstance().getSecureViews().addSecureRectangle(rect);
    }

    /**
     * Sets secure rectangles.
     */
    public static void setSecureRectsInternal(@Nullable List<Rect> rects) {
        JalvibexCore.getInstance().getSecureViews().setSecureRects(rects);
    }

    /**
     * Adds view that will be hidden when screen capturing inside application.
     *
     * @param view any view that is in view hierarchy.
     */
    public static void addSecureView(View view) {
        // Views registered before launch are dropped with a warning and are not queued.
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.addSecureView()");
            return;
        }
        Logger.log(API_CALL_TAG, "addSecureView() method called", true);
        JalvibexCore.getInstance().getSecureViews().addSecureView(view, false);
    }

    /**
     * Adds secure views of the layout with the given id.
     *
     * @param layoutId id of layout.
     * @param activity activity that the layout belongs to. Could not be null.
     */
    public static boolean addSecureViews(@LayoutRes int layoutId, @NonNull Activity activity) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.addSecureViews()");
            return false;
        }

        // Returns false both when the SDK is not launched and when the activity is null. Otherwise
        // it returns the secure view store's result.
        if (activity == null) {
            return false;
        }

        Logger.log(API_CALL_TAG, "addSecureViews() method called for layoutId: " + layoutId, true);
        return JalvibexCore.getInstance().getSecureViews().addSecureViews(layoutId, activity);
    }

    /**
     * Adds fragment that will be hidden when screen capturing inside application.
     *
     * @param fragment fragment to hide.
     * @param activity activity of the fragment, can be null.
     */
    public static void addSecureView(Fragment fragment, @Nullable  Activity activity) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.addSecureView()");
            return;
        }
        Logger.log(API_CALL_TAG, "addSecureView() method called with fragment", true);
        JalvibexCore.getInstance().getSecureViews().addSecureView(fragment, activity, false);
    }

    /**
     * Adds webView that will be hidden when screen capturing inside application.
     *
     * @param webView any webView that is in view hierarchy.
     */
    public static void addSecureWebView(WebView webView) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.addSecureWebView()");
            return;
        }
        Logger.log(API_CALL_TAG, "addSecureWebView() method called", true);
        JalvibexCore.getInstance().getSecureViews().addSecureWebView(webView);
    }

    /**
     * Captures view tree of the current activity.
     */
    public static void captureViewHierarchy() {
        getInstance().captureViewTree();
    }

    /**
     * Generate view hierarchy snapshot immediately.
     */
    public static void checkHierarchyInternal() {
        // Uses the activity the tracker currently holds. With no tracked activity it does nothing
        // and does not fall back to lastActivityRef.
        Activity activity = getInstance().lifecycleTracker.getActivity();
        if (activity == null) {
            return;
        }
        JalvibexCore.getInstance().getViewHierarchyManager().checkHierarchy(activity);
    }

    /**
     * Delete all custom attributes.
     */
    public static void clearAllAttributes() {
        Logger.log(API_CALL_TAG, "clearAllAttributes() method called", true);
        JalvibexCore.getInstance().clearAttributes();
    }

    /**
     * Delete custom attribute by name.
     *
     * @param name Attribute name.
     */
    public static void clearAttribute(String name) {
        Logger.log(API_CALL_TAG, "clearAttribute() method called for name: " + name, true);
        // Clearing means storing null under the name through the same setter.
        JalvibexCore.getInstance().setAttribute(name, (Object) null);
    }

    /**
     * Create report to further submit it. @see upload(ExtendedReport) for
     * details.
     *
     * @return ExtendedReport instance.
     */
    public static ExtendedReport createReport() {
        Logger.log(API_CALL_TAG, "createReport() method called", true);
        JalvibexCore core = JalvibexCore.getInstance();
        // Returns null when the config or resource store is missing, or when no report is pending.
        // The pending flag is set by stop(), so the usual order is stop(), createReport(), then
        // upload(report).
        if (core.getConfig() == null)
            return null;
        ResourceStore store = core.getResourceStore();
        if (store == null)
            return null;

        if (!core.getResourceStore().hasPendingReport()) {
            return null;
        }
        try {
            // The report is a Bug with the config's report severity and the core's last
            // screenshot. Any exception while building it yields null.
            return new ExtendedReport(IssueType.Bug, core.getConfig().getReportSeverity(), core.getLastScreenshot());
        } catch (Exception e) {
            Logger.log(LOG_TAG, "createReport() method failed", e);
            return null;
        }
    }

    /**
     * Returns device id.
     */
    public static String getDeviceId() {
        ResourceStore store = JalvibexCore.getInstance().getResourceStore();
        // Null before the core has a resource store, for example before launch.
        if (store == null) {
            return null;
        }
        return store.getDeviceId();
    }

    /**
     * Returns all secure rectangles.
     */
    public static ArrayList<Rect> getAllSecureRectangles() {
        return JalvibexCore.getInstance().getSecureViews().getAllSecureRectangles();
    }

    /**
     * Returns current jalvibex appearance setting.
     */
    public static JalvibexAppearance getAppearance() {
        return JalvibexCore.getInstance().getAppearance();
    }

    /**
     * Obtains custom attribute by name.
     */
    public static Object getAttribute(String name) {
        return JalvibexCore.getInstance().getAttribute(name);
    }

    /**
     * Returns the reporter's email.
     */
    public static String getEmail() {
        return JalvibexCore.getInstance().getEmail();
    }

    public static boolean isResumed() {
        return JalvibexCore.getInstance().isResumed();
    }

    /**
     * Check whether activity is in the secure list.
     *
     * @param activityName Activity name.  Should not be null or empty.
     */
    public static boolean isSecureActivity(@NonNull String activityName) {
        if (StringUtils.isNullOrEmpty(activityName)) return false;
        // Empty or null names are reported as not secure without asking the tracker.
        return getInstance().lifecycleTracker.containsSdk(activityName);
    }

    /**
     * Launch Jalvibex with given parameters.
     *
     * @param application     Main application's instance to get access and attach to respective callbacks.
     * @param token         App Token.
     * @param launchOptions Options to initialize Jalvibex.
     */
    public static void launch(Application application, String token, HashMap<String, Object> launchOptions) {
        launchInternal(application, null, token, launchOptions);
    }

    public static void launch(Application application, String token) {
        launch(application, token, (HashMap<String, Object>) null);
    }

    public static void launch(Application application, String token, LaunchOptions options) {
        // The typed options are stored on the core before being converted to the map that
        // launchInternal reads; null options give a null map.
        JalvibexCore.getInstance().setLaunchOptions(options);
        launch(application, token, options == null ? null : options.toMap());
    }

    public static void launch(Activity activity, String token) {
        launch(activity, token, (HashMap<String, Object>) null);
    }

    public static void launch(Activity activity, String token, HashMap<String, Object> launchOptions) {
        if (activity != null) {
            // Marked before launchInternal runs, so checkAutoCapture treats the given activity as
            // visible even before the tracker sees it start. A null activity launches nothing.
            getInstance().launchedWithActivity = true;
            launchInternal(activity.getApplication(), activity, token, launchOptions);
        } else {
            Log.w(LOG_TAG, "Jalvibex was not launched, because given activity is null");
        }
    }

    /**
     * Create and send event. Be wary to create a large events.
     *
     * @param eventName Event name.
     */
    public static void event(String eventName) {
        // Recorded through the core's event recorder without a `launched` check.
        getEventRecorder().recordEvent(new GeneralEvent().withName(eventName));
    }

    /**
     * Create and send event with certain attributes. Be wary to create a large events.
     *
     * @param eventName       Event name.
     * @param attributes Event attributes.
     */
    public static void event(String eventName, HashMap<String, Object> attributes) {
        getEventRecorder().recordEvent(new GeneralEvent().withName(eventName).withParams(attributes));
    }

    /**
     * Create and send event with certain attributes and timestamp.
     *
     * @param eventName  Event name.
     * @param attributes Event attributes.
     * @param timestamp  Event time.
     */
    public static void event(String eventName, HashMap<String, Object> attributes, long timestamp) {
        // The given timestamp replaces the creation time the GeneralEvent would otherwise use.
        getEventRecorder().recordEvent(new GeneralEvent(timestamp).withName(eventName).withParams(attributes));
    }

    /**
     * Log message. Be wary to create a large logs.
     *
     * @param logLine Text to log.
     */
    public static void log(String logLine) {
        getEventRecorder().logMessage(logLine);
    }

    /**
     * Log message. Be wary to create a large logs.
     *
     * @param logLine  Text to log.
     * @param logLevel Event log level.
     */
    public static void log(String logLine, JalvibexLogLevel logLevel) {
        getEventRecorder().logMessage(logLine, logLevel);
    }

    /**
     * Report handled exception.
     *
     * @param exception      Occurred exception.
     * @param exceptionDomain Overall category where occurred exception related to.
     */
    @Deprecated
    public static void logException(Throwable exception, String exceptionDomain) {
        // Each deprecated overload builds ExceptionLoggingOptions and delegates to
        // logException(Throwable, ExceptionLoggingOptions). Video is included unless the overload
        // takes includeVideo and it is false.
        ExceptionLoggingOptions options = new ExceptionLoggingOptions();
        options.setIncludeVideo(true);
        options.setExceptionDomain(exceptionDomain);
        logException(exception, options);
    }

    /**
     * Report handled exception.
     *
     * @param exception     Occurred exception.
     * @param labels        Labels for created report.
     * @param includeVideo  specify if issue should contain video attachment.
     */
    @Deprecated
    public static void logException(Throwable exception, @Nullable ArrayList<String> labels, boolean includeVideo) {
        ExceptionLoggingOptions options = new ExceptionLoggingOptions();
        options.setIncludeVideo(includeVideo);
        options.setLabels(labels);
        logException(exception, options);
    }

    /**
     * Report handled exception.
     *
     * @param exception       Occurred exception.
     * @param exceptionDomain Overall category where occurred exception related to.
     * @param labels          Labels for created report.
     * @param includeVideo    specify if issue should contain video attachment.
     */
    @Deprecated
    public static void logException(Throwable exception, String exceptionDomain, @Nullable ArrayList<String> labels, boolean includeVideo) {
        ExceptionLoggingOptions options = new ExceptionLoggingOptions();
        options.setIncludeVideo(includeVideo);
        options.setLabels(labels);
        options.setExceptionDomain(exceptionDomain);
        logException(exception, options);
    }

    /**
     * Report handled exception.
     *
     * @param exception Occurred exception.
     * @param labels    Labels for created report.
     */
    @Deprecated
    public static void logException(Throwable exception, @Nullable ArrayList<String> labels) {
        ExceptionLoggingOptions options = new ExceptionLoggingOptions();
        options.setIncludeVideo(true);
        options.setLabels(labels);
        logException(exception, options);
    }

    /**
     * Report handled exception.
     *
     * @param exception Occurred exception.
     */
    public static void logException(Throwable exception) {
        ExceptionLoggingOptions options = new ExceptionLoggingOptions();
        options.setIncludeVideo(true);
        logException(exception, options);
    }

    /**
     * Report handled exception.
     *
     * @param exception     Occurred exception.
     * @param options       exception logging options
     */
    public static void logException(Throwable exception, @Nullable ExceptionLoggingOptions options) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.logException()");
            return;
        }
        // A null exception, or a stored SDK version that the core calls too old, ends the call
        // silently after the launch check.
        if (exception == null) return;
        if (!isVersionSupported()) return;

        Logger.log(API_CALL_TAG, "logException() method called", true);

        // When an OutOfMemoryError is found by hasSpecificException, recording pauses with
        // ResourcesInsufficiency before the report is built.
        if (ExceptionUtils.hasSpecificException(exception, OutOfMemoryError.class)) {
            getInstance().pauseOnMainThread(true, PauseReason.ResourcesInsufficiency, null);
        }

        CrashInfo crashInfo = new CrashInfo(Thread.currentThread(), exception, true, options);
        crashInfo.uuid = JalvibexCore.getInstance().getUuid();
        crashInfo.timestamp = System.currentTimeMillis();
        // Handled exceptions get "Handled " before the exception name in the summary and a fixed
        // Medium severity, whatever the config default.
        SendBundleInfo sendBundleInfo = new SendBundleInfo(
                JalvibexCore.getInstance().getNoVideoReason(),
                "Handled " + crashInfo.exception.name,
                crashInfo.exception.reason,
                IssueSeverity.Medium,
                options != null ? options.getLabels() : null);
        sendBundleInfo.Type = IssueType.Error;
        sendBundleInfo.CrashInfo = crashInfo;
        sendBundleInfo.Email = JalvibexCore.getInstance().getEmail();
        // Null options count as include video; otherwise the options' flag decides.
        sendBundleInfo.IncludeVideo = options == null || options.getIncludeVideo();
        // Sent without a screenshot, and recording restarts afterwards through the autostart path
        // of uploadBundleWithoutDialog.
        getInstance().sendBundleOrUpload(sendBundleInfo, false);
    }

    /**
     * Report exception as handled error or crash.
     *
     * @param exceptionInfo      Exception information.
     * @param isHandled          If true - the exception will be logged as a handled error, otherwise - crash
     * @param processAsHandled   Passed to the created crash info.
     * @param labels             Labels for created report.
     */
    public static void logExceptionInfo(CrashInfo.ExceptionInfo exceptionInfo, boolean isHandled, boolean processAsHandled, @Nullable ArrayList<String> labels) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.logException()");
            return;
        }

        if (!isVersionSupported()) return;

        Logger.log(API_CALL_TAG, "logException() method called", true);

        // Out-of-memory is detected by name text only, case-insensitively. For example
        // "OutOfMemoryException" matches, and recording then pauses with ResourcesInsufficiency.
        boolean isOutOfMemory = exceptionInfo.name != null && exceptionInfo.name.toLowerCase().contains("outofmemoryexception");
        if (isOutOfMemory) {
            getInstance().pauseOnMainThread(true, PauseReason.ResourcesInsufficiency, null);
        }

        CrashInfo crashInfo = new CrashInfo(Thread.currentThread(), exceptionInfo, isHandled, exceptionInfo.domain);
        crashInfo.processAsHandled = processAsHandled;
        JalvibexCore core = JalvibexCore.getInstance();
        crashInfo.uuid = core.getUuid();
        crashInfo.timestamp = System.currentTimeMillis();
        // isHandled picks the whole profile: "Handled " prefix, Medium severity and Error type, or
        // the plain name, the config's default severity and Crash type.
        String reportName = isHandled ? "Handled " + crashInfo.exception.name : crashInfo.exception.name;
        SendBundleInfo sendBundleInfo = new SendBundleInfo(
                core.getNoVideoReason(),
                reportName,
                crashInfo.exception.reason,
                isHandled ? IssueSeverity.Medium : core.getConfig().getDefaultSeverity(),
                labels);

        sendBundleInfo.Type = isHandled ? IssueType.Error : IssueType.Crash;
        sendBundleInfo.CrashInfo = crashInfo;
        sendBundleInfo.Email = core.getEmail();
        getInstance().sendBundleOrUpload(sendBundleInfo, false);
    }

    /**
     * Remove all secure rectangles.
     */
    public static void removeAllSecureRectangles() {
        Logger.log(API_CALL_TAG, "removeAllSecureRectangles() method called", true);
        JalvibexCore.getInstance().getSecureViews().removeAllSecureRectangles();
    }

    /**
     * Remove activity name from the secure list.
     *
     * @param activityName Activity name.  Should not be null or empty.
     */
    public static void removeSecureActivity(@NonNull String activityName) {
        if (StringUtils.isNullOrEmpty(activityName)) return;
        Logger.log(API_CALL_TAG, "removeSecureActivity() method called for " + activityName, true);
        try {
            getInstance().lifecycleTracker.removeSdk(activityName);
        } catch (Exception | OutOfMemoryError e) {
            Logger.log(LOG_TAG, "Failed to remove secure activity with name " + activityName, e);
        }
    }

    /**
     * Removes secure rect that will not be taken in account anymore when screen capturing inside application.
     *
     * @param rect secure rect.
     */
    public static void removeSecureRectangle(Rect rect) {
        Logger.log(API_CALL_TAG, "removeSecureRectangle() method called for " + rect, true);
        JalvibexCore.getInstance().getSecureViews().removeSecureRectangle(rect);
    }

    /**
     * Removes view from secure views collection.
     *
     * @param view view that cannot be null.
     */
    public static void removeSecureView(View view) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.removeSecureView()");
            return;
        }
        Logger.log(API_CALL_TAG, "removeSecureView() method called", true);
        JalvibexCore.getInstance().getSecureViews().removeSecureView(view);
    }

    /**
     * Reset existing for this device decision related to video recording permission.
     */
    public static void resetVideoCapturePermissionDecision() {
        JalvibexCore core = JalvibexCore.getInstance();
        // Only clears the stored decision; a running recording is not affected here.
        core.getResourceStore().resetVideoPermissionDecision(true);
    }

    /**
     * Resume Jalvibex execution after pause call.
     */
    public static void resume() {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.resume()");
            return;
        }
        Logger.log("API CALL", "resume() method called", true);
        // pause() and resume() only set the core's paused flag. They do not go through
        // pauseRecording or the state machine in this class.
        JalvibexCore.getInstance().setPaused(false);
    }

    /**
     * Set additional data capturing.
     */
    public static void setAdditionalDataCapture(AdditionalDataCapture additionalDataCapture) {
        // Written under `lock` because stopCapture and captureViewTree read the field from the
        // main thread.
        synchronized (getInstance().lock) {
            getInstance().additionalDataCapture = additionalDataCapture;
        }
    }

    /**
     * Sets custom attribute.
     */
    public static void setAttribute(String name, Object value) {
        Logger.log(API_CALL_TAG, "setAttribute() method called for name: "
                + name + "; value: " + nullState(value), true);
        JalvibexCore.getInstance().setAttribute(name, value);
    }

    /**
     * Set default greeting for feedback activity.
     *
     * @param greeting - greeting text.
     */
    public static void setDefaultFeedbackGreeting(String greeting) {
        Logger.log(API_CALL_TAG, "setDefaultFeedbackGreeting() method called with parameter " + greeting, true);
        JalvibexCore.getInstance().getFeedbackHandler().setDefaultGreeting(greeting);
    }

    /**
     * Set reporter's email.
     */
    public static void setEmail(String email) {
        Logger.log(API_CALL_TAG, "setEmail() method called with parameter: " + email, true);
        JalvibexCore.getInstance().setEmail(email);
    }

    /**
     * Set LifecycleEventListener that will be notified when lifecycle events are occurred.
     */
    public static void setLifecycleEventsListener(LifecycleEventListener listener) {
        LifecycleEventManager.getInstance().setListener(listener);
    }

    /**
     * Sets log filter that will filter logged logs.
     *
     * @param logFilter - instance of filter that implements LogFilter interface.
     */
    public static void setLogFilter(LogFilter logFilter) {
        Logger.log(API_CALL_TAG, "setLogFilter() method called with "
                + nullState(logFilter) + " filter", true);
        LogCollector.getInstance().setFilter(logFilter);
    }

    /**
     * Set filter that can filter the network requests.
     */
    public static void setNetworkEventFilter(NetworkEventFilter networkEventFilter) {
        Logger.log(API_CALL_TAG, "setNetworkEventFilter() method called with "
                + nullState(networkEventFilter) + " filter", true);
        WebNetworkMonitor.getInstance().setEventFilter(networkEventFilter);
    }

    /**
     * Set listener for new feedback.
     *
     * @param listener instance of class that implements OnNewFeedbackListener interface.
     */
    public static void setOnNewFeedbackListener(OnNewFeedbackListener listener) {
        Logger.log(API_CALL_TAG, "setOnNewFeedbackListener() method called with "
                + nullState(listener) + " parameter", true);
        JalvibexCore.getInstance().getFeedbackHandler().setListener(listener);
    }

    /**
     * Set custom attachments provider to retrieve attachments for current session.
     */
    public static void setReportAttachmentsProvider(ReportAttachmentsProvider provider) {
        Logger.log(API_CALL_TAG, "setReportAttachmentsProvider() method called with parameter: " + nullState(provider), true);
        SendManager.getInstance().setAttachmentsProvider(provider);
    }

    /**
     * Set report fields filter that gives ability to modify report fields before and after report creation.
     *
     * @param filter - instance of filter that implements ReportFieldsFilter interface.
     */
    public static void setReportFieldsFilter(ReportFieldsFilter filter) {
        Logger.log(LOG_TAG, "setReportFieldsFilter() is set", true);
        // Stored without `lock`. Any later report dialog and post-dialog send goes through this
        // filter's callbacks.
        getInstance().reportFieldsFilter = filter;
    }

    /**
     * Method starts the feedback activity. If Jalvibex was not launched this method won't do anything.
     */
    public static void showFeedbackActivity(Context context) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.showFeedbackActivity()");
            return;
        }

        // The event is dispatched before pausing, so listeners see BeforeFeedbackShown while
        // recording is still on.
        LifecycleEventManager.getInstance().dispatch(LifecycleEventTypes.BeforeFeedbackShown);
        Logger.log(API_CALL_TAG, "showFeedbackActivity() method called", true);
        // Pauses with InternalUI, which stops shake detection and disables every component. The
        // system info poller is then switched back on, and background recording is flagged so that
        // leaving the app does not stop capture completely.
        getInstance().pauseOnMainThread(true, PauseReason.InternalUI, null);
        JalvibexCore.getInstance().getSystemInfoPoller().enableEvents();
        getInstance().setBackgroundRecordingFlag(true);

        // With no context given, the tracker's current activity is used. If that is also null, no
        // screen is opened, but recording stays paused.
        if (context == null && getInstance().lifecycleTracker != null) {
            context = getInstance().lifecycleTracker.getActivity();
        }
        if (context == null) {
            return;
        }
        // The application context needs a new task to start an activity
        int flags = ((context == JalvibexCore.getInstance().getAppContext()) ?
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT : Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Example: passing the application context adds FLAG_ACTIVITY_NEW_TASK; passing an
        // activity uses only REORDER_TO_FRONT, so an open feedback screen is brought back instead
        // of opened twice.
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * This is synonym of Jalvibex.showReportDialog() method.
     *
     * @param reportType source of showReportDialog command
     */
    public static void showReportDialog(ReportType reportType) {
        // Unlike the no-argument overload, this one is not gated on `launched` and passes the
        // caller's type straight through.
        getInstance().showReportDialogInternal(reportType, getCallerLocation(), null);
    }

    /**
     * Call this method to programmatically open report dialog.
     */
    public static void showReportDialog() {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.showReportDialog()");
            return;
        }
        Logger.log(API_CALL_TAG, "showReportDialog() method called", true);
        getInstance().showReportDialogInternal(ReportType.DialogFromCode, getCallerLocation(), null);
    }

    /**
     * Call this method to programmatically open report dialog with pre-filled fields.
     *
     * @param summary     Short description of the issue.
     * @param description Long description of the issue.
     * @param severity  Potential impact of issue
     */
    public static void showReportDialog(String summary, String description, IssueSeverity severity) {
        showReportDialog(summary, description, severity, null);
    }

    /**
     * Call this method to programmatically open report dialog with pre-filled fields.
     *
     * @param summary     Short description of the issue.
     * @param description Long description of the issue.
     * @param severity  Potential impact of issue
     * @param labels        Labels for created report.
     */
    public static void showReportDialog(String summary, String description, IssueSeverity severity, @Nullable ArrayList<String> labels) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before"
                    + " Jalvibex.showReportDialog()");
            return;
        }
        Logger.log(API_CALL_TAG, "showReportDialog() method with 3 parameters called", true);
        // The prefilled report starts with the core's current no-video reason, and its type is
        // left unset.
        SendBundleInfo report = new SendBundleInfo(
                        JalvibexCore.getInstance().getNoVideoReason(),
                        summary,
                        description,
                        severity,
                        labels);
        getInstance().showReportDialogInternal(ReportType.DialogFromCode, getCallerLocation(), report);
    }

    /**
     * Trace the event. Be wary to create a large events.
     *
     * @param eventName  Event name.
     * @param eventValue Event's value
     */
    public static void trace(String eventName, Object eventValue) {
        // The value is wrapped in a TraceEvent and recorded under the given name.
        getEventRecorder().recordTrace(eventName, new TraceEvent().withValue(eventValue));
    }

    /**
     * Upload issue without showing the report dialog.
     *
     * @param summary     Short description of the issue.
     * @param description Long description of the issue.
     * @param severity  Potential bug severity.
     */
    public static void upload(String summary, String description, IssueSeverity severity) {
        upload(summary, description, severity, null);
    }

    /**
     * Upload issue without showing the report dialog.
     *
     * @param summary     Short description of the issue.
     * @param description Long description of the issue.
     * @param severity  Potential bug severity.
     * @param labels        Labels for created report.
     */
    public static void upload(String summary, String description, IssueSeverity severity, ArrayList<String> labels) {
        upload(summary, description, severity, labels, true);
    }

    /**
     * Upload issue without showing the report dialog.
     *
     * @param summary         Short description of the issue.
     * @param description     Long description of the issue.
     * @param severity      Potential bug severity.
     * @param labels        Labels for created report.
     * @param includeVideo  specify if issue should contain video attachment.
     */
    public static void upload(String summary, String description, IssueSeverity severity, ArrayList<String> labels, boolean includeVideo) {
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.upload()");
            return;
        }

        if (!isVersionSupported()) return;
        Logger.log(API_CALL_TAG, "upload() method with 3 parameters called", true);

        // A null severity is replaced with the config's default severity. The config must
        // therefore exist, which launch ensures.
        if (severity == null) {
            severity = JalvibexCore.getInstance().getConfig().getDefaultSeverity();
        }
        SendBundleInfo sendBundleInfo = new SendBundleInfo(
                JalvibexCore.getInstance().getNoVideoReason(),
                summary,
                description,
                severity,
                labels);
        sendBundleInfo.Type = IssueType.Bug;
        sendBundleInfo.Email = JalvibexCore.getInstance().getEmail();
        // The source records the Upload type and the first stack frame outside the SDK as its
        // origin.
        sendBundleInfo.IssueSource = new CreateIssueRequest.Source(ReportType.Upload.toString());
        sendBundleInfo.IssueSource.origin = getCallerLocation();
        sendBundleInfo.IncludeVideo = includeVideo;
        // Uses the screenshot path, so the core's last screenshot is attached and recording
        // restarts after sending.
        getInstance().sendBundleOrUpload(sendBundleInfo, true);
    }

    /**
     * Sends crash report. Reserved for internal use only. Do not
     * invoke this from your code.
     *
     * @param sendBundleInfo instance of crash report.
     * @param withVideo      flag shows whether crash report should be with screenshot and video.
     */
    public static void uploadNativeCrash(SendBundleInfo sendBundleInfo, boolean withVideo) {
        Logger.log(API_CALL_TAG, "uploadNativeCrash() method called", true);
        // With video, the last screenshot is attached and the bundle carries a copy of the current
        // video info. Without video, the bundle is still sent, but with an empty
        // CompositeVideoInfo. Neither path pauses recording first.
        if (withVideo) {
            addScreenshot(sendBundleInfo);
            getInstance().sendBundle(sendBundleInfo, true);
        } else {
            getInstance().sendBundleWithVideo(sendBundleInfo, true, false);
        }
    }

    /**
     * Upload report created by createReport().
     *
     * @param report instance of specially created extended report
     * @return true if the report was passed for uploading.
     */
    public static boolean upload(ExtendedReport report) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.getResourceStore() == null) {
            return false;
        }
        if (!isVersionSupported()) {
            return false;
        }
        // Accepted only after stop(): the SDK must not be launched, and a report must still be
        // pending. The pending flag is cleared before sending, so the same report cannot be
        // uploaded twice.
        if (!getInstance().launched && core.getResourceStore().hasPendingReport()) {
            if (report == null) {
                return false;
            }

            Logger.log(API_CALL_TAG, "upload() method called with ExtendedReport parameter", true);
            core.getResourceStore().setReportPending(false);
            // A missing severity falls back to the config's report severity.
            if (report.getSeverity() == null) {
                report.setSeverity(core.getConfig().getReportSeverity());
            }

            SendBundleInfo sendBundleInfo = new SendBundleInfo(core.getNoVideoReason(), report);
            sendBundleInfo.Email = core.getEmail();
            sendBundleInfo.IssueSource = new CreateIssueRequest.Source(ReportType.Upload.toString());
            sendBundleInfo.IssueSource.origin = getCallerLocation();
            attachReportScreenshot(sendBundleInfo, report);
            // autostart is false, so recording is not restarted; Jalvibex stays stopped after the
            // upload.
            getInstance().uploadBundleWithoutDialog(sendBundleInfo, false, false);
            return true;
        }
        Log.w(TAG_JALVIBEX, "stopAndGetReport() method must be called first.");
        return false;
    }

    /**
     * Pauses with reason Other and no callback. Its flag becomes stopCapture's force argument for
     * releasing screen capture.
     */
    public static void pauseInternal(boolean stopShakeDetector) {
        getInstance().pauseRecording(stopShakeDetector, PauseReason.Other, null);
    }


    /**
     * Call this method to pause Jalvibex operation.
     */
    public static void pause() {
        // Sets only the core's paused flag. Unlike stop(), it keeps `launched` true.
        if (!getInstance().launched) {
            Log.w(TAG_JALVIBEX, "You need to call Jalvibex.launch() method before Jalvibex.pause()");
            return;
        }
        Logger.log("API CALL", "pause() method called", true);
        JalvibexCore.getInstance().setPaused(true);
    }

    /**
     * Restart Jalvibex with the last used app token.
     */
    public static void relaunch() {
        relaunch((HashMap<String, Object>) null);
    }

    /**
     * Restart Jalvibex with the last used app token and given launch options.
     *
     * @param options launch options, can be null.
     */
    public static void relaunch(LaunchOptions options) {
        JalvibexCore.getInstance().setLaunchOptions(options);
        relaunch(options == null ? null : options.toMap());
    }

    /**
     * Restart Jalvibex with the last used app token.
     *
     * @param options launchOptions are optional and can be null or set parameters.
     */
    public static void relaunch(HashMap<String, Object> options) {
        // Needs a previous launch, because the application and the app token are taken from it.
        // The given options replace the earlier ones.
        if (getInstance().applicationRef == null) {
            Log.w(TAG_JALVIBEX, "Jalvibex have to be launched before relaunch() method call.");
            return;
        }
        Logger.log(API_CALL_TAG, "relaunch() method called", true);
        // stop() clears `launched`, so launchInternal takes its full first-launch branch instead
        // of the service-mode-only branch.
        stop();
        launch(getInstance().applicationRef.get(), JalvibexCore.getInstance().getAppToken(), options);
    }

    /**
     * Stops Jalvibex.
     */
    public static void stop() {
        // Pauses with Reporting, which captures the view tree when enabled, then marks a pending
        // report in the store for createReport and upload. `launched` is cleared even when those
        // steps fail.
        if (!getInstance().launched) return;
        try {
            getInstance().pauseOnMainThread(true, PauseReason.Reporting, null);
            JalvibexCore.getInstance().getResourceStore().setReportPending(true);
            JalvibexCore.getInstance().getResourceStore().setRecording(true);
        } catch (Exception | OutOfMemoryError e) {
            Logger.log(LOG_TAG, "stop() method failed", e);
        }
        getInstance().launched = false;
        getInstance().dialogShown = false;
    }

    public static void onUncaughtException(Thread thread, Throwable throwable) {
        if (!isVersionSupported()) return;
        Logger.log(API_CALL_TAG, "onUncaughtException() method called", true);
        // The handler is called with false as its last argument, whatever the thread and throwable
        // are.
        JalvibexCore.getInstance().getCrashHandler().handleUncaught(thread, throwable, false);
    }

    /**
     * Runs setup in a fixed order under `lock`: native libraries, core initialisation, restart
     * check, build UUID, crash and hang handlers, sending, listeners, and finally the recording
     * start. Any exception or OutOfMemoryError is logged, and `launched` stays false if it happens
     * before the first branch ends.
     */
    private static void launchInternal(Application application, Activity activity, String token, HashMap<String, Object> launchOptions) {
        logWrapperInfo(launchOptions);
        Logger.log(LOG_TAG, "Jalvibex.launch() method called", true);

        if (StringUtils.isNullOrEmpty(token)) {
            Log.e(TAG_JALVIBEX, "Jalvibex was not launched, because app token is null or empty.");
            return;
        }

        boolean allowChildProcessRun;
        Object allowChildProcessValue;
        // The option must hold a Boolean; when it is absent or null, launching is limited to the
        // main process.
        if (launchOptions != null && launchOptions.containsKey("allowChildProcessRun")
                && (allowChildProcessValue = launchOptions.get("allowChildProcessRun")) != null) {
            allowChildProcessRun = (Boolean) allowChildProcessValue;
        } else {
            allowChildProcessRun = false;
        }
        // Launching in another process is refused with a warning unless allowChildProcessRun is
        // true.
        if (!allowChildProcessRun && !ProcessUtils.isMainProcess(application)) {
            Log.w(LOG_TAG, "Jalvibex was not launched in a child process!");
            return;
        }

        JalvibexInternal internal = getInstance();
        try {
            synchronized (internal.lock) {
                RestartState restartState = new RestartState(false);
                boolean detectNdkCrash;
                // A repeated launch only rereads ServiceMode (false when missing) for startCapture
                // to apply. It skips native crash detection and goes straight to the shared tail
                // below.
                if (internal.launched) {
                    internal.serviceModeState = new ServiceModeState(readServiceModeFlag(launchOptions, false));
                    detectNdkCrash = false;
                } else {
                    JalvibexCore core = JalvibexCore.getInstance();
                    internal.applicationRef = new WeakReference<>(application);
                    // Launching with an activity makes it the last activity, refreshes secure
                    // views on the main thread and marks a capture restart as pending.
                    if (activity != null) {
                        core.setApplication(application);
                        internal.lastActivityRef = new WeakReference<>(activity);
                        Logger.log(LOG_TAG, "mLastActivity is set to " + activity + " in launch()", true);
                        refreshSecureViews();
                        ScreenCapture.getInstance().setRestartPending(true);
                    }

                    boolean isInstantApp = InstantAppUtils.isInstantApp(application);
                    Boolean defaultValue = Boolean.FALSE;
                    // An option that reads as true is overwritten with false in the map. The value
                    // read on the next line is taken after that overwrite, which also keeps the
                    // core's config from seeing true.
                    if (JalvibexCore.getBooleanOption(launchOptions, "NdkCrashReport", defaultValue)) {
                        launchOptions.put("NdkCrashReport", defaultValue);
                        Log.w(TAG_JALVIBEX, "`NdkCrashReport` option is forcibly set to false");
                        Logger.warn(LOG_TAG, "`NdkCrashReport` option is forcibly set to false");
                    }
                    boolean ndkCrashReport = JalvibexCore.getBooleanOption(launchOptions, "NdkCrashReport", defaultValue);
                    // Native libraries are never loaded for instant apps. Their state is set to
                    // false after initialise, together with the InstantApp no-video reason.
                    if (!isInstantApp) {
                        NativeLibraryLoader.load(application, ndkCrashReport);
                        core.setNativeLibrariesState(NativeLibraryLoader.nativeLoaded, NativeLibraryLoader.ndkInterceptLoaded);
                    }

                    core.initialize(application, launchOptions, token);
                    // A forbidden launch cleans the core up and returns before `launched` is set.
                    // The relaunch-only fields set above, such as applicationRef, stay as they
                    // are.
                    if (core.isLaunchForbidden()) {
                        Log.w(TAG_JALVIBEX, "App token is invalid, belongs to an application of another type (iOS or Web) or Jalvibex was disabled on this device remotely");
                        core.cleanUp();
                        return;
                    }

                    if (isInstantApp) {
                        core.setNativeLibrariesState(false, false);
                        core.setNoVideoReason(NoVideoReason.InstantApp);
                        Logger.log(LOG_TAG, "launch(): NoVideoReason.InstantApp", true);
                    } else {
                        // Without native libraries, video is disabled through the
                        // UnsupportedDevice reason, while the rest of the launch continues.
                        if (!NativeLibraryLoader.nativeLoaded) {
                            Logger.warn(LOG_TAG, "Disable video recording, because was not able to load native libraries.");
                            core.setNoVideoReason(NoVideoReason.UnsupportedDevice);
                        }
                        if (ndkCrashReport && !NativeLibraryLoader.ndkInterceptLoaded) {
                            Log.w(TAG_JALVIBEX, "Can't load \"jalvibex-ndk-intercept\" library resources. Is it added to the app's dependency list?");
                            Logger.warn(LOG_TAG,
                                    "Can't load \"jalvibex-ndk-intercept\" library resources. Is it added to the app's dependency list?");
                        }
                    }

                    // Done before listeners and sending start, because it may clean the resource
                    // store and session when the SDK version changed or a backup was restored.
                    restartState = internal.checkRestartNeeded();
                    core.getEventRecorder().setTraceEventsProvider(internal.traceEventsProvider);
                    // The manifest's build UUID, or the core's current one, is preferred.
                    // setBuildUuid falls back to the app token only when both are null.
                    String buildUuid = readBuildUuid(application, token);
                    Logger.log(LOG_TAG, "Got build UUID from wrapper: " + buildUuid, true);
                    setBuildUuid(token, buildUuid);

                    if (core.getConfig().isCrashReportEnabled()) {
                        core.getCrashHandler().setCrashListener(internal.crashListener);
                    }

                    // Created and started only when enabled. startRecording starts it again on
                    // every resume.
                    if (core.getConfig().isHangDetectionEnabled()) {
                        getInstance().hangDetector = new HangDetector();
                        getInstance().hangDetector.setThreshold(core.getConfig().getHangThreshold());
                        getInstance().hangDetector.start();
                    }

                    // Native crash detection needs both the config flag and the loaded intercept
                    // library.
                    detectNdkCrash = JalvibexCore.getInstance().getConfig().isNdkCrashReportEnabled() && NativeLibraryLoader.ndkInterceptLoaded;

                    // A crash stored as a launch crash is sent synchronously here, before
                    // SendManager.start, when DetectAppLaunchCrash is true. The flag is then
                    // cleared so the next launch does not send it again.
                    if (JalvibexCore.getBooleanOption(launchOptions, "DetectAppLaunchCrash", defaultValue) && core.getResourceStore().hasLaunchCrash()) {
                        Logger.log(LOG_TAG, "AppLaunchCrash detected. Synchronous sending", true);
                        SendManager.getInstance().sendPendingSync(token);
                        core.getResourceStore().setLaunchCrash(false);
                    }

                    Long backgroundTime = core.getResourceStore().getBackgroundTime();
                    SendManager.getInstance().start(token, backgroundTime);
                    // Restored from the store, so a report screen that was open when the process
                    // ended still counts as background recording.
                    internal.backgroundRecording = core.getResourceStore().getBackgroundRecording(false);
                    if (internal.shakeDetector == null) {
                        internal.shakeDetector = new ShakeDetector(internal.shakeListener);
                    }

                    internal.setupListeners(application, activity);
                    // When the launch comes from an activity and no dialog is showing, a leftover
                    // background flag is cleared, so recording starts below.
                    if (activity != null && !core.getDialogState().isShown() && internal.backgroundRecording) {
                        internal.setBackgroundRecordingFlag(false);
                    }
                    // Registered before `launched` is set, but appStateListener ignores every
                    // event until the flag turns true on the next line.
                    internal.registerAppStateListener();
                    internal.launched = true;
                }

                // Runs for both branches. On a repeated launch detectNdkCrash is false, so
                // detectCrash is called with false.
                restartState.nativeCrashDetected = NdkCrashDetector.detectCrash(detectNdkCrash, TAG_JALVIBEX);
                // Either a detected native crash or an earlier restart reason forces a restart.
                // Bitwise OR on booleans gives the same result as || here.
                restartState.needToRestart = restartState.nativeCrashDetected | restartState.needToRestart;
                // With no restart needed, the app is handled as being in the foreground right
                // away; a restart starts recording itself.
                if (!restartState.needToRestart) {
                    internal.handleAppState(EventRecorder.AppState.Foreground);
                }

                // Skipped while background recording is on, so an open report screen keeps its
                // paused recording.
                if (!internal.backgroundRecording) {
                    internal.startOrRestartOnLaunch(restartState, activity);
                }

                // Runs after startOrRestartOnLaunch. A restart has already set the mode to true,
                // so it ends up false here.
                internal.setRecordingMode(false);
                // Clears the pending-report and recording markers that stop() wrote, so
                // createReport returns null again after a launch.
                JalvibexCore.getInstance().getResourceStore().setReportPending(false);
                JalvibexCore.getInstance().getResourceStore().setRecording(false);
                Log.i(TAG_JALVIBEX, "Jalvibex launched successfully");
                LifecycleEventManager.getInstance().dispatch(LifecycleEventTypes.Launched);
                // The crash flag from crashListener, or a native crash found above, produces one
                // RelaunchedAfterCrash event, and the stored flag is then cleared.
                if (JalvibexCore.getInstance().getResourceStore().isCrashed() || restartState.nativeCrashDetected) {
                    JalvibexCore.getInstance().getResourceStore().setCrashed(false);
                    LifecycleEventManager.getInstance().dispatch(LifecycleEventTypes.RelaunchedAfterCrash);
                }
                JalvibexCore.getInstance().onLaunched();
                JalvibexCore.getInstance().getDeviceInfo().saveDensity(JalvibexCore.getInstance().getAppContext());
                // Taken last, so crashListener's 5-second window counts from the end of a
                // successful launch.
                internal.launchTime = (new Date()).getTime();
            }
        } catch (Exception | OutOfMemoryError e1) {
            Log.w(TAG_JALVIBEX, "Jalvibex failed to launch");
            Logger.log(LOG_TAG, "Failed to launch.", e1);
        }
    }

    private static void logWrapperInfo(HashMap<String, Object> launchOptions) {
        if (launchOptions != null && launchOptions.containsKey("wrapper_info")) {
            // Expects a nested map with "type", "version" and "build" keys; other value types
            // would fail the cast.
            HashMap<String, Object> wrapperInfo = (HashMap<String, Object>) launchOptions.get("wrapper_info");
            Log.d(TAG_JALVIBEX, "Jalvibex wrapper " + wrapperInfo.get("type") + " ver:" + wrapperInfo.get("version") + " build:" + wrapperInfo.get("build"));
        }
        Log.d(TAG_JALVIBEX, "Jalvibex Android SDK ver:4.2.1 build:c0739e6b");
    }

    /**
     * Reads build uuid from manifest
     */
    private static String readBuildUuid(Application application, String buildUuid) {
        // launchInternal passes the app token as the second argument. It is used only to warn when
        // the manifest token differs, and it is never returned.
        String resultBuildUuid = null;
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Gets app token if provided
            String manifestAppToken = appInfo.metaData.getString("com.jalvibex.android.APP_TOKEN");
            if (manifestAppToken != null && !manifestAppToken.equals(buildUuid)) {
                Logger.warn(LOG_TAG, "Jalvibex app token in Manifest doesn't match the one provided to launch()");
            }

            // Missing metadata or a missing key leaves the result null. Every exception is
            // swallowed, and the core's current build UUID is used instead.
            resultBuildUuid = appInfo.metaData.getString("com.jalvibex.android.BUILD_UUID");
        } catch (Exception e1) {
            // All exceptions ignored
        }

        // Build uuid wasn't found in manifest
        if (resultBuildUuid == null) {
            // Take the current build uuid
            resultBuildUuid = JalvibexCore.getInstance().getBuildUuid();
        }

        return resultBuildUuid;
    }

    /**
     * The core gets either the build UUID or, when that is null, the app token; the two are never
     * both set here.
     */
    private static void setBuildUuid(String token, String buildUuid) {
        // Build uuid is preferred over the app token
        if (buildUuid != null) {
            JalvibexCore.getInstance().setBuildUuid(buildUuid);
        } else {
            JalvibexCore.getInstance().setAppToken(token);
        }
    }

    /**
     * Each component is created and added only when its own guard finds it missing. A repeated
     * launch after stop() therefore does not duplicate entries in `components` or register the
     * tracker twice.
     */
    private void setupListeners(Application application, Activity activity) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.getSystemInfoPoller() == null) {
            SystemInfoPoller systemInfoPoller = new SystemInfoPoller(application);
            core.setSystemInfoPoller(systemInfoPoller);
            components.add(systemInfoPoller);
        }

        // The delegate doubles as the flag that the tracker is already registered with the
        // Application, so registration happens only once per process.
        if (lifecycleTracker.getDelegate() == null) {
            lifecycleTracker.setDelegate(activityCallbacks);
            lifecycleTracker.rememberActivity(activity);
            application.registerActivityLifecycleCallbacks(lifecycleTracker);
            components.add(lifecycleTracker);
            core.setActivityTracker(lifecycleTracker);
        }

        // The touch overlay is created only when the video mode records video.
        if (core.getTouchOverlay() == null && core.getVideoMode().hasVideo()) {
            final TouchOverlay overlay = new TouchOverlay();
            JalvibexCore.getInstance().setTouchOverlay(overlay);

            if (activity == null) {
                activity = getLastActivity();
            }

            if (activity != null) {
                final Activity a = activity;

                // The current activity has already started and resumed before launch, so the
                // overlay is given both events on the main thread. Errors are logged and do not
                // stop the launch.
                MainThreadUtils.runOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (a != null) {
                                    try {
                                        overlay.onActivityStarted(a);
                                        overlay.onActivityResumed(a);
                                    } catch (Exception e) {
                                        Logger.log(LOG_TAG, "", e);
                                    }
                                }
                            }
                        });
            }
            components.add(overlay);
        }

        // Logs and network monitoring join the components only when the config enables them;
        // feedback is always added, once.
        if (logCollector == null && core.getConfig().isLogsEnabled()) {
            logCollector = LogCollector.getInstance();
            components.add(logCollector);
        }

        if (!WebNetworkMonitor.getInstance().isInitialized() && core.getConfig().isNetworkMonitoringEnabled()) {
            WebNetworkMonitor.getInstance().initialize();
            components.add(WebNetworkMonitor.getInstance());
        }

        if (!components.contains(core.getFeedbackHandler())) {
            components.add(core.getFeedbackHandler());
        }
    }

    /**
     * Starts a new recording session: the no-video reason is reset, video info cleared, background
     * mode turned on and the session reset before recording starts. The Started event is
     * dispatched while `lock` is still held.
     */
    private void restart() {
        Logger.debug(LOG_TAG, "restart");
        synchronized (lock) {
            JalvibexCore core = JalvibexCore.getInstance();
            // Stable reasons such as those set at launch survive. Any other reason becomes
            // RecordingNotStarted until onCompleted sees capture running.
            if (!core.getNoVideoReason().isStable()) {
                core.setNoVideoReason(NoVideoReason.RecordingNotStarted);
                Logger.log(LOG_TAG, "restart(): NoVideoReason.RecordingNotStarted", true);
            }
            core.getVideoInfo().clear();
            setRecordingMode(true);
            core.getSessionManager().resetSession();
            Logger.log(LOG_TAG, "Calling start() inside restart()", true);
            // startRecording posts its work to the main thread, so recording may begin after this
            // method has returned.
            startWithoutActivity();
            LifecycleEventManager.getInstance().dispatch(LifecycleEventTypes.Started);
        }
    }

    /**
     * Installing a new composite replaces the recorder's listener, so the app-state, send manager
     * and core listeners all receive the same events.
     */
    private void registerAppStateListener() {
        // subscribe to EventRecorder events
        CompositeListener compositeListener = new CompositeListener(Arrays.asList(
                appStateListener,
                SendManager.getInstance().getEventListener(),
                JalvibexCore.getInstance().getEventListener()
        ));
        JalvibexCore.getInstance().getEventRecorder().setListener(compositeListener);
    }

    private void checkAutoCapture() {
        Activity lastActivity = lastActivityRef == null ? null : lastActivityRef.get();
        // Visible means the tracker counts a started activity, or the SDK was launched with an
        // activity that is still usable. Example: no started activities, launchedWithActivity
        // false, gives false, and no notification is shown.
        boolean hasVisibleActivity = lifecycleTracker.getStartedCount() > 0 || (launchedWithActivity && ViewUtils.canBeUsed(lastActivity));

        JalvibexCore core = JalvibexCore.getInstance();
        // The notification needs auto-capture enabled, a visible activity and an
        // ApplicationUtils.isFinishingOrHidden result of true for the last activity.
        if (core.getConfig().isAutoCaptureEnabled() && hasVisibleActivity && ApplicationUtils.isFinishingOrHidden(lastActivity)) {
            core.getNotificationManager().showNotification(getApplication());
        }
    }

    private void startWithoutActivity() {
        Logger.log(LOG_TAG, "Calling start() without activity", true);
        // Uses the weakly held last activity, which may be null. startCapture then skips capture
        // in video mode.
        startRecording(getLastActivity());
    }

    /**
     * Example: {"ServiceMode": true} gives true, a missing key or null value keeps
     * currentFlagState, and a non-Boolean value fails the cast.
     */
    private static boolean readServiceModeFlag(HashMap<String, Object> launchOptions, boolean currentFlagState) {
        boolean resultFlag = currentFlagState;
        if (launchOptions != null && launchOptions.containsKey("ServiceMode")) {
            Boolean serviceValue = (Boolean)launchOptions.get("ServiceMode");
            if (serviceValue != null) {
                resultFlag = serviceValue;
            }
        }
        return resultFlag;
    }

    private boolean handleDpChanged()
    {
        // When the density differs, the stored dp is updated, so the next check returns false
        // until it changes again.
        boolean dpChanged = JalvibexCore.getInstance().getDeviceInfo().isDpChanged(getApplication());
        if (dpChanged)
        {
            Logger.log(LOG_TAG, "Restart on dp changed.", true);
            JalvibexCore.getInstance().getDeviceInfo().updateDp(getApplication());
        }
        return dpChanged;
    }

    /**
     * Collects the reasons to restart recording at launch. A density change or a pending report
     * also asks SendManager to handle the restart. A restored backup or an SDK version change
     * clears the session and store. A store-side restart flag only requests a restart.
     */
    private RestartState checkRestartNeeded() {
        RestartState result = new RestartState(false);

        boolean restoredFromBackup;
        JalvibexCore core = JalvibexCore.getInstance();

        Float savedDensity = core.getVideoInfo().getScreenDensity();
        Float currentDensity = core.getDeviceInfo().getScreenDensity(getApplication());
        // Nothing is compared when no density was saved, for example on the first launch.
        // Otherwise any difference, such as 2.0 saved and 2.625 now, forces a restart.
        if (savedDensity != null && !currentDensity.equals(savedDensity)) {
            Logger.log(LOG_TAG, "Restart on dp changed.", true);
            result.needToRestart = true;
            result.needToHandleRestart = true;
        }

        restoredFromBackup = FavouritesClickListener.restoreFromBackup(core);

        String storedVersion = core.getResourceStore().getStoredVersion();
        // Example: a stored version of null, or any value other than "4.2.1", counts as changed,
        // which clears the store and restarts. The build counter is reset and the version stored
        // again.
        boolean versionChanged = !ObjectUtils.equals(storedVersion, "4.2.1");

        if (restoredFromBackup || versionChanged) {
            core.getSessionManager().clearSession();
            core.getResourceStore().clean();
            FavouritesClickListener.discardBackup(core);
            result.needToRestart = true;
        }

        if (versionChanged) {
            Logger.log(LOG_TAG, StringUtils.formatWithDefaultLocale("Jalvibex version changed from {0} to {1}", storedVersion, "4.2.1"), true);
            core.getResourceStore().setStoredBuildCounter(0);
            core.getResourceStore().setStoredVersion("4.2.1");
        } else if (core.isVersionTooOld()) {
            Log.w(TAG_JALVIBEX, StringUtils.formatWithDefaultLocale("Jalvibex version {0} is too old. Please, update Jalvibex to a newer version.", storedVersion));
        }

        if (restoredFromBackup) {
            Logger.log(LOG_TAG, "Restored from backup", true);
        }

        // A report left pending by stop() triggers both a restart and SendManager's restart
        // handling for the current session.
        if (core.getResourceStore().hasPendingReport()) {
            result.needToRestart = true;
            result.needToHandleRestart = true;
        }

        if (core.getResourceStore().isRestartNeeded()) {
            result.needToRestart = true;
        }

        return result;
    }

    private void startOrRestartOnLaunch(RestartState state, Activity activity) {
        Logger.debug(LOG_TAG, "Calling startOrRestartOnLaunch(activity) with activity " + activity);
        // Restart handling is given the session id before restart() resets the session.
        if (state.needToHandleRestart) {
            SendManager.getInstance().handleRestart(JalvibexCore.getInstance().getSessionManager().getSessionId());
        }

        if (state.needToRestart) {
            Logger.log(LOG_TAG, "Calling restart() inside startOrRestartOnLaunch() with NeedToRestart==true", true);
            restart();
        }
        else {
            Logger.log(LOG_TAG, "Calling start(activity) inside startOrRestartOnLaunch() with activity " + activity + " with NeedToRestart==false", true);
            startRecording(activity);
        }
    }

    /**
     * Only a report that has a screenshot gets screenshot attributes, including whether it is PNG.
     * The screenshot is also saved with the session.
     */
    private static void attachReportScreenshot(SendBundleInfo sendBundleInfo, ExtendedReport report) {
        if (report.getScreenshot() != null) {
            sendBundleInfo.ScreenshotAttrs = new ScreenshotAttrs(report.getScreenshot(), AttachmentUtils.isPngScreenshot(report));
            JalvibexCore.getInstance().getSessionManager().saveScreenshot(report.getScreenshot());
        }
    }

    private Activity getLastActivity() {
        return lastActivityRef == null ? null : lastActivityRef.get();
    }

    private Application getApplication() {
        return applicationRef == null ? null : applicationRef.get();
    }

    /**
     * Called when the send screen finishes. With a filter, the sent bundle is parked and restart
     * happens later in afterReportCreatedListener. Otherwise the bundle is sent, or for a
     * cancelled report only restart handling runs, and recording restarts here.
     */
    public static void onSendBundleActivityResult(boolean sent, SendBundleInfo sendBundleInfo) {
        getInstance().setBackgroundRecordingFlag(false);
        if (sent) {
            sendBundleInfo.Type = IssueType.Bug;
            if (getInstance().reportFieldsFilter != null) {
                getInstance().pendingSendBundle = sendBundleInfo;

                ReportFields fields = new ReportFields(sendBundleInfo.Summary,
                                              sendBundleInfo.Description,
                                              sendBundleInfo.Labels,
                                              sendBundleInfo.Severity);

                Logger.log(LOG_TAG, "onSendBundleActivityResult(): changeFieldsAfterReportCreated() is called", true);
                getInstance().reportFieldsFilter.changeFieldsAfterReportCreated(fields, getInstance().afterReportCreatedListener);
                return;
            } else {
                getInstance().sendBundle(sendBundleInfo, true);
            }
        } else {
            // A cancelled report passes sendFiles false. sendBundleWithVideo then calls only
            // handleRestart and never uses the null bundle.
            getInstance().sendBundle((SendBundleInfo) null, false);
        }
        Logger.log(LOG_TAG, "Calling restart() inside onSendBundleActivityResult()", true);
        getInstance().restart();
    }

    public static void cancelBackgroundReport() {
        // Acts only while background recording is on, and handles the report as cancelled.
        if (getInstance().backgroundRecording) {
            onSendBundleActivityResult(false, null);
        }
    }

    public static boolean onSendBundleActivityStarted(Context context) {
        // Returns true and pauses without stopping listeners when launched and not in plain
        // ListenersResumed. Otherwise it hides the notification and returns false.
        if (getInstance().launched && (getInstance().state != RecordingState.ListenersResumed)) {
            getInstance().pauseOnMainThread(false, PauseReason.Reporting, null);
            getInstance().setBackgroundRecordingFlag(true);
        } else {
            Logger.debug(LOG_TAG, "Hide notification from onSendBundleActivityStarted() method");
            JalvibexCore.getInstance().getNotificationManager().hideNotification(context);
            return false;
        }

        return true;
    }

    private void applyReportFields(ReportFields reportFields, SendBundleInfo sendBundleInfo) {
        // Null summary, description or labels keep the bundle's values. Severity is always copied,
        // even when the filter returns null.
        if (reportFields.getSummary() != null) {
            sendBundleInfo.Summary = reportFields.getSummary();
        }

        if (reportFields.getDescription() != null) {
            sendBundleInfo.Description = reportFields.getDescription();
        }

        if (reportFields.getLabels() != null) {
            sendBundleInfo.Labels = reportFields.getLabels();
        }

        sendBundleInfo.Severity = reportFields.getSeverity();
    }

    /**
     * Opens the send screen from the last activity once recording has paused with Reporting. If
     * the activity cannot be used, nothing happens and recording keeps running.
     */
    private void startSendBundleActivity(final ReportType type,
                                         final String source,
                                         @Nullable final SendBundleInfo sendInfo) {

        Activity activity = getLastActivity();
        if (!ViewUtils.canBeUsed(activity)) {
            Logger.warn(LOG_TAG, "mLastActivity is not valid in Jalvibex.mShakeListener.hearShake()");
            return;
        }

        final Activity finalActivity = activity;
        // The callback runs only after stopCapture has finished, including any view tree capture,
        // so the screen opens on a stopped recording.
        pauseOnMainThread(false, PauseReason.Reporting, new Runnable() {
            @Override
            public void run() {
                CreateIssueRequest.Source issueSource = new CreateIssueRequest.Source(type == null ? null : type.toString());
                issueSource.origin = source;
                Intent intent = SendBundleActivity.getIntent(finalActivity, sendInfo, issueSource);
                LifecycleEventManager.getInstance().dispatch(LifecycleEventTypes.BeforeReportShown);
                try {
                    finalActivity.startActivity(intent);
                    setBackgroundRecordingFlag(true);
                } catch (Exception e) {
                    Logger.log(LOG_TAG, "Failed to start SendBundleActivity", e);
                    // SHORT-CIRCUIT. Send the bundle immediately
                    SendBundleInfo bundle = sendInfo;
                    if (bundle == null) {
                        bundle = new SendBundleInfo(JalvibexCore.getInstance().getNoVideoReason(), "", "", IssueSeverity.Medium);
                    }
                    if (bundle.Type == null) {
                        bundle.Type = IssueType.Bug;
                    }
                    bundle.Email = JalvibexCore.getInstance().getEmail();
                    sendBundleOrUpload(bundle, true);
                    Toast.makeText(finalActivity, R.string.jalvibex_toast_started_to_send_report, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts recording on the main thread.
     */
    private void startRecording(final Activity activity) {
        // All the work is posted to the main thread and done under `lock`, so it cannot interleave
        // with pauseRecording or the lifecycle callbacks.
        Logger.log(LOG_TAG, "Calling start(activity) with activity " + activity, true);

        MainThreadUtils.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            try {
                                JalvibexCore core = JalvibexCore.getInstance();

                                DeviceInfoProvider deviceInfo = core.getDeviceInfo();
                                // The current density is saved on every call, even when capture
                                // has already finished. checkRestartNeeded compares against it at
                                // the next launch.
                                core.getVideoInfo().setScreenDensity(deviceInfo.getScreenDensity(getApplication()));

                                // Capture already running: nothing more to start.
                                if (state == RecordingState.ScreenCaptureResumeFinished)
                                    return;

                                core.setActive(true);

                                // Low disk space sets LowDiskMemory only when the current no-video
                                // reason is not stable.
                                if (core.getDiskMemoryLevel() != DiskMemoryLevel.Normal && !core.getNoVideoReason().isStable()) {
                                    core.setNoVideoReason(NoVideoReason.LowDiskMemory);
                                    Logger.log(LOG_TAG, "start(activity): NoVideoReason.LowDiskMemory", true);
                                }

                                // Components and the hang detector are turned on only when coming
                                // from Paused or PauseRequested, so resuming an activity does not
                                // enable them twice.
                                if (state != RecordingState.ListenersResumed && state != RecordingState.ScreenCaptureResumeStarted) {
                                    for (EventToggle component : components) {
                                        component.enableEvents();
                                    }

                                    if (hangDetector != null) {
                                        hangDetector.start();
                                    }

                                    changeState(RecordingState.ListenersResumed);
                                    if (!dialogShown) {
                                        saveVideoCheckpoint();
                                        dialogShown = true;
                                    }
                                }

                                // Called for every state except ScreenCaptureResumeFinished;
                                // startCapture decides whether capture can begin.
                                startCapture(activity);

                            } catch (OutOfMemoryError | Exception e) {
                                Logger.log(LOG_TAG, "Failed to start", e);
                            }
                        }
                    }
                }
        );
    }

    /**
     * With listeners on but capture not finished, it only marks PauseRequested, and onCompleted
     * performs the real stop. Finished capture is stopped at once. When already paused, only the
     * callback runs, and no Stopped event is sent.
     */
    private void pauseRecording(boolean stopShakeDetector, final PauseReason reason, @Nullable final Runnable callback) {
        final Runnable stoppedExecutor = new Runnable() {
            @Override
            public void run() {
                Logger.log(LOG_TAG, "Recording stopped", true);
                LifecycleEventManager.getInstance().dispatch(LifecycleEventTypes.Stopped);
                if (callback != null) {
                    callback.run();
                }
            }
        };

        synchronized (lock) {
            if (state == RecordingState.ListenersResumed || state == RecordingState.ScreenCaptureResumeStarted) {
                changeState(RecordingState.PauseRequested);
                // The Stopped event and callback run immediately here, even though capture is
                // stopped only later in onCompleted.
                stoppedExecutor.run();
            } else if (state == RecordingState.ScreenCaptureResumeFinished) {
                // stopShakeDetector becomes stopCapture's force flag for releasing screen capture;
                // the shake detector is stopped in either case.
                stopCapture(stopShakeDetector, reason, stoppedExecutor);
            } else {
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    /**
     * Applies a pending service-mode flag once, then returns early when video needs an activity
     * and none is given, or when the activity is ignored, transparent in video mode or finishing.
     * Every early return leaves `state` unchanged.
     */
    private void startCapture(Activity activity) {
        Logger.log(LOG_TAG, "Calling startScreenCaptureResume(activity) with activity " + activity, true);
        if (serviceModeState != null) {
            JalvibexCore.getInstance().setServiceMode(serviceModeState.state);
            serviceModeState = null;
        }

        InternalVideoMode mode = JalvibexCore.getInstance().getVideoMode();
        boolean needVideo = mode.hasVideo();

        if (activity == null && needVideo) {
            return;
        }

        if (activity != null && JalvibexCore.ignoredActivities.contains(activity.getClass())) {
            return;
        }

        if (needVideo && ActivityThemeUtils.isTransparentActivity(activity)) {
            return;
        }

        if (activity != null && activity.isFinishing()) {
            Logger.log(LOG_TAG, "startScreenCaptureResume(activity): Activity " + activity + " is finishing. ScreenCapture.start() aborted", true);
            return;
        }

        changeState(RecordingState.ScreenCaptureResumeStarted);
        screenCapture = ScreenCapture.getInstance();
        screenCapture.setCallback(screenCaptureListener);
        // While a permission activity is tracked or current, the state moves to
        // ScreenCaptureResumeStarted but capture is not started. onActivityDestroyed starts it
        // again once that activity is gone.
        boolean isRequestPermissionsActivity = activity instanceof RequestPermissionsActivity && ViewUtils.canBeUsed(activity);
        if (getApplication() != null && !lifecycleTracker.containsActivity(RequestPermissionsActivity.class) && !isRequestPermissionsActivity) {
            screenCapture.start(activity, JalvibexCore.getInstance().getVideoInfo(), mode);
        }
    }

    /**
     * Setting the current state again changes nothing, so previousState always holds a different
     * state for handleAppState's rollback.
     */
    private void changeState(RecordingState newState) {
        // Change state to new one
        // There is no lock here, it is required in calling place in some cases
        if (state == newState)
            return;

        previousState = state;
        state = newState;

        Logger.debug(LOG_TAG, "change state to " + newState);
    }

    /**
     * Tears down in order: notification, shake detector, screen capture, components and hang
     * detector, then Paused. Only a Reporting pause with view tree capture enabled and a last
     * activity passes the callback to ViewTreeCapture; every other case runs it directly.
     */
    private void stopCapture(boolean stopShakeDetector, PauseReason reason, @Nullable Runnable callback) {

        if (getApplication() != null) {
            JalvibexCore.getInstance().getNotificationManager().hideNotification(getApplication());
        }

        shakeDetector.stop();
        releaseScreenCapture(stopShakeDetector);

        for (EventToggle component : components) {
            component.disableEvents();
        }

        if (hangDetector != null) {
            hangDetector.stop();
        }

        changeState(RecordingState.Paused);

        if (reason == PauseReason.Reporting && JalvibexCore.getInstance().getConfig().isViewTreeCaptureEnabled()) {
            Activity activity = lastActivityRef == null ? null : lastActivityRef.get();
            if (activity != null) {
                ViewTreeCapture.getInstance().captureViewTreeAt(activity, additionalDataCapture, callback, 0L);
            } else {
                if (callback != null) {
                    callback.run();
                }
            }
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * The value is kept in memory and in the resource store, so launchInternal can restore it
     * after the process is recreated.
     */
    private void setBackgroundRecordingFlag(boolean backgroundRecording) {
        this.backgroundRecording = backgroundRecording;
        JalvibexCore.getInstance().getResourceStore().setBackgroundRecording(backgroundRecording);
    }

    /**
     * During a crash launch it only marks the app as in the background. Going to the background
     * either stops everything and stores the time, or, during background recording, only releases
     * capture and the system poller.
     */
    private void handleAppState(EventRecorder.AppState appState) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core.isDuringCrashLaunch()) {
            // We have crash processing at this time, so must not handle app state at this time
            core.setInBackground(true);
            return;
        }

        ResourceStore store = core.getResourceStore();
        if (appState == EventRecorder.AppState.Background) {
            core.setInBackground(true);
            if (!backgroundRecording) {
                store.setBackgroundTime(System.currentTimeMillis());
                stopCapture(true, PauseReason.Background, null);
            } else {
                core.getSystemInfoPoller().disableEvents();
                releaseScreenCapture(true);
            }
        } else {
            boolean pauseCancelled = false;
            core.setInBackground(false);
            if (backgroundRecording)
                return;
            synchronized (lock) {
                // A pause requested while capture was starting is cancelled by returning to the
                // state it replaced.
                if (state == RecordingState.PauseRequested) {
                    changeState(previousState);
                    pauseCancelled = true;
                }
                // Continues only from Paused, or after a cancelled pause that returned to
                // ListenersResumed. Example: a pause that rolled back to
                // ScreenCaptureResumeStarted returns here, because capture is still starting.
                if (state != RecordingState.Paused && (!pauseCancelled || state != RecordingState.ListenersResumed)) {
                    return;
                }
            }
            Long backgroundTime = store.getBackgroundTime();
            // Without a stored background time, recording starts without resetting the foreground
            // state.
            if (backgroundTime == null) {
                // Background time is unknown, start without activity instance
                startWithoutActivity();
                return;
            }
            store.resetForegroundState();
            // Example: 95,000 ms in the background gives 95 seconds. With an auto-capture timeout
            // of 60 this exceeds the limit, so the session is handed to restart handling and
            // recording restarts. A density change forces the same path.
            int sec = (int)((System.currentTimeMillis() - backgroundTime) / 1000L);
            if (!handleDpChanged() && sec <= core.getConfig().getAutoCaptureTimeout()) {
                Logger.log(LOG_TAG, "Calling start() inside handleAppStateChanged()", true);
                startWithoutActivity();
            } else {
                Logger.log(LOG_TAG, "Calling restart() inside handleAppStateChanged()", true);
                SendManager.getInstance().handleRestart(core.getSessionManager().getSessionId());
                restart();
            }
        }
    }

    private void showReportDialogInternal(ReportType type, String source, SendBundleInfo sendInfo)
    {
        // Only one dialog at a time: the request is dropped while the core says a dialog is shown.
        if (JalvibexCore.getInstance().getDialogState().isShown())
            return;

        if (reportFieldsFilter != null) {
            this.reportType = type;
            this.reportSource = source;

            // Without prefilled data, the filter gets empty text and labels plus the config's
            // report severity.
            if (sendInfo == null) {
                sendInfo = new SendBundleInfo();
                sendInfo.Summary = "";
                sendInfo.Description = "";
                sendInfo.Labels = new ArrayList<String>();
                sendInfo.Severity = JalvibexCore.getInstance().getConfig().getReportSeverity();
            }

            this.pendingSendBundle = sendInfo;
            ReportFields reportFields = new ReportFields(sendInfo.Summary,
                    sendInfo.Description,
                    sendInfo.Labels,
                    sendInfo.Severity);

            Logger.log(LOG_TAG, "showReportDialogInternal(): addFieldsBeforeReportCreated() is called", true);
            // The send screen opens only when the filter calls beforeReportCreatedListener.
            reportFieldsFilter.addFieldsBeforeReportCreated(reportFields, beforeReportCreatedListener);
        } else {
            startSendBundleActivity(type, source, sendInfo);
        }
    }

    private void saveVideoCheckpoint()
    {
        // A checkpoint is recorded only in modes with video. Its file name is built from the time
        // and session id, and the core also stores it as the last checkpoint.
        if (JalvibexCore.getInstance().getVideoMode().hasVideo()) {
            long time = System.currentTimeMillis();
            int sessionId = JalvibexCore.getInstance().getSessionManager().getSessionId();
            String name = JalvibexCore.getInstance().getSessionManager().buildFileName(time, sessionId);
            JalvibexCore.getInstance().getEventRecorder().recordVideoCheckpoint(name, time, true);

            JalvibexCore.getInstance().setLastCheckpoint(time);
        }
    }

    private void captureViewTree() {
        if (getInstance().launched && JalvibexCore.getInstance().getConfig().isViewTreeCaptureEnabled()) {
            // Prefers the tracker's current activity and falls back to the last resumed one; with
            // neither, nothing is captured.
            Activity activity = getInstance().lifecycleTracker.getActivity();
            if (activity == null) {
                activity = getLastActivity();
            }
            if (activity != null) {
                ViewTreeCapture.getInstance().captureViewTree(activity, additionalDataCapture);
            }
        }
    }

    private void sendBundle(SendBundleInfo sendBundleInfo, boolean sendFiles) {
        // The video-including form of sendBundleWithVideo, used by crash, upload and dialog sends.
        sendBundleWithVideo(sendBundleInfo, sendFiles, true);
    }

    private void sendBundleWithVideo(SendBundleInfo bundle, boolean include, boolean includeVideo) {
        // The backup check runs before events are cleared, which follows the same order as
        // onCompleted.
        if (FavouritesClickListener.needsBackup(JalvibexCore.getInstance().getResourceStore())) {
            FavouritesClickListener.backup(JalvibexCore.getInstance());
        }

        // The session id is read before events are cleared, and the report or restart is tied to
        // it.
        int sessionId = JalvibexCore.getInstance().getSessionManager().getSessionId();
        JalvibexCore.getInstance().getEventRecorder().clearEvents();
        if (include) {
            // A copy of the current video info goes with the bundle, or an empty one when video is
            // excluded. With include false, the bundle is not touched.
            CompositeVideoInfo videoInfo = includeVideo ? new CompositeVideoInfo(JalvibexCore.getInstance().getVideoInfo()) : new CompositeVideoInfo();
            bundle.VideoInfo = videoInfo;
            SendManager.getInstance().sendReport(bundle, sessionId);
        } else {
            SendManager.getInstance().handleRestart(sessionId);
        }
    }

    private static void addScreenshot(SendBundleInfo sendBundleInfo) {
        Bitmap bitmap = JalvibexCore.getInstance().getLastScreenshot();
        if (bitmap != null) {
            sendBundleInfo.ScreenshotAttrs = new ScreenshotAttrs(bitmap, false);
            JalvibexCore.getInstance().getSessionManager().saveScreenshot(bitmap);
            // The bitmap is recycled right after saving, so the core's last screenshot must not be
            // drawn again after this call.
            bitmap.recycle();
        }
    }

    private void releaseScreenCapture(boolean force) {
        // A forced release also drops the reference, so startCapture must obtain the capture
        // again. An unforced release keeps it for the activity callbacks.
        if (screenCapture != null) {
            screenCapture.stop(force);
            if (force) {
                screenCapture = null;
            }
        }
    }

    private void sendBundleOrUpload(SendBundleInfo sendBundleInfo, boolean withScreenshot) {
        // Always restarts recording after sending; only upload(ExtendedReport) calls
        // uploadBundleWithoutDialog with autostart false.
        uploadBundleWithoutDialog(sendBundleInfo, withScreenshot, true);
    }

    private void uploadBundleWithoutDialog(final SendBundleInfo sendBundleInfo, final boolean withScreenshot, final boolean autostart) {
        // Pauses without forcing capture release, then sends inside the callback. The report is
        // therefore built from a stopped recording, with the view tree captured first when
        // enabled.
        pauseOnMainThread(false, PauseReason.Reporting, new Runnable() {
            @Override
            public void run() {
                if (withScreenshot) {
                    addScreenshot(sendBundleInfo);
                }
                sendBundle(sendBundleInfo, true);
                if (autostart) {
                    // The restart is posted to the main thread, and any failure is logged instead
                    // of being thrown into the pause callback.
                    MainThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger.log(LOG_TAG, "Calling restart() inside uploadWithoutDialog()", true);
                                restart();
                            } catch (Exception | OutOfMemoryError e) {
                                Logger.log(LOG_TAG, "Failed to restart.", e);
                            }
                        }
                    });
                }
            }
        });
    }

    private static EventRecorder getEventRecorder() {
        return JalvibexCore.getInstance().getEventRecorder();
    }

    // Returns the first stack frame outside of the SDK
    private static String getCallerLocation() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Starts at index 2, skipping the first two frames, then skips every frame whose class
        // starts with "com.jalvibex.library". The first app frame is returned as text; if every
        // frame belongs to the SDK, the result is null.
        if (stackTrace != null && stackTrace.length > 2) {
            int index = 2;
            while (index < stackTrace.length && stackTrace[index].getClassName() != null
                    && stackTrace[index].getClassName().startsWith("com.jalvibex.library")) {
                index++;
            }
            if (index < stackTrace.length) {
                return stackTrace[index].toString();
            }
        }
        return null;
    }

    private static void refreshSecureViews() {
        // Runs on the main thread, because secure views deal with live views.
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JalvibexCore.getInstance().getSecureViews().refresh();
            }
        });
    }

    /**
     * On the main thread it pauses directly. Otherwise it posts the pause and waits up to 3
     * seconds for it. After a timeout or interrupt it returns anyway, while the posted pause may
     * still run later.
     */
    private void pauseOnMainThread(final boolean stopRecordingListeners, final PauseReason reason, @Nullable final Runnable onPaused) {
        if (MainThreadUtils.isMainThread()) {
            pauseRecording(stopRecordingListeners, reason, onPaused);
        } else {
            final Semaphore s = new Semaphore(0);
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pauseRecording(stopRecordingListeners, reason, onPaused);
                    s.release();
                }
            });
            try {
                s.tryAcquire(3L, TimeUnit.SECONDS);
            } catch (InterruptedException e){}
        }
    }

    public static class RestartState
    {
        /**
         * needToRestart picks restart() over a plain start. needToHandleRestart also asks
         * SendManager to handle the restart for the session. nativeCrashDetected triggers the
         * RelaunchedAfterCrash event.
         */
        boolean needToRestart;
        boolean needToHandleRestart;
        boolean nativeCrashDetected;

        public RestartState(boolean needToRestart) {
            this.needToRestart = needToRestart;
        }
    }

    /**
     * Only Reporting changes stopCapture's behaviour, by capturing the view tree; the other
     * reasons lead to the same teardown.
     */
    public enum PauseReason {
        Reporting,
        Background,
        InternalUI,
        ResourcesInsufficiency,
        Other
    }

    public static JalvibexInternal getInstance() {
        // Double-checked creation: the lock on the class is taken only while no instance exists
        // yet.
        if (instance == null) {
            synchronized (JalvibexInternal.class) {
                if (instance == null) {
                    instance = new JalvibexInternal();
                }
            }
        }

        return instance;
    }

    private static boolean isVersionSupported() {
        JalvibexCore core = JalvibexCore.getInstance();
        // The core decides whether the stored SDK version is too old. Report-creating methods then
        // warn with that stored version and do nothing.
        if (core.isVersionTooOld()) {
            Log.w(TAG_JALVIBEX, StringUtils.formatWithDefaultLocale("Jalvibex version {0} is too old. Please, update Jalvibex to a newer version.", core.getResourceStore().getStoredVersion()));
            return false;
        }

        return true;
    }
}
