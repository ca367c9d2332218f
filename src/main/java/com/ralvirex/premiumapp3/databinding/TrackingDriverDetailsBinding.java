/*
 * Binds the tracking_driver_details layout, whose root is a MaterialCardView, to twenty-nine typed
 * child references. Among them are five LottieAnimationView fields, star1 to star5, each paired
 * with a plain View field carrying a Cover suffix. The inflate overloads inflate the layout and
 * hand the root to bind. bind looks up every child by id in alphabetical field order, stops at the
 * first missing one and reports it, and otherwise passes all of them to the private constructor.
 * No field aliases the root, so the card itself is reached only through getRoot.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.premiumapp3.ui.controls.WrapWidthTextView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class TrackingDriverDetailsBinding implements ViewBinding {
    /**
     * The card root, held privately and exposed only through getRoot, with no public alias.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout bookingRating;

    @NonNull
    public final IconicsImageView callDriverIcon;

    /**
     * Typed as a plain View, so only View methods are available without a cast. The same holds for
     * pill and the five cover fields.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView driverBadgeId;

    @NonNull
    public final ConstraintLayout driverDetails;

    @NonNull
    public final ImageView driverImage;

    @NonNull
    public final MaterialCardView driverImageContainer;

    @NonNull
    public final SkeletonLoadingView driverImageLoading;

    @NonNull
    public final WrapWidthTextView driverName;

    @NonNull
    public final SkeletonLoadingView driverNameLoading;

    @NonNull
    public final TextView driverRating;

    @NonNull
    public final TextView driverRatingStar;

    /**
     * Placeholder is the ConstraintLayout helper class. Both driverTop and imageSpacer are looked
     * up like any other child and must exist.
     */
    @NonNull
    public final Placeholder driverTop;

    @NonNull
    public final Placeholder imageSpacer;

    @NonNull
    public final View pill;

    /**
     * star1 through star5 are separate fields rather than an array, so code that handles all of
     * them must name each one. Each also has its own lookup and null check in bind.
     */
    @NonNull
    public final LottieAnimationView star1;

    /**
     * Each cover is declared as a plain View and is required just like its star.
     */
    @NonNull
    public final View star1Cover;

    @NonNull
    public final LottieAnimationView star2;

    @NonNull
    public final View star2Cover;

    @NonNull
    public final LottieAnimationView star3;

    @NonNull
    public final View star3Cover;

    @NonNull
    public final LottieAnimationView star4;

    @NonNull
    public final View star4Cover;

    @NonNull
    public final LottieAnimationView star5;

    @NonNull
    public final View star5Cover;

    @NonNull
    public final MaterialCardView submitRating;

    @NonNull
    public final TextView submitRatingTxt;

    @NonNull
    public final TextView vehicleDetails;

    @NonNull
    public final SkeletonLoadingView vehicleDetailsLoading;

    /**
     * Thirty parameters in field order with the root first, and bind must pass them in exactly
     * this order. Seven parameters are plain View and five are TextView, so a swapped pair of
     * same-typed arguments would still compile.
     */
    private TrackingDriverDetailsBinding(@NonNull MaterialCardView rootView,
            @NonNull LinearLayout bookingRating, @NonNull IconicsImageView callDriverIcon,
            @NonNull View divider, @NonNull TextView driverBadgeId,
            @NonNull ConstraintLayout driverDetails, @NonNull ImageView driverImage,
            @NonNull MaterialCardView driverImageContainer,
            @NonNull SkeletonLoadingView driverImageLoading, @NonNull WrapWidthTextView driverName,
            @NonNull SkeletonLoadingView driverNameLoading, @NonNull TextView driverRating,
            @NonNull TextView driverRatingStar, @NonNull Placeholder driverTop,
            @NonNull Placeholder imageSpacer, @NonNull View pill,
            @NonNull LottieAnimationView star1, @NonNull View star1Cover,
            @NonNull LottieAnimationView star2, @NonNull View star2Cover,
            @NonNull LottieAnimationView star3, @NonNull View star3Cover,
            @NonNull LottieAnimationView star4, @NonNull View star4Cover,
            @NonNull LottieAnimationView star5, @NonNull View star5Cover,
            @NonNull MaterialCardView submitRating, @NonNull TextView submitRatingTxt,
            @NonNull TextView vehicleDetails, @NonNull SkeletonLoadingView vehicleDetailsLoading) {
        this.rootView = rootView;
        this.bookingRating = bookingRating;
        this.callDriverIcon = callDriverIcon;
        this.divider = divider;
        this.driverBadgeId = driverBadgeId;
        this.driverDetails = driverDetails;
        this.driverImage = driverImage;
        this.driverImageContainer = driverImageContainer;
        this.driverImageLoading = driverImageLoading;
        this.driverName = driverName;
        this.driverNameLoading = driverNameLoading;
        this.driverRating = driverRating;
        this.driverRatingStar = driverRatingStar;
        this.driverTop = driverTop;
        this.imageSpacer = imageSpacer;
        this.pill = pill;
        this.star1 = star1;
        this.star1Cover = star1Cover;
        this.star2 = star2;
        this.star2Cover = star2Cover;
        this.star3 = star3;
        this.star3Cover = star3Cover;
        this.star4 = star4;
        this.star4Cover = star4Cover;
        this.star5 = star5;
        this.star5Cover = star5Cover;
        this.submitRating = submitRating;
        this.submitRatingTxt = submitRatingTxt;
        this.vehicleDetails = vehicleDetails;
        this.vehicleDetailsLoading = vehicleDetailsLoading;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static TrackingDriverDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root gets no container layout params and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TrackingDriverDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never forwarded to the inflater. Attaching by hand afterwards means
        // bind always receives the inflated root itself rather than the parent. A true flag with a
        // null parent throws on addView.
        View root = inflater.inflate(R.layout.tracking_driver_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrackingDriverDetailsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // Unlike the RelativeLayout-rooted bindings, there is no root cast before the lookups.
            // The cast to MaterialCardView happens only at construction, so a wrong root type
            // fails there, after every lookup has succeeded.
            id = R.id.bookingRating;
            // findChildViewById is generic, so the declared local type fixes the cast. A view
            // found under this id but of another class would fail with ClassCastException, not
            // with the missing-view message.
            LinearLayout bookingRating = ViewBindings.findChildViewById(rootView, id);
            if (bookingRating == null) {
                break missingId;
            }

            id = R.id.callDriverIcon;
            IconicsImageView callDriverIcon = ViewBindings.findChildViewById(rootView, id);
            if (callDriverIcon == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.driverBadgeId;
            TextView driverBadgeId = ViewBindings.findChildViewById(rootView, id);
            if (driverBadgeId == null) {
                break missingId;
            }

            id = R.id.driverDetails;
            // driverDetails is a ConstraintLayout found beneath the card, not the root itself, so
            // it needs its own lookup.
            ConstraintLayout driverDetails = ViewBindings.findChildViewById(rootView, id);
            if (driverDetails == null) {
                break missingId;
            }

            id = R.id.driverImage;
            ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
            if (driverImage == null) {
                break missingId;
            }

            id = R.id.driverImageContainer;
            MaterialCardView driverImageContainer = ViewBindings.findChildViewById(rootView, id);
            if (driverImageContainer == null) {
                break missingId;
            }

            id = R.id.driverImageLoading;
            // This lookup and those for driverNameLoading and vehicleDetailsLoading are as
            // mandatory as every other one, so removing any of them from the layout makes bind
            // throw.
            SkeletonLoadingView driverImageLoading = ViewBindings.findChildViewById(rootView, id);
            if (driverImageLoading == null) {
                break missingId;
            }

            id = R.id.driverName;
            // WrapWidthTextView is a custom type, so the layout entry under this id must be that
            // class or a subclass for the assignment to succeed.
            WrapWidthTextView driverName = ViewBindings.findChildViewById(rootView, id);
            if (driverName == null) {
                break missingId;
            }

            id = R.id.driverNameLoading;
            SkeletonLoadingView driverNameLoading = ViewBindings.findChildViewById(rootView, id);
            if (driverNameLoading == null) {
                break missingId;
            }

            id = R.id.driverRating;
            TextView driverRating = ViewBindings.findChildViewById(rootView, id);
            if (driverRating == null) {
                break missingId;
            }

            id = R.id.driverRatingStar;
            TextView driverRatingStar = ViewBindings.findChildViewById(rootView, id);
            if (driverRatingStar == null) {
                break missingId;
            }

            id = R.id.driverTop;
            // driverTop and imageSpacer share the Placeholder type, so swapping their ids in the
            // layout would still bind without error.
            Placeholder driverTop = ViewBindings.findChildViewById(rootView, id);
            if (driverTop == null) {
                break missingId;
            }

            id = R.id.imageSpacer;
            Placeholder imageSpacer = ViewBindings.findChildViewById(rootView, id);
            if (imageSpacer == null) {
                break missingId;
            }

            id = R.id.pill;
            View pill = ViewBindings.findChildViewById(rootView, id);
            if (pill == null) {
                break missingId;
            }

            id = R.id.star1;
            // The star lookups alternate with their covers. With star2Cover missing, the checks
            // pass star1, star1Cover and star2 before breaking at star2Cover.
            LottieAnimationView star1 = ViewBindings.findChildViewById(rootView, id);
            if (star1 == null) {
                break missingId;
            }

            id = R.id.star1Cover;
            View star1Cover = ViewBindings.findChildViewById(rootView, id);
            if (star1Cover == null) {
                break missingId;
            }

            id = R.id.star2;
            LottieAnimationView star2 = ViewBindings.findChildViewById(rootView, id);
            if (star2 == null) {
                break missingId;
            }

            id = R.id.star2Cover;
            View star2Cover = ViewBindings.findChildViewById(rootView, id);
            if (star2Cover == null) {
                break missingId;
            }

            id = R.id.star3;
            LottieAnimationView star3 = ViewBindings.findChildViewById(rootView, id);
            if (star3 == null) {
                break missingId;
            }

            id = R.id.star3Cover;
            View star3Cover = ViewBindings.findChildViewById(rootView, id);
            if (star3Cover == null) {
                break missingId;
            }

            id = R.id.star4;
            LottieAnimationView star4 = ViewBindings.findChildViewById(rootView, id);
            if (star4 == null) {
                break missingId;
            }

            id = R.id.star4Cover;
            View star4Cover = ViewBindings.findChildViewById(rootView, id);
            if (star4Cover == null) {
                break missingId;
            }

            id = R.id.star5;
            LottieAnimationView star5 = ViewBindings.findChildViewById(rootView, id);
            if (star5 == null) {
                break missingId;
            }

            id = R.id.star5Cover;
            View star5Cover = ViewBindings.findChildViewById(rootView, id);
            if (star5Cover == null) {
                break missingId;
            }

            id = R.id.submitRating;
            // submitRating is a second MaterialCardView, distinct from the root card.
            MaterialCardView submitRating = ViewBindings.findChildViewById(rootView, id);
            if (submitRating == null) {
                break missingId;
            }

            id = R.id.submitRatingTxt;
            // Typed TextView while submitRating above is a card, so the two ids must keep those
            // respective classes in the layout.
            TextView submitRatingTxt = ViewBindings.findChildViewById(rootView, id);
            if (submitRatingTxt == null) {
                break missingId;
            }

            id = R.id.vehicleDetails;
            TextView vehicleDetails = ViewBindings.findChildViewById(rootView, id);
            if (vehicleDetails == null) {
                break missingId;
            }

            id = R.id.vehicleDetailsLoading;
            SkeletonLoadingView vehicleDetailsLoading = ViewBindings.findChildViewById(rootView, id);
            if (vehicleDetailsLoading == null) {
                break missingId;
            }

            // The root is cast here, after every child has been found, and all twenty-nine locals
            // are non-null at this point.
            return new TrackingDriverDetailsBinding((MaterialCardView) rootView, bookingRating,
                    callDriverIcon, divider, driverBadgeId, driverDetails, driverImage,
                    driverImageContainer, driverImageLoading, driverName, driverNameLoading,
                    driverRating, driverRatingStar, driverTop, imageSpacer, pill, star1, star1Cover,
                    star2, star2Cover, star3, star3Cover, star4, star4Cover, star5, star5Cover,
                    submitRating, submitRatingTxt, vehicleDetails, vehicleDetailsLoading);
        }
        // For example, if vehicleDetails is absent, id is R.id.vehicleDetails and getResourceName
        // returns its full name in package:id/entry form, which ends the exception message.
        // vehicleDetailsLoading is then never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
