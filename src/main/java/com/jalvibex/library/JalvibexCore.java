package com.jalvibex.library;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.jalvibex.library.activity.EditScreenshotActivity;
import com.jalvibex.library.activity.FeedbackActivity;
import com.jalvibex.library.data.DiskMemoryLevel;
import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.data.JalvibexAppearance;
import com.jalvibex.library.data.NoVideoReason;
import com.jalvibex.library.feedback.OnNewFeedbackListener;
import com.jalvibex.library.resourcestore.ResourceStore;
import com.jalvibex.library.send.SendBundleActivity;
import com.jalvibex.library.serverapi.data.event.TraceEvent;
import com.jalvibex.library.util.DeviceInfoProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import app.log.IntSize;
import app.viewtree.ViewTreeCapture;
import crash.CrashHandler;
import sysinfo.ActivityTracker;
import sysinfo.EventListener;
import sysinfo.SystemInfoPoller;
import sysinfo.TraceEventSource;
import touch.TouchOverlay;
import tracking.EventRecorder;

/**
 * The SDK's state: settings of the launch, the recorder, sessions, secure views, the reporter's
 * email and custom attributes, and the parts recording is made of. The parts that need no
 * application exist from the start; settings and the stored state come with initialize().
 */
public class JalvibexCore {
    private static volatile JalvibexCore instance;

    /**
     * The SDK's own screens, which are never captured.
     */
    public static final Collection<Class<?>> ignoredActivities = Arrays.<Class<?>>asList(
            FeedbackActivity.class, SendBundleActivity.class, EditScreenshotActivity.class);

    private final EventRecorder eventRecorder = new EventRecorder();
    private final SessionManager sessionManager = new SessionManager();
    private final SecureViews secureViews = new SecureViews();
    private final DialogState dialogState = new DialogState();
    private final ViewHierarchyManager viewHierarchyManager = new ViewHierarchyManager();
    private final ReportNotification notificationManager = new ReportNotification();
    private final FeedbackHandler feedbackHandler = new FeedbackHandler();
    private final VideoInfo videoInfo = new VideoInfo();
    private final DisplayInfo displayInfo = new DisplayInfo();
    private final Settings settings = new Settings();
    private final DeviceInfoProvider deviceInfo = new DeviceInfoProvider();
    private final CrashHandler crashHandler = new CrashHandler();
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private final Map<String, Object> eventsState = new ConcurrentHashMap<>();
    private final JalvibexAppearance appearance = new JalvibexAppearance();
    public final AppState appState = new AppState();

    private ScheduledExecutorService scheduledExecutor;
    private volatile Config config;
    private volatile ResourceStore resourceStore;
    private Application application;
    private Context appContext;
    private volatile String email;
    private volatile NoVideoReason noVideoReason = NoVideoReason.RecordingNotStarted;
    private TouchOverlay touchOverlay;
    private volatile Bitmap lastScreenshot;
    private LaunchOptions launchOptions;
    private HashMap<String, Object> options;
    private volatile boolean paused;
    private volatile boolean active;
    private volatile boolean inBackground;
    private volatile boolean serviceMode;
    private SystemInfoPoller systemInfoPoller;
    private ActivityTracker activityTracker;
    private String appToken;
    private String buildUuid;
    private String launchUuid;
    private boolean nativeLoaded;
    private boolean ndkInterceptLoaded;
    private InternalVideoMode videoMode = InternalVideoMode.None;
    private SystemGenerator systemGenerator;
    private long lastCheckpoint;

    public static JalvibexCore getInstance() {
        if (instance == null) {
            synchronized (JalvibexCore.class) {
                if (instance == null) {
                    instance = new JalvibexCore();
                }
            }
        }
        return instance;
    }

    /**
     * The option's value when it is a Boolean, else the default.
     */
    public static boolean getBooleanOption(HashMap<String, Object> options, String key, Boolean def) {
        Object value = options == null ? null : options.get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /**
     * Reads the settings from the options, opens the stored state and starts a launch id. The
     * token is kept as given; whether one may launch with it is the caller's check.
     */
    public void initialize(Application application, HashMap<String, Object> options, String token) {
        setApplication(application);
        this.options = options;
        config = new Config(options);
        resourceStore = new ResourceStore(application);
        appToken = token;
        launchUuid = UUID.randomUUID().toString();
        videoMode = config.isVideoEnabled() ? InternalVideoMode.Video : InternalVideoMode.None;
        systemGenerator = new SystemGenerator();
    }

    /**
     * The upload server turned this app off (see ResourceStore.isDisabled).
     */
    public boolean isLaunchForbidden() {
        return resourceStore != null && resourceStore.isDisabled();
    }

    /**
     * Undoes initialize() after a refused launch.
     */
    public void cleanUp() {
        config = null;
        resourceStore = null;
        systemGenerator = null;
        videoMode = InternalVideoMode.None;
    }

    public void onLaunched() {
        active = true;
    }

    public void setApplication(Application application) {
        this.application = application;
        appContext = application == null ? null : application.getApplicationContext();
    }

    public Context getAppContext() { return appContext; }

    /**
     * The activity on top when there is one (window services need it from API 30), else the app.
     */
    public Context getUiContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : appContext;
    }

