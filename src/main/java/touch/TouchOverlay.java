/*
 * Records the app's touches as begin, move and end events by putting a full-size transparent view
 * on started activity windows and on dialog windows found by polling. enableEvents schedules a 100
 * ms main-thread poll that reads the window list by reflection, tracks dialog count and focus, and
 * hooks a newly added window. Touches reach a TouchTracker through the overlay layout's dispatch
 * methods or through touch listeners. The tracker converts positions to scaled screen coordinates
 * and records them under increasing shared ids. The active flag gates all recording.
 */
package touch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.R;
import com.jalvibex.library.RequestPermissionsActivity;
import com.jalvibex.library.activity.EditScreenshotActivity;
import com.jalvibex.library.activity.FeedbackActivity;
import com.jalvibex.library.send.SendBundleActivity;
import com.jalvibex.library.serverapi.data.event.TouchEvent;
import com.jalvibex.library.serverapi.data.event.TraceEvent;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.util.gui.ViewUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tracking.EventRecorder;
import sysinfo.EventSourceBase;
import sysinfo.TraceEventSource;
import app.log.Logger;
import app.log.MainThreadUtils;
import app.log.Reflect;

public class TouchOverlay extends EventSourceBase implements TraceEventSource {

    private static final String TAG = "e";
    /**
     * Last touch id handed out, shared by every instance. It is written to settings on each
     * increment so a later instance can resume from it.
     */
    private static int touchIdCounter = 0;
    /**
     * Activities whose class name is listed get a plain View instead of an OverlayLayout, so their
     * touches are not routed through a tracker.
     */
    private static final List<String> ignoredActivityNames = new ArrayList<>(Arrays.asList(
                                                                                RequestPermissionsActivity.class.getName(),
                                                                                SendBundleActivity.class.getName(),
                                                                                EditScreenshotActivity.class.getName(),
                                                                                FeedbackActivity.class.getName()));

    /**
     * Transparent full-size child placed on top of a window root. It records each touch and drag,
     * then hands the event on to its siblings so the window underneath still works.
     */
    public class OverlayLayout extends FrameLayout {
        private final TouchTracker tracker;

        private final DragState dragState = new DragState();

        private final boolean dragging = false;
        private final int[] location = new int[2];
        /**
         * Set while a drag event is re-sent to the parent, so the copy that comes back down to
         * this view is refused instead of recursing.
         */
        private boolean redispatching = false;
        /**
         * Copy of the last cancelled motion event, used only to give the next drag event a tool
         * type. Any other motion event clears it.
         */
        private TouchInput lastTouch = null;

        public OverlayLayout(Context context) {
            this(context, null);
        }

        public OverlayLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            // The tracker registers a layout listener on this view, so the cached screen offset is
            // re-read after each layout change.
            tracker = new TouchTracker(this);
        }

        private boolean dispatchToChild(View child, MotionEvent ev) {
            // Skipping itself keeps the overlay, which is one of the parent's children, from
            // re-entering its own dispatchTouchEvent.
            if (child == this) {
                return false;
            }
            return child.dispatchTouchEvent(ev);
        }

