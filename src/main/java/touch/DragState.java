/*
 * Per-overlay drag bookkeeping with weakly held views. reset() drops the current view, index and
 * flag but keeps the start point and the view set, and clear() also empties that set.
 */
package touch;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

final class DragState {
    private WeakReference<View> viewRef;
    public int index;
    public boolean active;
    public float startX;
    public float startY;

    private final WeakHashMap<View, Boolean> views = new WeakHashMap<>();

    public DragState() {
    }

    public void clear() {
        reset();
        views.clear();
        viewRef = null;
    }

    public void reset() {
        viewRef = null;
        index = 0;
        active = false;
    }
}