    public Activity getCurrentActivity() {
        return activityTracker == null ? null : activityTracker.getActivity();
    }

    public void setActivityTracker(ActivityTracker tracker) { activityTracker = tracker; }

    public Config getConfig() { return config; }
    public ResourceStore getResourceStore() { return resourceStore; }
    public EventRecorder getEventRecorder() { return eventRecorder; }
    public SessionManager getSessionManager() { return sessionManager; }
    public SecureViews getSecureViews() { return secureViews; }
    public DialogState getDialogState() { return dialogState; }
    public ViewHierarchyManager getViewHierarchyManager() { return viewHierarchyManager; }
    public ReportNotification getNotificationManager() { return notificationManager; }
    public FeedbackHandler getFeedbackHandler() { return feedbackHandler; }
    public VideoInfo getVideoInfo() { return videoInfo; }
    public DisplayInfo getDisplayInfo() { return displayInfo; }
    public Settings getSettings() { return settings; }
    public DeviceInfoProvider getDeviceInfo() { return deviceInfo; }
    public CrashHandler getCrashHandler() { return crashHandler; }
    public SystemGenerator getSystemGenerator() { return systemGenerator; }

    public synchronized ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "jalvibex-worker");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return scheduledExecutor;
    }

    /**
     * How the video is encoded now: the screen scaled to 1/2, the configured frame rate, and a
     * frame at least every second.
     */
    public VideoSettings getVideoSettings() {
        android.util.DisplayMetrics metrics = appContext == null ? null : appContext.getResources().getDisplayMetrics();
        int w = metrics == null ? 720 : metrics.widthPixels, h = metrics == null ? 1280 : metrics.heightPixels;
        return new VideoSettings(new IntSize(w / 2 & ~1, h / 2 & ~1), config == null ? 5 : config.getFrameRate(), 1000L);
    }

    /**
     * Whether the launch options say the SDK runs inside a wrapper of that type (e.g. "unity").
     */
    public boolean isWrapperType(String type) {
        Object info = options == null ? null : options.get("wrapper_info");
        return info instanceof Map && type.equals(((Map<?, ?>) info).get("type"));
    }

    /**
     * A new id for a report.
     */
    public String getUuid() { return UUID.randomUUID().toString(); }
    public String getLaunchUuid() { return launchUuid; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    /**
     * A null value removes the attribute.
     */
    public void setAttribute(String name, Object value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public Object getAttribute(String name) { return name == null ? null : attributes.get(name); }
    public HashMap<String, Object> getAttributes() { return new HashMap<>(attributes); }
    public void clearAttributes() { attributes.clear(); }

    public NoVideoReason getNoVideoReason() { return noVideoReason; }
    public void setNoVideoReason(NoVideoReason reason) { noVideoReason = reason; }

    public TouchOverlay getTouchOverlay() { return touchOverlay; }
    public void setTouchOverlay(TouchOverlay overlay) { touchOverlay = overlay; }

    /**
     * The last screenshot taken, null when there is none or it was recycled after a report.
     */
    public Bitmap getLastScreenshot() {
        Bitmap bitmap = lastScreenshot;
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }
    public void setLastScreenshot(Bitmap bitmap) { lastScreenshot = bitmap; }

    public JalvibexAppearance getAppearance() { return appearance; }

    /**
     * Launched, recording, and not paused by the app.
     */
    public boolean isResumed() { return active && !paused; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public void setActive(boolean active) { this.active = active; }
    public void setInBackground(boolean inBackground) { this.inBackground = inBackground; }
    public boolean isInBackground() { return inBackground; }
    public void setServiceMode(boolean serviceMode) { this.serviceMode = serviceMode; }

    public void setLaunchOptions(LaunchOptions options) { launchOptions = options; }

    /**
     * The trace values every source reported last (see JalvibexInternal's provider).
     */
    public void setEventsState(HashMap<String, TraceEvent> state) {
        eventsState.clear();
        eventsState.putAll(state);
    }

    public SystemInfoPoller getSystemInfoPoller() { return systemInfoPoller; }
    public void setSystemInfoPoller(SystemInfoPoller poller) { systemInfoPoller = poller; }

    public String getAppToken() { return appToken; }
    public void setAppToken(String token) { appToken = token; }
    public String getBuildUuid() { return buildUuid; }
    public void setBuildUuid(String uuid) { buildUuid = uuid; }

    public void setNativeLibrariesState(boolean nativeLoaded, boolean ndkInterceptLoaded) {
        this.nativeLoaded = nativeLoaded;
        this.ndkInterceptLoaded = ndkInterceptLoaded;
    }

    /**
     * The native screen grabber and encoder helpers were loaded; without them there is no video.
     */
    public boolean isNativeLoaded() { return nativeLoaded; }

    public InternalVideoMode getVideoMode() { return videoMode; }

    /**
     * Keeps the state events (such as "app_state") the recorder reports.
     */
    public EventListener getEventListener() {
        return new EventListener() {
            @Override
            public void onEvent(String event, Object value) {
                if (event != null && value != null) {
                    eventsState.put(event, value);
                }
            }
        };
    }

    /**
     * The upload server said this SDK version is no longer taken.
     */
    public boolean isVersionTooOld() {
        return resourceStore != null && resourceStore.isVersionTooOld();
    }

    /**
     * Low when less than 50 MB are free where sessions are stored.
     */
    public DiskMemoryLevel getDiskMemoryLevel() {
        if (appContext == null) {
            return DiskMemoryLevel.Normal;
        }
        return appContext.getFilesDir().getUsableSpace() < 50L * 1024 * 1024 ? DiskMemoryLevel.Low : DiskMemoryLevel.Normal;
    }

    /**
     * The crash handler is busy with a crash.
     */
    public boolean isDuringCrashLaunch() { return crashHandler.isHandlingCrash(); }

    public void setLastCheckpoint(long time) { lastCheckpoint = time; }

    public boolean isTouchDetectionDisabled() { return config == null || config.isTouchDetectionDisabled(); }
    public boolean isOverlayPollingDisabled() { return config == null || config.isOverlayPollingDisabled(); }

    /**
     * Whether the report dialog is on screen.
     */
    public static class DialogState {
        private volatile boolean shown;

        public boolean isShown() { return shown; }
        public void setShown(boolean shown) { this.shown = shown; }
    }

    /**
     * Captures the view tree of each activity as it starts, when view trees are captured.
     */
    public static class ViewHierarchyManager {
        public interface ActivityListener {
            void onActivityStarted(Activity activity);
        }

        private final ActivityListener activityListener = new ActivityListener() {
            @Override
            public void onActivityStarted(Activity activity) {
                Config config = getInstance().getConfig();
                if (config != null && config.isViewTreeCaptureEnabled()) {
                    checkHierarchy(activity);
                }
            }
        };

        public ActivityListener getActivityListener() { return activityListener; }

        public void checkHierarchy(Activity activity) {
            ViewTreeCapture.getInstance().captureViewTree(activity, null);
        }
    }

    /**
     * The notification that offers to report a problem while the app is open.
     */
    public static class ReportNotification {
        private static final int ID = 0x4A4C56;
        private static final String CHANNEL = "jalvibex";

        public void showNotification(Context context) {
            android.app.NotificationManager nm = manager(context);
            if (nm == null) {
                return;
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Bug reports", android.app.NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            PendingIntent open = PendingIntent.getActivity(context, 0,
                    new android.content.Intent(context, SendBundleActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_IMMUTABLE);
            nm.notify(ID, builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
                    .setContentTitle("Report a problem")
                    .setContentText("Tap to send a report with what just happened")
                    .setContentIntent(open)
                    .setOngoing(true)
                    .build());
        }

        public void hideNotification(Context context) {
            android.app.NotificationManager nm = manager(context);
            if (nm != null) {
                nm.cancel(ID);
            }
        }

        private static android.app.NotificationManager manager(Context context) {
            return context == null ? null : (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * The feedback chat: the greeting it opens with and who hears of new messages.
     */
    public static class FeedbackHandler implements TraceEventSource {
        private volatile String greeting;
        private volatile OnNewFeedbackListener listener;

        public void setDefaultGreeting(String greeting) { this.greeting = greeting; }
        public String getDefaultGreeting() { return greeting; }
        public void setListener(OnNewFeedbackListener listener) { this.listener = listener; }

        @Override public void enableEvents() { }
        @Override public void disableEvents() { }
        @Override public HashMap<String, TraceEvent> getTraceEvents() { return null; }
    }

    public static class DisplayInfo {
        /**
         * Pixels per density-independent pixel of the activity's display.
         */
        public float getScaleFor(Activity activity) {
            return activity == null ? 1f : activity.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Values kept across overlays, such as the last touch id given out.
     */
    public static class Settings {
        private volatile int lastTouchId;

        public int getLastTouchId() { return lastTouchId; }
        public void setLastTouchId(int id) { lastTouchId = id; }
    }

    /**
     * Records the app window's size as the "screen_size" trace when it changes.
     */
    public class SystemGenerator {
        public void onSizeChanged(int width, int height) {
            eventRecorder.recordTrace("screen_size", new TraceEvent().withValue(width + "x" + height));
        }
    }

    /**
     * When dialogs were last closed, and whether an app window has focus.
     */
    public static class AppState {
        public volatile long closeDialogTime;
        public volatile long closeNotOnlyDialogTime;
        public volatile boolean appWindowHasFocus;

        public void updateCloseDialogTimestamp() { closeDialogTime = System.currentTimeMillis(); }
        public void updateCloseNotOnlyDialogTimestamp() { closeNotOnlyDialogTime = System.currentTimeMillis(); }
        public void setAppWindowHasFocus(boolean focus) { appWindowHasFocus = focus; }
    }
}