        @Override
        public boolean dispatchDragEvent(DragEvent event) {
            final int action = event.getAction();

            // During redispatch the parent offers the event to its children again, this view among
            // them. Returning false here ends that loop.
            if (redispatching) {
                return false;
            }

            final ViewParent vp = getParent();
            // Without a ViewGroup parent there is nothing to forward to, so drag state is dropped
            // and the event declined.
            if (!(vp instanceof ViewGroup)) {
                dragState.clear();
                return false;
            }

            // When recording is off, the event takes the normal FrameLayout dispatch to this
            // layout's own children.
            if (!isActive(TouchOverlay.this)) {
                return super.dispatchDragEvent(event);
            }

            final ViewGroup parent = (ViewGroup) vp;

            dragState.reset();
            dragState.startX = event.getX();
            dragState.startY = event.getY();

            boolean result = false;

            try {
                // A null view means the tracker keeps whatever screen offset it last computed,
                // which is zero until a motion event has located the view.
                tracker.onTouchInput(new DragEventData(event, lastTouch), null);
                result = true;
            } catch(Exception | OutOfMemoryError e) {
                Logger.error(TouchOverlay.getTag(), "Failed to register drag event.", e);

                // If recording throws, the event still gets ordinary dispatch, so the drag is not
                // swallowed for the app.
                result = super.dispatchDragEvent(event);
            }

            // Location and drop events are passed on to the parent with this view collapsed
            if (action == DragEvent.ACTION_DRAG_LOCATION
                    || action == DragEvent.ACTION_DROP) {
                redispatching = true;

                // Setting right to left makes the width zero, so the parent's hit test at the drag
                // point finds the views underneath rather than the overlay. The old right edge is
                // restored straight after.
                final int oldRight = getRight();
                setRight(getLeft());

                result = parent.dispatchDragEvent(event);

                setRight(oldRight);
                redispatching = false;
            }

            // Only the final ended event empties the view set; every other drag event just resets.
            if (action == DragEvent.ACTION_DRAG_ENDED) {
                dragState.clear();
            }

            return result;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Returning false lets the parent go on offering the event to its other children
            // itself.
            if(!isActive(TouchOverlay.this)) {
                return false;
            }

            boolean isEventConsumed = false;
            try {
                // The touch is recorded before any forwarding, with this view passed so positions
                // get its screen offset.
                tracker.onTouchInput(new MotionEventInput(ev), this);
            } catch(Exception | OutOfMemoryError e) {
                Logger.error(TouchOverlay.getTag(), "Failed to register touch event.", e);

                return false;
            }

            if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // The event is copied with MotionEvent.obtain so the stored input does not depend
                // on the dispatched object after this call returns.
                lastTouch = new MotionEventInput(MotionEvent.obtain(ev));
            } else {
                lastTouch = null;
            }

            final ViewParent vp = getParent();
            // The result is true whenever a ViewGroup parent exists, even if no sibling consumed
            // the event. The overlay then stays the gesture's touch target, and the tracker sees
            // every later move and up.
            final boolean result = vp instanceof ViewGroup;
            if (vp instanceof ViewGroup) {
                final ViewGroup parent = (ViewGroup) vp;

                // FrameLayout draws later children on top, so they are tried from last to first.
                // Other layouts are tried in index order. The first child that consumes the event
                // stops the loop.
                if (parent instanceof FrameLayout) {
                    for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                        isEventConsumed = dispatchToChild(parent.getChildAt(i), ev);
                        if (isEventConsumed) {
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        isEventConsumed = dispatchToChild(parent.getChildAt(i), ev);
                        if (isEventConsumed) {
                            break;
                        }
                    }
                }

                // If no child consumed the event, the resumed activity's onTouchEvent gets it, as
                // happens when no view handles a touch.
                if (!isEventConsumed) {
                    Activity activity = getActivity(TouchOverlay.this);
                    if (activity != null) {
                        activity.onTouchEvent(ev);
                    }
                }
            }

