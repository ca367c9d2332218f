package app.webview;

import android.graphics.Rect;
import android.view.View;

import com.jalvibex.library.util.DeviceInfoProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows where a view sits on screen over time: each layout of the container adds a region
 * (stamped, with the view's index) to the region list. Subclasses say which parts of the view
 * are to be hidden (getRegions) and when scroll, zoom and focus changes may be recorded.
 */
public abstract class ViewTrackerBase {
    private static final int MAX_REGIONS = 32;

    protected final WeakReference<View> containerRef;
    protected final WeakReference<View> overlayRef;
    protected final boolean legacy;
    private final List<TimedRect> regionList = new ArrayList<>();
    private int index;

    public ViewTrackerBase(View container, View overlay, boolean legacy) {
        containerRef = new WeakReference<>(container);
        overlayRef = new WeakReference<>(overlay);
        this.legacy = legacy;
        if (container != null) {
            container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!isViewEligible(v)) {
                        return;
                    }
                    int[] at = new int[2];
                    v.getLocationOnScreen(at);
                    onRegionChanged(new TimedRect(System.currentTimeMillis(),
                            new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()), index));
                    syncWebViewBounds(oldLeft, oldTop, oldRight, oldBottom, left, top, right, bottom);
                    syncScrollIfLegacy();
                }
            });
        }
    }

    /**
     * Platforms without scroll listeners record the scroll position here.
     */
    public void syncScrollIfLegacy() {
    }

    public boolean allowScroll(long time) { return true; }
    public boolean allowZoom(long time) { return true; }
    public boolean allowFocus(long time) { return true; }

    public boolean isViewEligible(View view) {
        return view != null;
    }

    /**
     * The regions to hide at that time.
     */
    public abstract List<TimedRect> getRegions(int selector, DeviceInfoProvider.Viewport viewport, long now);

    /**
     * The view moved; the oldest regions go when there are too many.
     */
    public void onRegionChanged(TimedRect switchedTo) {
        synchronized (regionList) {
            regionList.add(switchedTo);
            if (regionList.size() > MAX_REGIONS) {
                regionList.remove(0);
            }
        }
    }

    /**
     * The tracked view's index among its siblings changed.
     */
    public void onIndexChanged(int index) {
        this.index = index;
    }

    /**
     * The container's bounds changed from the old to the new ones.
     */
    public void syncWebViewBounds(int oldLeft, int oldTop, int oldRight, int oldBottom, int newLeft, int newTop, int newRight, int newBottom) {
    }

    public List<TimedRect> getRegionList() {
        return regionList;
    }
}
