/*
 * Captures an activity's view hierarchy as a tree of ViewTreeNode objects and records it as a
 * ViewTreeEvent. A capture runs on the main thread and starts from the activity's Window. Each
 * node holds its class names, a frame and a property map; the decor view tree is built by
 * recursion. When an AdditionalDataCapture handler is supplied, the event is recorded only after
 * the handler returns a JSON "managed" hierarchy, which is parsed and attached. Otherwise the
 * event is recorded at once, and the optional completion runnable runs after recording in both
 * paths.
 */
package app.viewtree;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;
import app.log.MainThreadUtils;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.AdditionalDataCapture;
import com.jalvibex.library.data.AdditionalDataCaptureCallback;
import com.jalvibex.library.serverapi.data.event.ViewTreeEvent;
import com.jalvibex.library.util.StringUtils;
import com.jalvibex.library.util.RectUtils;
import com.jalvibex.library.util.gui.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewTreeCapture {

    private static ViewTreeCapture instance;
    private static final String TAG = "d";

    private ViewTreeCapture() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Lazily creates the one shared instance. The method itself is synchronized, so concurrent
     * first calls cannot create two instances.
     */
    public static synchronized ViewTreeCapture getInstance() {
        if (instance == null) {
            synchronized (ViewTreeCapture.class) {
                if (instance == null)
                    instance = new ViewTreeCapture();
            }
        }

        return instance;
    }

    /**
     * Uses the wall-clock time at the moment of the call, so a capture started here never takes
     * the zero-timestamp fallback below.
     */
    public void captureViewTree(@NonNull final Activity activity,
                                @Nullable final AdditionalDataCapture additionalDataCapture) {
        long viewTreeTimeStamp = System.currentTimeMillis();

        captureViewTreeAt(activity, additionalDataCapture, null, viewTreeTimeStamp);
    }

    public void captureViewTreeAt(@NonNull final Activity activity,
                                  @Nullable final AdditionalDataCapture additionalDataCapture,
                                  @Nullable final Runnable onCaptureCompleted,
                                  final long timestamp) {
        // A timestamp of 0 means no time was given, so the recorder's current event time is used
        // instead; any non-zero value is kept as given.
        final long eventTime = (timestamp == 0) ? JalvibexCore.getInstance().getEventRecorder().getCurrentEventTime() : timestamp;

        // Building the tree reads view state, so the whole capture is handed to
        // MainThreadUtils.runOnMainThread.
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ViewTreeNode nativeViewTree = buildActivityTree(activity);

                // Nothing to record, exiting.
                if (nativeViewTree == null)
                    return;

                final ViewTreeEvent event = new ViewTreeEvent(eventTime);
                event.nativeViewTree = nativeViewTree;

                // A false result here only means no handler was given. In that case the event is
                // recorded and the completion runs directly. On true, the handler's callback takes
                // over both steps.
                if (!captureAdditionalData(ViewTreeCapture.this, additionalDataCapture, event, onCaptureCompleted)) {
                    // Additional data is not available at all, track an event.
                    JalvibexCore.getInstance().getEventRecorder().recordEvent(event);

                    if (onCaptureCompleted != null) {
                        onCaptureCompleted.run();
                    }
                }
            }
        });
    }

    /**
     * Static entry point that builds the native tree for an activity without recording anything;
     * returns null if the activity has no usable window.
     */
    public static ViewTreeNode captureActivity(@NonNull final ViewTreeCapture vth,
                                               @NonNull final Activity activity) {
        return vth.buildActivityTree(activity);
    }

    /**
     * Static wrapper around requestManagedHierarchy, so its result has the same meaning: false
     * only for a null handler.
     */
    public static boolean captureAdditionalData(@NonNull final ViewTreeCapture vth,
                                                @Nullable final AdditionalDataCapture managedBridge,
                                                @NonNull final ViewTreeEvent event,
                                                @Nullable final Runnable onComplete) {
        return vth.requestManagedHierarchy(managedBridge, event, onComplete);
    }

    /**
     * It does request managed hierarchy asynchronously.
     *
     * @param additionalDataCapture Must be not null, otherwise it returns false.
     * @param event                 Event which is to be notified about arrival of additional data.
     * @param onComplete            Will be called upon managed hierarchy arrival.
     * @return True if additional data are available.
     */
    private boolean requestManagedHierarchy(@Nullable final AdditionalDataCapture additionalDataCapture,
                                            @NonNull final ViewTreeEvent event,
                                            @Nullable final Runnable onComplete) {
        // A null handler returns false without posting anything, which tells the caller to record
        // the event itself.
        if (additionalDataCapture == null) {
            Logger.log(TAG, "Additional data capture handler not set. Exiting", true);
            return false;
        }

        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the request itself throws, the exception is only logged. The callback never
                // fires, so the event is not recorded and onComplete does not run.
                try {
                    additionalDataCapture.captureAdditionalData("vh", new AdditionalDataCaptureCallback() {
                        @Override
                        public void onAdditionalDataCaptured(@Nullable String json) {
                            // Null or empty JSON, JSON that parses to null, and parse errors are
                            // each logged. The event is still recorded, just without
                            // managedViewTree.
                            if (!StringUtils.isNullOrEmpty(json)) {
                                try {
                                    ViewTreeNode managedViewTree = ViewTreeNode.fromJson(json);

                                    if (managedViewTree != null) {
                                        event.managedViewTree = managedViewTree;
                                    } else {
                                        Logger.log(TAG, "Invalid JSON data received from additional data capture", true);
                                    }
                                } catch (Exception e) {
                                    Logger.log(TAG, "Failed to create managed hierarchy view. Error:\n" + e.getMessage(), true);
                                }
                            } else {
                                Logger.log(TAG, "Empty data returned from additional data capture", true);
                            }

                            // Reached on every callback path, so one callback invocation records
                            // the event exactly once.
                            JalvibexCore.getInstance().getEventRecorder().recordEvent(event);

                            if (onComplete != null) {
                                // The completion is posted through
                                // MainThreadUtils.runOnMainThread, because the callback may be
                                // invoked on another thread.
                                MainThreadUtils.runOnMainThread(onComplete);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.log(TAG, "Failed to request managed hierarchy view. Error:\n" + e.getMessage(), true);
                }
            }
        });

        return true;
    }

    /**
     * Any exception while reading the window or building the tree is logged, using the message or
     * toString() when there is none. Null is returned, which makes the caller skip recording.
     */
    private ViewTreeNode buildActivityTree(Activity activity) {
        if (activity != null) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    return buildWindowTree(window);
                }
            } catch (Exception e) {
                String message = e.getMessage();
                Log.e(TAG, (message == null ? e.toString() : message));
            }
        }

        return null;
    }

    /**
     * The window node has exactly one child, the decor view tree. Its frame starts at (0, 0) with
     * the decor view's size, unlike view nodes, which use screen coordinates.
     */
    private ViewTreeNode buildWindowTree(Window window) {
        ViewTreeNode windowTree = null;

        if (window != null) {
            windowTree = new ViewTreeNode();

            windowTree.setClassName(window.getClass().getName());

            Class<?> superClass = window.getClass().getSuperclass();
            if (superClass != null)
                windowTree.setSuperClassName(superClass.getName());

            View decorView = window.getDecorView();
            windowTree.setChildren(new ViewTreeNode[]{buildViewTree(decorView)});
            windowTree.setFrame(new FrameRect(0, 0, decorView.getWidth(), decorView.getHeight()));

            putWindowProperties(windowTree, window);
        }

        return windowTree;
    }

    /**
     * Properties put before a failure are kept. For example, if getAttributes throws, is_active
     * and is_floating still reach the node.
     */
    private void putWindowProperties(ViewTreeNode windowTree, Window window) {
        HashMap<String, Object> props = new HashMap<>();

        try {
            props.put("is_active", window.isActive());
            props.put("is_floating", window.isFloating());

            // Window.isWideColorGamut exists only from API 27 (O_MR1), so older devices omit
            // is_wide_color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                props.put("is_wide_color", window.isWideColorGamut());
            }

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                props.put("window_type", layoutParams.type);
                props.put("alpha", layoutParams.alpha);
                props.put("title", layoutParams.getTitle());
                props.put("flags", layoutParams.flags);
            }
        } catch (Exception e) {
            // Skip properties if window changes or whatever happens.
        }

        windowTree.setProperties(props);
    }

    /**
     * A null view yields a null node, so a child array can hold null entries.
     */
    private ViewTreeNode buildViewTree(View view) {
        if (view == null)
            return null;

        ViewTreeNode result = new ViewTreeNode();
        // Views without an id report View.NO_ID, stored as the string "-1".
        result.setId(String.valueOf(view.getId()));

        Class<? extends View> viewClass = view.getClass();
        Class<?> superClass = viewClass.getSuperclass();
        result.setClassName(viewClass.getName());

        if (superClass != null)
            result.setSuperClassName(superClass.getName());

        // The frame is the view's on-screen top-left corner plus its measured width and height,
        // not its position relative to the parent.
        int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);
        result.setFrame(new FrameRect(screenLocation[0], screenLocation[1], view.getWidth(), view.getHeight()));

        putViewProperties(view, result);

        // Recursion depth follows the hierarchy depth, one call per nested ViewGroup.
        if (view instanceof ViewGroup) {
            result.setChildren(buildChildTrees((ViewGroup)view));
        }

        return result;
    }

    private ViewTreeNode[] buildChildTrees(ViewGroup view) {
        int childCount = view.getChildCount();

        List<ViewTreeNode> treesList = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            treesList.add(buildViewTree(view.getChildAt(i)));
        }

        // The array keeps child index order and has exactly childCount entries.
        ViewTreeNode[] result = treesList.toArray(new ViewTreeNode[0]);
        return result;
    }

    private void putViewProperties(View view, ViewTreeNode viewTree) {
        HashMap<String, Object> props = new HashMap<String, Object>();

        // isShown is false if this view or any ancestor is not visible, so "hidden" can be true
        // for a VISIBLE view.
        props.put("hidden", !view.isShown());
        props.put("alpha", view.getAlpha());
        props.put("focusable", view.isFocusable());
        props.put("visibility", view.getVisibility());
        props.put("enabled", view.isEnabled());
        props.put("opaque", view.isOpaque());
        props.put("selected", view.isSelected());
        props.put("activated", view.isActivated());
        props.put("layer_type", view.getLayerType());
        props.put("hw_accelerated", view.isHardwareAccelerated());

        // Clip bounds are non-null only when set explicitly on the view. Without them,
        // clip_to_bounds reports whether the parent ViewGroup clips its children, or false for a
        // non-ViewGroup parent.
        Rect clipBounds = view.getClipBounds();
        if (clipBounds != null) {
            props.put("clip_to_bounds", true);

            // locationOnScreen is filled but not used; clip bounds are stored in the view's own
            // coordinates after RectUtils.normalized.
            int[] locationOnScreen = new int[2];
            view.getLocationOnScreen(locationOnScreen);
            Rect adjustedClipBounds = RectUtils.normalized(clipBounds);
            props.put("clip_bounds", adjustedClipBounds);
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup)parent;
                props.put("clip_to_bounds", parentGroup.getClipChildren());
            } else {
                props.put("clip_to_bounds", false);
            }
        }

        Rect frame = new Rect();
        // This is the visible display frame of the whole window, so it is the same for every view
        // in one capture.
        view.getWindowVisibleDisplayFrame(frame);
        Rect adjustedFrame = RectUtils.normalized(frame);
        props.put("frame", adjustedFrame);

        // Stored as [width, height].
        props.put("min_size", new int[] { view.getMinimumWidth(), view.getMinimumHeight() });

        Integer backgroundColor = null;

        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            // Only ColorDrawable and RippleDrawable backgrounds yield a color; any other drawable
            // type leaves background_color out. For ripples, Color.WHITE is passed to
            // ViewUtils.getBackgroundColor as the default.
            if (backgroundDrawable instanceof ColorDrawable) {
                ColorDrawable backgroundColorDrawable = (ColorDrawable)backgroundDrawable;
                backgroundColor = backgroundColorDrawable.getColor();
            } else if (backgroundDrawable instanceof RippleDrawable) {
                RippleDrawable rippleDrawable = (RippleDrawable)backgroundDrawable;
                backgroundColor = ViewUtils.getBackgroundColor(rippleDrawable, Color.WHITE);
            }
        }

        if (backgroundColor != null) {
            // The ARGB int is split into bytes; the mask drops sign bits that the arithmetic shift
            // copies in for alpha values above 0x7F. For example, 0x80FF0000 gives a=0x80, r=0xFF,
            // g=0, b=0.
            int a = (backgroundColor >> 24) & 0xFF;
            int r = (backgroundColor >> 16) & 0xFF;
            int g = (backgroundColor >> 8) & 0xFF;
            int b = (backgroundColor) & 0xFF;

            // Written in RRGGBBAA order with alpha last, so the example above becomes "#FF000080".
            String colorString = String.format("#%02X%02X%02X%02X", r, g, b, a);
            props.put("background_color", colorString);
        }

        Object tag = view.getTag();
        if (tag != null) {
            String tagString = tag.toString();
            // Tags whose toString() is 100 characters or longer are left out entirely, not
            // truncated.
            if (tagString.length() < 100) {
                props.put("tag", tagString);
            }
        }

        // Stored in top, right, bottom, left order.
        props.put("paddings", new int[] { view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom(), view.getPaddingLeft() });

        viewTree.setProperties(props);
    }
}
