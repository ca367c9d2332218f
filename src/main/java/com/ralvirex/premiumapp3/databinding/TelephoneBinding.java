/*
 * Binds the views of the telephone layout. The inflate overloads inflate it and call bind, which
 * looks up seven required children of the root by id in a fixed order and builds the binding only
 * if all are present. One child is passed to DialCodeContainerBinding.bind and exposed as that
 * nested binding instead of as a raw view. The root RelativeLayout serves as both the private
 * rootView and the public telephoneBackground, and every field is final once bind returns.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;

public final class TelephoneBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Alias of rootView, since both come from the same cast in bind.
     */
    @NonNull
    public final RelativeLayout telephoneBackground;

    @NonNull
    public final Button telephoneConfirm;

    @NonNull
    public final MaterialCardView telephoneCountryContainer;

    @NonNull
    public final ProgressBar telephoneCountryProgressBar;

    @NonNull
    public final TextView telephoneDescription;

    /**
     * A nested binding, not a View, built from the view found under
     * R.id.telephoneDialCodeContainer. Its children are reached through the nested binding's own
     * fields.
     */
    @NonNull
    public final DialCodeContainerBinding telephoneDialCodeContainer;

    @NonNull
    public final EditText telephoneInput;

    @NonNull
    public final TextView telephoneTitle;

    /**
     * Receives the nested binding already built, so the constructor itself does no lookups.
     */
    private TelephoneBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout telephoneBackground, @NonNull Button telephoneConfirm,
            @NonNull MaterialCardView telephoneCountryContainer,
            @NonNull ProgressBar telephoneCountryProgressBar,
            @NonNull TextView telephoneDescription,
            @NonNull DialCodeContainerBinding telephoneDialCodeContainer,
            @NonNull EditText telephoneInput, @NonNull TextView telephoneTitle) {
        this.rootView = rootView;
        this.telephoneBackground = telephoneBackground;
        this.telephoneConfirm = telephoneConfirm;
        this.telephoneCountryContainer = telephoneCountryContainer;
        this.telephoneCountryProgressBar = telephoneCountryProgressBar;
        this.telephoneDescription = telephoneDescription;
        this.telephoneDialCodeContainer = telephoneDialCodeContainer;
        this.telephoneInput = telephoneInput;
        this.telephoneTitle = telephoneTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TelephoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TelephoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params here. Attachment happens in the next step and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.telephone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TelephoneBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            RelativeLayout telephoneBackground = (RelativeLayout) rootView;

            id = R.id.telephoneConfirm;
            Button telephoneConfirm = ViewBindings.findChildViewById(rootView, id);
            if (telephoneConfirm == null) {
                break missingId;
            }

            id = R.id.telephoneCountryContainer;
            MaterialCardView telephoneCountryContainer = ViewBindings.findChildViewById(rootView, id);
            if (telephoneCountryContainer == null) {
                break missingId;
            }

            id = R.id.telephoneCountryProgressBar;
            ProgressBar telephoneCountryProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (telephoneCountryProgressBar == null) {
                break missingId;
            }

            id = R.id.telephoneDescription;
            TextView telephoneDescription = ViewBindings.findChildViewById(rootView, id);
            if (telephoneDescription == null) {
                break missingId;
            }

            id = R.id.telephoneDialCodeContainer;
            // Looked up as a plain View because the binding keeps only the nested binding built
            // from it on the next step.
            View telephoneDialCodeContainer = ViewBindings.findChildViewById(rootView, id);
            if (telephoneDialCodeContainer == null) {
                break missingId;
            }
            // Runs after the null check, so the nested bind never receives null. Any exception it
            // throws propagates directly and bypasses the missing-view message built below.
            DialCodeContainerBinding binding_telephoneDialCodeContainer = DialCodeContainerBinding.bind(telephoneDialCodeContainer);

            id = R.id.telephoneInput;
            EditText telephoneInput = ViewBindings.findChildViewById(rootView, id);
            if (telephoneInput == null) {
                break missingId;
            }

            id = R.id.telephoneTitle;
            TextView telephoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (telephoneTitle == null) {
                break missingId;
            }

            return new TelephoneBinding((RelativeLayout) rootView, telephoneBackground,
                    telephoneConfirm, telephoneCountryContainer, telephoneCountryProgressBar,
                    telephoneDescription, binding_telephoneDialCodeContainer, telephoneInput,
                    telephoneTitle);
        }
        // id holds the first missing lookup in order. If both telephoneInput and telephoneTitle
        // are absent, only telephoneInput is named, because the break happens at its check.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
