/*
 * Wraps the state_item_layout view, whose root is itself a TextView, so no child views are bound
 * and the binding only exposes that root through getRoot. The inflate overloads inflate the layout
 * and pass the result to bind, which casts it.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.R;

public final class StateItemLayoutBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private StateItemLayoutBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static StateItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StateItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.state_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StateItemLayoutBinding bind(@NonNull View rootView) {
        // Explicit check despite the @NonNull annotation, so a null root fails here with the
        // message rootView instead of being stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any class other than TextView fails here with ClassCastException.
        return new StateItemLayoutBinding((TextView) rootView);
    }
}