            return result;
        }
    }

    private WeakReference<Activity> resumedActivity;

    private boolean active;
    /**
     * Set once Reflect classes a polling failure as unrecoverable. From then on every poll returns
     * at once.
     */
    private boolean failed;
    /**
     * Volatile because it can be set from one thread and read on the touch path on another.
     */
    private volatile TouchCallback callback;
    /**
     * Non-null while polling is scheduled. enableEvents checks it so polling is not scheduled
     * twice.
     */
    private ScheduledFuture updateTask;
    /**
     * Null until the first poll, so windows already present at the first poll are never treated as
     * newly added.
     */
    private Integer lastViewCount;
    /**
     * Count of TYPE_APPLICATION windows seen at the previous poll.
     */
    private int lastDialogCount;

    public TouchOverlay() {
        // The counter is seeded from settings only while it is still zero, so later instances keep
        // the in-memory value.
        if (touchIdCounter == 0) {
            touchIdCounter = JalvibexCore.getInstance().getSettings().getLastTouchId();
        }
    }

    public interface TouchCallback {

        /**
         * Receives true when a touch begins. When a touch ends, it receives whether any tracked
         * touch of that tracker is still open.
         */
        void onStateChanged(boolean active);
    }

    /**
     * Records only ACTION_DOWN and, 100 ms later, a synthetic up at the same place, so each tap
     * yields a begin and end pair whatever later events arrive. It returns false so the view's own
     * handling goes on.
     */
    public class TapTouchListener implements View.OnTouchListener {

        private TouchTracker tracker;

        public TapTouchListener(View view) {
            tracker = new TouchTracker(view);
        }

        @Override
        public boolean onTouch(View view, final MotionEvent event) {
            try {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    tracker.onTouchInput(new MotionEventInput(event), view);

                    final MotionEvent copy = MotionEvent.obtain(event);
                    // The copy's action becomes ACTION_UP with the original pointer index packed
                    // into the index bits. For ACTION_DOWN that index is 0, giving plain
                    // ACTION_UP, so the End branch finds the same pointer id.
                    copy.setAction(MotionEvent.ACTION_UP | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));

                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tracker.onTouchInput(new MotionEventInput(copy), view);
                            } catch (Exception | OutOfMemoryError e) {
                                Logger.error(getTag(), "Failed to register touch event.", e);
                            }
                        }
                    }, 100);
                }
            } catch(Exception | OutOfMemoryError e) {
                Logger.error(getTag(), "Failed to register touch event.", e);
            }

            return false;
        }
    }

    /**
     * Installed as a popup's touch interceptor. It records every event and returns false, so the
     * popup still handles the touch.
     */
    public class OverlayTouchListener implements View.OnTouchListener {

        private final TouchTracker tracker;

        public OverlayTouchListener(View view) {
            tracker = new TouchTracker(view);
        }

        @Override
        public boolean onTouch(View view, final MotionEvent event) {
            try {
                tracker.onTouchInput(new MotionEventInput(event), view);
            } catch(Exception | OutOfMemoryError e) {
                Logger.error(getTag(), "Failed to register touch event.", e);
            }

            return false;
        }
    }

    /**
     * Turns a stream of TouchInput samples from one view into recorded begin, move and end events,
     * keyed by pointer id in currentTouches. The view's screen offset is cached in location and
     * refreshed after layout changes. Trackers share the static id counter and the overlay's
     * callback.
     */
    public class TouchTracker {

        private boolean viewLocated;
        private final int[] location = new int[2];

        /**
         * Open touches by pointer id, each holding the last event recorded for that pointer. Move
         * compares against it to skip unchanged samples.
         */
        private final SparseArray<TouchEvent> currentTouches = new SparseArray<>();

        private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                viewLocated = false;
            }
        };

        public TouchTracker(View view) {
            // Removing before adding keeps this listener registered at most once on the view.
            view.removeOnLayoutChangeListener(layoutChangeListener);
            view.addOnLayoutChangeListener(layoutChangeListener);
        }

        /**
         * Unknown actions match no case and record nothing. v may be null, in which case the
         * cached offset is reused.
         */
        public void onTouchInput(TouchInput event, View v) {
            if (!isActive(TouchOverlay.this)) {
                return;
            }

            EventRecorder recorder = JalvibexCore.getInstance().getEventRecorder();

            locateView(v);

            TouchInput.TouchAction action = event.getAction();

            // Raw pixels plus the view's screen offset are divided by the screen scale. With scale
            // 2.0, raw x 301 in a view at screen x 100 records as round(401 / 2) = 201.
            float scale = JalvibexCore.getInstance().getDeviceInfo().getScreenScale(JalvibexCore.getInstance().getAppContext());
            boolean touchDetectionIsDisabled = JalvibexCore.getInstance().isTouchDetectionDisabled();
            // With detection disabled no new touch starts, but moves and ends of touches already
            // open are still recorded.
            if (action == TouchInput.TouchAction.Start && touchDetectionIsDisabled) return;

            switch (action) {
                case Start: {
                    handleBegin(event, scale, recorder);

                    break;
                }
                case Move: {
                    // Move samples carry every pointer, so each pointer is compared with its own
                    // stored event.
                    int n1 = event.getPointerCount();
                    for (int j = 0; j < n1; j++) {
                        int pid  = event.getPointerId(j);
                        int offsetId = pid;
                        TouchEvent originalEvent = currentTouches.get(offsetId);
                        if (originalEvent == null) {
                            if(touchDetectionIsDisabled) continue;
                            Logger.warn(
                                    getTag(),
                                    StringUtils.formatWithDefaultLocale(
                                            "Didn't find ACTION_DOWN event for ACTION_MOVE event with index = {0}, id = {1}",
                                            j,
                                            offsetId));
                            handleBegin(event, j, scale, recorder);
                            // handleBegin stores the new touch under the id of pointer j.
                            originalEvent = currentTouches.get(pid);
                        }

                        float force = event.getPressure(j);
                        int x = toX(event.getX(j), scale), y = toY(event.getY(j), scale);
                        float major = event.getToolMajor(j);
                        float minor = event.getToolMinor(j);
                        int type = TouchEvent.getTool(event.getToolType(j));

                        // A move is recorded only if position or tool changed, or force or a
                        // radius moved by at least 0.001. For example, force going from 0.5000 to
                        // 0.5004 alone records nothing. The stored event is then replaced, so the
                        // next comparison is against it.
                        if (originalEvent.x != x
                            || originalEvent.y != y
                            || originalEvent.tool != type
                            || Math.abs(originalEvent.force - force) >= 0.001f
                            || Math.abs(originalEvent.majorRadius - major) >= 0.001f
                            || Math.abs(originalEvent.minorRadius - minor) >= 0.001f) {
                            TouchEvent touchEvent = new TouchEvent(System.currentTimeMillis());
                            touchEvent.type = TouchEvent.Type.Move.toString();
                            touchEvent.id = originalEvent.id;
                            touchEvent.x = x;
                            touchEvent.y = y;
                            touchEvent.force = force;
                            touchEvent.tool = type;
                            touchEvent.majorRadius = major;
                            touchEvent.minorRadius = minor;

                            recorder.recordEvent(touchEvent);

                            currentTouches.put(offsetId, touchEvent);
                        }
                    }
                    break;
                }
                case End: {
                    // End concerns only the pointer at the action index; other pointers stay open.
                    int j = event.getActionIndex();

                    int pid  = event.getPointerId(j);
                    int offsetId = pid;
                    TouchEvent originalEvent = currentTouches.get(offsetId);
                    // An end for a pointer that never began, for example one pressed while
                    // detection was disabled, is dropped without a record.
                    if (originalEvent == null) {
                        break;
                    }

                    // The touch is removed before the callback, so the callback reports whether
                    // other touches remain.
                    currentTouches.remove(offsetId);

                    if (callback != null) {
                        callback.onStateChanged(currentTouches.size() > 0);
                    }

                    TouchEvent touchEvent = new TouchEvent(System.currentTimeMillis());
                    touchEvent.type = TouchEvent.Type.End.toString();
                    touchEvent.id = originalEvent.id;
                    touchEvent.x = toX(event.getX(j), scale);
                    touchEvent.y = toY(event.getY(j), scale);

                    fillEvent(event, j, touchEvent);

                    recorder.recordEvent(touchEvent);
                    break;
                }
            }
        }

        private int toX(float x, float scale) {
            // The view-relative coordinate plus the view's screen x, divided by scale and rounded
            // to the nearest integer.
            return Math.round((x + location[0]) / scale);
        }

        private int toY(float y, float scale) {
            return Math.round((y + location[1]) / scale);
        }

        private void handleBegin(TouchInput event, float scale, EventRecorder recorder) {
            handleBegin(event, event.getActionIndex(), scale, recorder);
        }

        /**
         * A fresh id is drawn for every begin. If the pointer id is already open, a warning is
         * logged and the new event replaces the old entry.
         */
        private void handleBegin(TouchInput event, int j, float scale, EventRecorder recorder) {

            int pid  = event.getPointerId(j);
            int offsetId = pid;
            TouchEvent originalEvent = currentTouches.get(offsetId);
            if (originalEvent != null) {
                Logger.warn(getTag(), "mCurrentTouches already contains key = " + offsetId);
            }

            TouchEvent touchEvent = new TouchEvent(System.currentTimeMillis());
            touchEvent.type = TouchEvent.Type.Begin.toString();

            int eventId = nextTouchId();
            touchEvent.id = Integer.toString(eventId);

            touchEvent.x = toX(event.getX(j), scale);
            touchEvent.y = toY(event.getY(j), scale);

            fillEvent(event, j, touchEvent);
            recorder.recordEvent(touchEvent);

            if (callback != null) {
                callback.onStateChanged(true);
            }

            currentTouches.put(offsetId, touchEvent);
        }

        private void locateView(View v) {
            // The screen position is read once and then reused until the layout listener clears
            // viewLocated. A null view leaves the previous offset in place.
            if (!viewLocated && v != null) {
                v.getLocationOnScreen(location);
                viewLocated = true;
            }
        }

        private void fillEvent(TouchInput event, int j, TouchEvent touchEvent) {
            // Pressure is capped at 1.0, so a reading of 1.3 records as 1.0.
            touchEvent.force = Math.min(1.0f, event.getPressure(j));
            touchEvent.majorRadius = event.getToolMajor(j);
            touchEvent.minorRadius = event.getToolMinor(j);
            touchEvent.setTool(event.getToolType(j));
        }
    }

    /**
     * Wraps from Integer.MAX_VALUE to 0 instead of overflowing to a negative value. Each new value
     * is written to settings before it is returned, so ids run 1, 2, … and then 0 after the
     * maximum.
     */
    private static int incrementTouchId() {
        if (touchIdCounter == Integer.MAX_VALUE) {
            touchIdCounter = 0;
        } else {
            touchIdCounter++;
        }

        JalvibexCore.getInstance().getSettings().setLastTouchId(touchIdCounter);

        return touchIdCounter;
    }

    /**
     * One poll pass. It reads the global window list by reflection, updates dialog and focus
     * state, and hooks the newest window when the list has grown since the last pass. Failures are
     * logged, and only unrecoverable ones disable later passes.
     */
    private void updateTouchesOverlay() {
        try {
            Activity resumedActivity = getResumedActivity();
            if (!ViewUtils.canBeUsed(resumedActivity)) {
                return;
            }

            if (failed) {
                return;
            }

            // On API 30 and later a UI context is used for WINDOW_SERVICE; earlier versions use
            // the application context.
            Context context = Build.VERSION.SDK_INT >= 30
                    ? JalvibexCore.getInstance().getUiContext()
                    : JalvibexCore.getInstance().getAppContext();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Field globalField = ViewReflection.getGlobalField(); // WindowManagerImpl->mGlobal
            Object windowManagerGlobalInstance = globalField.get(windowManager); // WindowManagerGlobal
            if (windowManagerGlobalInstance == null) {
                return;
            }

            List<?> resultList = ViewReflection.getViewList(windowManagerGlobalInstance);
            if (resultList == null) {
                return;
            }

            updateDialogState(resultList);

            // Growth is measured against the previous size, so 2 to 3 hooks the window at index 2.
            // If two windows appear between polls, only the last one is hooked.
            if (lastViewCount != null && resultList.size() > lastViewCount) {
                View view = (View) resultList.get(resultList.size() - 1);
                attachToDialog(view);
            }

            // Stored even when the list shrank, so a window added after a close is detected
            // relative to the new size.
            lastViewCount = resultList.size();
        } catch(Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to update touches overlay.", e);

            if (Reflect.isUnrecoverable(e)) {
                failed = true;
            }
        }
    }

    public static TouchCallback getCallback(TouchOverlay overlay) {
        return overlay.callback;
    }

    public static int nextTouchId() {
        return incrementTouchId();
    }

    public static Activity getActivity(TouchOverlay touchOverlay) {
        return touchOverlay.getResumedActivity();
    }

    /**
     * Every recording path checks this flag; enableEvents sets it and disableEvents clears it.
     */
    public static boolean isActive(TouchOverlay overlay) {
        return overlay.active;
    }

    public static String getTag() {
        return TAG;
    }

    public static void refresh(TouchOverlay touchOverlay) {
        touchOverlay.updateTouchesOverlay();
    }

    /**
     * Attached to activity overlays. On each layout with non-zero right and bottom edges, it
     * passes those edges to the system generator as the new size.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                if (right != 0 && bottom != 0) {
                    if (JalvibexCore.getInstance().getSystemGenerator() == null) {
                        Logger.warn(getTag(), "System generator is null in mLayoutChangeListener.onLayoutChange()");
                    } else {
                        JalvibexCore.getInstance().getSystemGenerator().onSizeChanged(right, bottom);
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                Logger.error(TAG, "Failed to handle onLayoutChange event.", e);
            }
        }
    };

    private Activity getResumedActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }

    /**
     * Stops recording and cancels polling without interrupting a pass already running. Overlays
     * already attached stay in place.
     */
    @Override
    public void disableEvents() {
        active = false;

        if (updateTask != null) {
            updateTask.cancel(false);
            updateTask = null;
        }
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds a match-parent transparent overlay under a fixed id unless the root already holds one.
     * plainView gives a non-tracking View. A root touch listener is added only for a fresh view
     * with addTouchListeners set. The size listener goes on only when addTouchListeners is false,
     * which is the activity case.
     */
    private void attachInvisibleView(ViewGroup root, boolean plainView, boolean addTouchListeners) {
        View view;

        int id = R.id.jalvibex_invisible_view;
        View v = root.findViewById(id);

        // View could be already attached to dialog
        if (v == null) {
            view = plainView ? new View(root.getContext()) : new OverlayLayout(root.getContext());

            view.setId(id);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            view.setBackgroundColor(JalvibexCore.getInstance().getAppContext().getResources().getColor(android.R.color.transparent));

            // addView appends the overlay as the last child, so in a FrameLayout root it is drawn
            // on top and offered touches first.
            root.addView(view);

            if (addTouchListeners) {
                // Dialog roots also get the tap listener on the root itself, alongside the
                // overlay.
                root.setOnTouchListener(new TapTouchListener(root));
            }
        } else {
            view = v;
        }

        if (!addTouchListeners) {
            view.removeOnLayoutChangeListener(layoutChangeListener);
            view.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private void attachToDialog(View dialogRoot) {
        // Windows without WindowManager layout params are ignored. Popups are tried first, and of
        // the rest only TYPE_APPLICATION ViewGroups get an overlay.
        if (!(dialogRoot.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }

        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) dialogRoot.getLayoutParams();

        // Popup windows on Android P and lower are tracked through their touch interceptor
        if (hookPopupInterceptor(dialogRoot)) {
            return;
        }

        if (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION
                && dialogRoot instanceof ViewGroup) {
            attachInvisibleView((ViewGroup) dialogRoot, false, true);
        }
    }

    @Override
    public void enableEvents() {
        // active is set before the early return, so calling again while already polling still
        // re-enables recording.
        active = true;

        if (updateTask != null) {
            return;
        }

        if (!JalvibexCore.getInstance().isOverlayPollingDisabled()) {
            // Polling starts at once and repeats every 100 ms. Each tick is posted to the main
            // thread because the pass reads and changes views. When polling is disabled in
            // settings, only overlays attached on activity start are used.
            updateTask = JalvibexCore.getInstance().getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    MainThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh(TouchOverlay.this);
                        }
                    });
                }
            }, 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Held weakly so a finished activity can be collected; getResumedActivity then returns
        // null.
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Every started activity gets an overlay on its decor view. Ignored activities get a plain
        // non-tracking view.
        ViewGroup activityRoot = (ViewGroup) activity.getWindow().getDecorView();
        boolean ignored = isIgnoredActivity(activity);

        attachInvisibleView(activityRoot, ignored, false);
    }

    private boolean isIgnoredActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        String className = activity.getClass().getName();

        return ignoredActivityNames.contains(className);
    }

    /**
     * Counts TYPE_APPLICATION windows among the roots and notes whether any root has window focus.
     * A drop from the last count marks a dialog close. If dialogs remain after the drop, the
     * second timestamp is marked too. For example, 2 to 1 marks both timestamps, while 1 to 0
     * marks only the first.
     */
    private void updateDialogState(List<?> views) {
        if (views == null) {
            return;
        }

        boolean hasFocus = false;
        int dialogCount = 0;
        for (Object root : views) {
            if (!(root instanceof View)) {
                continue;
            }

            View view = (View)root;

            if (!(view.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }

            hasFocus |= view.hasWindowFocus();

            WindowManager.LayoutParams lp = (WindowManager.LayoutParams)view.getLayoutParams();
            if (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                dialogCount++;
            }
        }

        if (lastDialogCount > dialogCount) {
            JalvibexCore.getInstance().appState.updateCloseDialogTimestamp();
        }

        if (dialogCount > 0 && lastDialogCount > dialogCount) {
            JalvibexCore.getInstance().appState.updateCloseNotOnlyDialogTimestamp();
        }

        JalvibexCore.getInstance().appState.setAppWindowHasFocus(hasFocus);

        lastDialogCount = dialogCount;
    }

    /**
     * Up to Android P, finds the PopupWindow owning a nested window root through its
     * outer-instance field. It installs an OverlayTouchListener unless one is already there. True
     * means the window is a popup and needs no overlay.
     */
    private boolean hookPopupInterceptor(View dialogRoot) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return  false;
        }

        String className = dialogRoot.getClass().getName();

        // Only nested classes hold a reference to an outer instance
        if (!className.contains("$")) {
            return false;
        }

        Object outerInstance;
        try {
            outerInstance = Reflect.getOuterInstanceField(dialogRoot).get(dialogRoot);

            if (outerInstance instanceof PopupWindow) {
                PopupWindow popupWindow = (PopupWindow)outerInstance;
                // Checking the current interceptor keeps the popup from being wrapped again on
                // later polls. Any other interceptor already set is replaced.
                if (!(ViewReflection.getTouchInterceptorField().get(popupWindow) instanceof OverlayTouchListener)) {
                    popupWindow.setTouchInterceptor(new OverlayTouchListener(dialogRoot));
                }

                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to get this$0 field for " + dialogRoot.getClass().getSimpleName(), e);
        }

        return false;
    }

    @Override
    public HashMap<String, TraceEvent> getTraceEvents() {
        // No trace events are produced by this source.
        return null;
    }
}
