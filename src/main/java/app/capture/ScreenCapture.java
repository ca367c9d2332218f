package app.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexInternal;
import com.jalvibex.library.VideoInfo;
import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.data.NoVideoReason;

import java.lang.ref.WeakReference;

import app.log.Logger;
import app.log.MainThreadUtils;
import sysinfo.ActivityLifecycleCallbacks;

/**
 * Captures the screen of the activity on top: a screenshot when capture starts and each time
 * another activity comes up, with the secure rectangles painted over, kept as the last screenshot
 * for reports. Video frames need the native screen grabber; without it (see NativeLibraryLoader)
 * there is no video, which the session's no-video reason says.
 */
public class ScreenCapture {
    private static final String TAG = "ScreenCapture";
    private static ScreenCapture instance;

    public interface FrameCallback {
        void onCompleted(boolean withShakeDetector);
    }

    private FrameCallback callback;
    private WeakReference<Activity> activityRef;
    private volatile boolean running;
    private volatile boolean restartPending;

    private final ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (running) {
                activityRef = new WeakReference<>(activity);
                capture(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                activityRef = null;
            }
        }
    };

    public static synchronized ScreenCapture getInstance() {
        if (instance == null) {
            instance = new ScreenCapture();
        }
        return instance;
    }

    /**
     * A cold start: the next start begins a new video segment.
     */
    public void setRestartPending(boolean pending) {
        restartPending = pending;
    }

    public ActivityLifecycleCallbacks getActivityCallbacks() {
        return activityCallbacks;
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts capturing the activity (none for capture without video) and tells the callback when
     * capture runs.
     */
    public void start(final Activity activity, final VideoInfo videoInfo, final InternalVideoMode mode) {
        running = true;
        activityRef = activity == null ? null : new WeakReference<>(activity);
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JalvibexCore core = JalvibexCore.getInstance();
                if (mode.hasVideo() && !core.isNativeLoaded() && !core.getNoVideoReason().isStable()) {
                    core.setNoVideoReason(NoVideoReason.UnsupportedDevice);
                }
                if (activity != null) {
                    videoInfo.setScreenDensity(activity.getResources().getDisplayMetrics().density);
                    capture(activity);
                }
                restartPending = false;
                FrameCallback cb = callback;
                if (cb != null) {
                    cb.onCompleted(true);
                }
            }
        });
    }

    /**
     * Stops capturing; force also forgets the activity.
     */
    public void stop(boolean force) {
        running = false;
        if (force) {
            activityRef = null;
        }
    }

    /**
     * Takes a screenshot of the activity's window now; none for a secure activity or a window not
     * laid out yet. Returns it, also kept as the last screenshot.
     */
    public Bitmap capture(Activity activity) {
        try {
            if (activity == null || activity.getWindow() == null
                    || JalvibexInternal.isSecureActivity(activity.getClass().getName())) {
                return null;
            }
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            int[] origin = new int[2];
            root.getLocationOnScreen(origin);
            for (Rect secure : JalvibexCore.getInstance().getSecureViews().getAllSecureRectangles()) {
                Rect r = new Rect(secure);
                r.offset(-origin[0], -origin[1]);
                canvas.drawRect(r, paint);
            }
            JalvibexCore.getInstance().setLastScreenshot(bitmap);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to take a screenshot", e);
            return null;
        }
    }
}
