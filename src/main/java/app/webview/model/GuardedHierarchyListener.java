package app.webview.model;

import android.view.View;
import android.view.ViewGroup.OnHierarchyChangeListener;

// Wraps a listener and ignores re-entrant callbacks while one is being dispatched.
class GuardedHierarchyListener implements OnHierarchyChangeListener {
    private boolean addingChild;
    private OnHierarchyChangeListener delegate;
    private boolean removingChild;

    public GuardedHierarchyListener(OnHierarchyChangeListener delegate) {
        this.delegate = delegate;
    }

    public OnHierarchyChangeListener getDelegate() {
        return this.delegate;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (!addingChild) {
            addingChild = true;
            OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener.onChildViewAdded(parent, child);
            }

            // Not reset in a finally block, so an exception from the wrapped listener leaves adds
            // ignored from then on.
            addingChild = false;
        }

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (!removingChild) {
            removingChild = true;
            OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener.onChildViewRemoved(parent, child);
            }

            removingChild = false;
        }
    }
}
