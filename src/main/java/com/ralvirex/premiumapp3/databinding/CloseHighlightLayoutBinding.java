/*
 * Wraps an inflated close_highlight_layout whose root must be a FrameLayout and exposes that root.
 * Both inflate overloads end in bind, which only checks the view for null and casts it.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.R;

public final class CloseHighlightLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private CloseHighlightLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CloseHighlightLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so LayoutInflater has no parent to build layout params from and
        // the root's layout_ attributes are not applied.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CloseHighlightLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is passed as false so the call returns the layout's own root, not the
        // parent; when z is true the root is added by hand, which needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.close_highlight_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloseHighlightLayoutBinding bind(@NonNull View view) {
        // A null view ends in a NullPointerException with the message "rootView". A root that is
        // not a FrameLayout fails the cast with a ClassCastException.
        if (view != null) {
            return new CloseHighlightLayoutBinding((FrameLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
