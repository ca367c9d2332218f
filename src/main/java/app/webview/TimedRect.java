package app.webview;

import android.graphics.Rect;

import com.jalvibex.library.util.DeviceInfoProvider;

import java.util.List;

/**
 * Where a tracked view (by its index) was on screen from a moment on.
 */
public class TimedRect {
    public final long timestamp;
    public final Rect rect;
    public final int viewIndex;
    public boolean isLast;

    public TimedRect(long timestamp, Rect rect, int viewIndex) {
        this.timestamp = timestamp;
        this.rect = rect;
        this.viewIndex = viewIndex;
    }

    /**
     * Adds to out the regions of the view selected (all views for a negative selector) that held
     * between from and to, the one in force at from included; each is cut to clip and moved by
     * the viewport's offset when those are given. With none, the fallback is taken when given.
     */
    public static void collect(List<TimedRect> regions, Rect clip, TimedRect fallback, long from, long to,
                               int selector, List<TimedRect> out, DeviceInfoProvider.Viewport viewport) {
        TimedRect inForce = null;
        for (TimedRect region : regions) {
            if (selector >= 0 && region.viewIndex != selector || region.timestamp > to) {
                continue;
            }
            if (region.timestamp < from) {
                inForce = region;
                continue;
            }
            out.add(adjust(region, clip, viewport));
        }
        if (inForce != null) {
            out.add(0, adjust(inForce, clip, viewport));
        } else if (fallback != null && out.isEmpty()) {
            out.add(adjust(fallback, clip, viewport));
        }
    }

    private static TimedRect adjust(TimedRect region, Rect clip, DeviceInfoProvider.Viewport viewport) {
        Rect rect = new Rect(region.rect);
        if (viewport != null) {
            rect.offset(-viewport.x, -viewport.y);
        }
        if (clip != null && !rect.intersect(clip)) {
            rect.setEmpty();
        }
        TimedRect result = new TimedRect(region.timestamp, rect, region.viewIndex);
        result.isLast = region.isLast;
        return result;
    }

    /**
     * The smallest rect holding them all; null for none.
     */
    public static Rect union(List<TimedRect> regions) {
        Rect result = null;
        for (TimedRect region : regions) {
            if (result == null) {
                result = new Rect(region.rect);
            } else {
                result.union(region.rect);
            }
        }
        return result;
    }
}
