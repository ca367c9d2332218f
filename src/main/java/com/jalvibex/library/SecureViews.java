package com.jalvibex.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * What must not appear in screenshots and video: fixed screen rectangles and views, whose
 * on-screen rectangles are taken at the moment of capture.
 */
public class SecureViews {
    private final List<Rect> rects = new ArrayList<>();
    private final List<WeakReference<View>> views = new ArrayList<>();

    public synchronized void addSecureRectangle(Rect rect) {
        if (rect != null) {
            rects.add(new Rect(rect));
        }
    }

    /**
     * Replaces the fixed rectangles; null leaves none.
     */
    public synchronized void setSecureRects(List<Rect> list) {
        rects.clear();
        if (list != null) {
            for (Rect rect : list) {
                addSecureRectangle(rect);
            }
        }
    }

    public synchronized void removeSecureRectangle(Rect rect) {
        rects.remove(rect);
    }

    public synchronized void removeAllSecureRectangles() {
        rects.clear();
    }

    /**
     * The flag says the SDK added the view itself rather than the app.
     */
    public synchronized void addSecureView(View view, boolean internal) {
        if (view != null && indexOf(view) < 0) {
            views.add(new WeakReference<>(view));
        }
    }

    /**
     * Hides the view of the layout with that id in the activity; false when it has none.
     */
    public boolean addSecureViews(int layoutId, Activity activity) {
        View view = activity.findViewById(layoutId);
        if (view == null) {
            return false;
        }
        addSecureView(view, false);
        return true;
    }

    /**
     * Hides the fragment's view; one not created yet can't be hidden.
     */
    public void addSecureView(Fragment fragment, Activity activity, boolean internal) {
        if (fragment != null && fragment.getView() != null) {
            addSecureView(fragment.getView(), internal);
        }
    }

    public void addSecureWebView(WebView webView) {
        addSecureView(webView, false);
    }

    public synchronized void removeSecureView(View view) {
        int i = indexOf(view);
        if (i >= 0) {
            views.remove(i);
        }
    }

    /**
     * The fixed rectangles and the screen rectangles of the secure views now shown.
     */
    public synchronized ArrayList<Rect> getAllSecureRectangles() {
        ArrayList<Rect> result = new ArrayList<>(rects);
        for (WeakReference<View> ref : views) {
            View view = ref.get();
            if (view != null && view.isShown()) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                result.add(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
            }
        }
        return result;
    }

    public void onActivityStarted(Activity activity) {
        refresh();
    }

    /**
     * The views of a destroyed activity are let go.
     */
    public synchronized void onActivityDestroyed(Activity activity) {
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i).get();
            if (view == null || view.getContext() == activity) {
                views.remove(i);
            }
        }
    }

    /**
     * Forgets views that no longer exist.
     */
    public synchronized void refresh() {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).get() == null) {
                views.remove(i);
            }
        }
    }

    private int indexOf(View view) {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).get() == view) {
                return i;
            }
        }
        return -1;
    }
}
