/*
 * Binds the views of the bad-network screen layout to typed fields, so callers can reach them
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or pass bind a view tree they already hold. bind looks up each
 * child by ID in a fixed order and builds an instance only when all five are found. The root
 * layout is kept private and exposed through getRoot.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;

public final class BadNetworkScreenBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LottieAnimationView badNetworkAnimation;

    @NonNull
    public final TextView badNetworkCompanyName;

    @NonNull
    public final TextView badNetworkLoadingText1;

    @NonNull
    public final TextView badNetworkLoadingText2;

    @NonNull
    public final FrameLayout badNetworkLoadingTextContainer;

    private BadNetworkScreenBinding(@NonNull RelativeLayout rootView,
            @NonNull LottieAnimationView badNetworkAnimation,
            @NonNull TextView badNetworkCompanyName, @NonNull TextView badNetworkLoadingText1,
            @NonNull TextView badNetworkLoadingText2,
            @NonNull FrameLayout badNetworkLoadingTextContainer) {
        this.rootView = rootView;
        this.badNetworkAnimation = badNetworkAnimation;
        this.badNetworkCompanyName = badNetworkCompanyName;
        this.badNetworkLoadingText1 = badNetworkLoadingText1;
        this.badNetworkLoadingText2 = badNetworkLoadingText2;
        this.badNetworkLoadingTextContainer = badNetworkLoadingTextContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BadNetworkScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false means the root gets no layout params from a
        // parent and is not added to any view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BadNetworkScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the view manually below, so root stays the layout's
        // own root rather than the parent. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.bad_network_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BadNetworkScreenBinding bind(@NonNull View rootView) {
        // Holds the ID most recently looked up, so after a break it names the first missing view.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path below; the return
        // inside runs only when all five views are found.
        missingId: {
            id = R.id.badNetworkAnimation;
            LottieAnimationView badNetworkAnimation = ViewBindings.findChildViewById(rootView, id);
            if (badNetworkAnimation == null) {
                break missingId;
            }

            id = R.id.badNetworkCompanyName;
            TextView badNetworkCompanyName = ViewBindings.findChildViewById(rootView, id);
            if (badNetworkCompanyName == null) {
                break missingId;
            }

            id = R.id.badNetworkLoadingText1;
            TextView badNetworkLoadingText1 = ViewBindings.findChildViewById(rootView, id);
            if (badNetworkLoadingText1 == null) {
                break missingId;
            }

            id = R.id.badNetworkLoadingText2;
            TextView badNetworkLoadingText2 = ViewBindings.findChildViewById(rootView, id);
            if (badNetworkLoadingText2 == null) {
                break missingId;
            }

            id = R.id.badNetworkLoadingTextContainer;
            FrameLayout badNetworkLoadingTextContainer = ViewBindings.findChildViewById(rootView, id);
            if (badNetworkLoadingTextContainer == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a RelativeLayout; any other root
            // type throws ClassCastException here.
            return new BadNetworkScreenBinding((RelativeLayout) rootView, badNetworkAnimation,
                    badNetworkCompanyName, badNetworkLoadingText1, badNetworkLoadingText2,
                    badNetworkLoadingTextContainer);
        }
        // Turns the numeric ID into its resource name for the message; for example, if
        // badNetworkLoadingText1 is absent, id still holds R.id.badNetworkLoadingText1 and the
        // message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
