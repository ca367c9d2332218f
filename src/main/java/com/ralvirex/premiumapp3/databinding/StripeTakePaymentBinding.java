/*
 * Wraps the stripe_take_payment layout and keeps only its root FrameLayout, with no child ids
 * looked up. inflate builds the tree and defers to bind, and getRoot returns that same
 * FrameLayout.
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

public final class StripeTakePaymentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private StripeTakePaymentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StripeTakePaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StripeTakePaymentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root to the parent only when asked, so a true
        // attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.stripe_take_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StripeTakePaymentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class fails here with ClassCastException.
        return new StripeTakePaymentBinding((FrameLayout) rootView);
    }
}
