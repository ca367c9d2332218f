/*
 * Holds typed references to the views of the sign_up_credentials layout so callers need not look
 * them up again. Either inflate overload inflates the layout and hands the root to bind. bind
 * looks up six required children by id, stops at the first one that is absent, and otherwise
 * passes them all to the private constructor, which is the only way an instance is made. The root
 * RelativeLayout is stored twice, as the private rootView returned by getRoot and as the public
 * credentialsBackground. Every reference is final, so a binding stays tied to the one view tree it
 * was built from.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class SignUpCredentialsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as rootView, because bind casts the root once and passes it for both parameters.
     * A change made through either reference affects the same view.
     */
    @NonNull
    public final RelativeLayout credentialsBackground;

    @NonNull
    public final TextView credentialsCheers;

    @NonNull
    public final MaterialCardView credentialsConfirm;

    @NonNull
    public final IconicsImageView credentialsConfirmIcon;

    @NonNull
    public final CardViewEditText credentialsPassword;

    @NonNull
    public final TextView credentialsPasswordRequirements;

    @NonNull
    public final TextView credentialsTitle;

    /**
     * Private so that each instance comes from bind, which checks every looked-up child for null
     * before calling it.
     */
    private SignUpCredentialsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout credentialsBackground,
            @NonNull TextView credentialsCheers, @NonNull MaterialCardView credentialsConfirm,
            @NonNull IconicsImageView credentialsConfirmIcon,
            @NonNull CardViewEditText credentialsPassword,
            @NonNull TextView credentialsPasswordRequirements, @NonNull TextView credentialsTitle) {
        this.rootView = rootView;
        this.credentialsBackground = credentialsBackground;
        this.credentialsCheers = credentialsCheers;
        this.credentialsConfirm = credentialsConfirm;
        this.credentialsConfirmIcon = credentialsConfirmIcon;
        this.credentialsPassword = credentialsPassword;
        this.credentialsPasswordRequirements = credentialsPasswordRequirements;
        this.credentialsTitle = credentialsTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignUpCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignUpCredentialsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand below, so the parent, when
        // given, only supplies layout params to the root. If attachToParent is true, parent must
        // be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.sign_up_credentials, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignUpCredentialsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // Casting before the lookups means a root that is not a RelativeLayout fails with
            // ClassCastException before any child is searched.
            RelativeLayout credentialsBackground = (RelativeLayout) rootView;

            id = R.id.credentialsCheers;
            TextView credentialsCheers = ViewBindings.findChildViewById(rootView, id);
            if (credentialsCheers == null) {
                break missingId;
            }

            id = R.id.credentialsConfirm;
            MaterialCardView credentialsConfirm = ViewBindings.findChildViewById(rootView, id);
            if (credentialsConfirm == null) {
                break missingId;
            }

            id = R.id.credentialsConfirmIcon;
            IconicsImageView credentialsConfirmIcon = ViewBindings.findChildViewById(rootView, id);
            if (credentialsConfirmIcon == null) {
                break missingId;
            }

            id = R.id.credentialsPassword;
            CardViewEditText credentialsPassword = ViewBindings.findChildViewById(rootView, id);
            if (credentialsPassword == null) {
                break missingId;
            }

            id = R.id.credentialsPasswordRequirements;
            TextView credentialsPasswordRequirements = ViewBindings.findChildViewById(rootView, id);
            if (credentialsPasswordRequirements == null) {
                break missingId;
            }

            id = R.id.credentialsTitle;
            TextView credentialsTitle = ViewBindings.findChildViewById(rootView, id);
            if (credentialsTitle == null) {
                break missingId;
            }

            return new SignUpCredentialsBinding((RelativeLayout) rootView, credentialsBackground,
                    credentialsCheers, credentialsConfirm, credentialsConfirmIcon,
                    credentialsPassword, credentialsPasswordRequirements, credentialsTitle);
        }
        // Reached only through a break, when id still holds the first lookup that returned null.
        // For example, a missing credentialsConfirmIcon puts the resource name of
        // R.id.credentialsConfirmIcon into the message, and credentialsPassword and the later ids
        // are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
