/*
 * Binds the views of the current_location layout into one object of typed final fields. inflate
 * builds the layout under an optional parent and passes its root to bind. bind looks up each
 * required id among the root's descendants in a fixed order, wraps four of them in nested
 * bindings, and builds the object only when every lookup succeeds. The first id that is not found
 * ends the chain and is named in a NullPointerException, while a found view of the wrong type
 * fails its cast instead. The root itself must be a FrameLayout.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Every field is final and is set once in the private constructor, so a binding keeps pointing at
 * the tree it was bound to. Inflating the layout again means creating a new binding through
 * inflate or bind.
 */
public final class CurrentLocationBinding implements ViewBinding {
    /**
     * addDestination and addPickup hold StageBoxBinding objects built from the children with those
     * ids, not the views themselves. Their inner views are reached through those bindings' own
     * fields, and the child's root is available from them.
     */
    public final StageBoxBinding addDestination;
    public final StageBoxBinding addPickup;
    /**
     * The declared field types must match the widget classes used for these ids in the layout.
     * bind casts each lookup result to the field's type, so changing a widget class in the layout
     * without changing the field here fails at bind time with a ClassCastException.
     */
    public final MaterialCardView addressCard;
    public final RelativeLayout addressesContainer;
    public final CardView backgroundBookingCard;
    public final MaterialCardView bottomSheetBackground;
    public final RelativeLayout bottomSheetLayout;
    /**
     * currentLocationScreen and currentLocationTopFrame are FrameLayouts found by id below the
     * root. They are separate objects from rootView, even though rootView is also a FrameLayout.
     */
    public final FrameLayout currentLocationScreen;
    public final FrameLayout currentLocationTopFrame;
    /**
     * deliveryLink and myLocation are typed as the app's FloatingButton. The layout must declare
     * that class, or a subclass of it, for those ids, or the cast in bind fails.
     */
    public final FloatingButton deliveryLink;
    public final IconicsImageView deliveryLinkIcon;
    public final RecyclerView destinationRecyclerView;
    public final MaterialCardView enhancedPopularBar;
    public final RelativeLayout enhancedPopularLayout;
    /**
     * footer is a CoordinatorLayout. Code that relies on coordinator behaviours for its children
     * needs this exact type, which bind enforces through its cast.
     */
    public final CoordinatorLayout footer;
    public final TextView greeting;
    public final LinearLayout greetingContainer;
    public final FrameLayout highlightParent;
    public final IconicsImageView latestBookingArrow;
    public final MaterialCardView latestBookingButton;
    public final RelativeLayout latestBookingContainer;
    public final TextView latestBookingDateText;
    public final IconicsImageView latestBookingIcon;
    public final TextView latestBookingTimeText;
    /**
     * loadingAnim is a LottieAnimationView from the Lottie library. Like every other field it is
     * required, so the layout must contain that id even when the animation is not shown.
     */
    public final LottieAnimationView loadingAnim;
    public final RelativeLayout locationEnable;
    public final MaterialCardView locationEnableBar;
    public final TextView locationEnableBtn;
    public final FrameLayout locationPinLayout;
    public final TextView locationPinText;
    public final FloatingButton myLocation;
    public final IconicsImageView myLocationIcon;
    /**
     * pill is kept as a plain View and bind does not cast it. Any widget class under that id
     * binds, but callers only get the View API without casting it themselves.
     */
    public final View pill;
    public final IconicsImageView popularIcon;
    public final TextView popularMessage;
    public final TextView popularTitle;
    public final RelativeLayout popupLayout;
    public final RelativeLayout searchDropOff;
    public final MaterialCardView setOnMapCard;
    public final IconicsImageView setOnMapIcon;
    public final RelativeLayout sizeContainer;
    /**
     * suggestion1 and suggestion2 are AddressSearchListItemBinding objects, each built from the
     * child with its id. The two ids must point at separate views, since each gets its own nested
     * binding.
     */
    public final AddressSearchListItemBinding suggestion1;
    public final AddressSearchListItemBinding suggestion2;
    public final LinearLayout suggestionsContainer;
    public final IconicsImageView todIcon;
    public final TextView whereAreWeGoingBtn;
    public final LinearLayout whereContainer;
    public final IconicsImageView whereIcon;
    /**
     * rootView is the view handed to bind, cast to FrameLayout. It is the top of the tree that
     * bind searches by id, and getRoot returns it.
     */
    private final FrameLayout rootView;

    /**
     * The constructor is private and is only called at the end of bind after every lookup has
     * returned a non-null view. A binding obtained through bind or inflate therefore has no null
     * field. All 49 arguments are positional and many share a type, such as TextView or
     * IconicsImageView. A swapped argument here or at the call in bind would still compile but
     * would bind the wrong view to a field.
     */
    private CurrentLocationBinding(FrameLayout rootView, StageBoxBinding addDestination, StageBoxBinding addPickup, MaterialCardView addressCard, RelativeLayout addressesContainer, CardView backgroundBookingCard, MaterialCardView bottomSheetBackground, RelativeLayout bottomSheetLayout, FrameLayout currentLocationScreen, FrameLayout currentLocationTopFrame, FloatingButton deliveryLink, IconicsImageView deliveryLinkIcon, RecyclerView destinationRecyclerView, MaterialCardView enhancedPopularBar, RelativeLayout enhancedPopularLayout, CoordinatorLayout footer, TextView greeting, LinearLayout greetingContainer, FrameLayout highlightParent, IconicsImageView latestBookingArrow, MaterialCardView latestBookingButton, RelativeLayout latestBookingContainer, TextView latestBookingDateText, IconicsImageView latestBookingIcon, TextView latestBookingTimeText, LottieAnimationView loadingAnim, RelativeLayout locationEnable, MaterialCardView locationEnableBar, TextView locationEnableBtn, FrameLayout locationPinLayout, TextView locationPinText, FloatingButton myLocation, IconicsImageView myLocationIcon, View pill, IconicsImageView popularIcon, TextView popularMessage, TextView popularTitle, RelativeLayout popupLayout, RelativeLayout searchDropOff, MaterialCardView setOnMapCard, IconicsImageView setOnMapIcon, RelativeLayout sizeContainer, AddressSearchListItemBinding suggestion1, AddressSearchListItemBinding suggestion2, LinearLayout suggestionsContainer, IconicsImageView todIcon, TextView whereAreWeGoingBtn, LinearLayout whereContainer, IconicsImageView whereIcon) {
        // The assignments copy references without any checks. Any null-checking has already been
        // done in bind, which is the only place that calls this constructor.
        this.rootView = rootView;
        this.addDestination = addDestination;
        this.addPickup = addPickup;
        this.addressCard = addressCard;
        this.addressesContainer = addressesContainer;
        this.backgroundBookingCard = backgroundBookingCard;
        this.bottomSheetBackground = bottomSheetBackground;
        this.bottomSheetLayout = bottomSheetLayout;
        this.currentLocationScreen = currentLocationScreen;
        this.currentLocationTopFrame = currentLocationTopFrame;
        this.deliveryLink = deliveryLink;
        this.deliveryLinkIcon = deliveryLinkIcon;
        this.destinationRecyclerView = destinationRecyclerView;
        this.enhancedPopularBar = enhancedPopularBar;
        this.enhancedPopularLayout = enhancedPopularLayout;
        this.footer = footer;
        this.greeting = greeting;
        this.greetingContainer = greetingContainer;
        this.highlightParent = highlightParent;
        this.latestBookingArrow = latestBookingArrow;
        this.latestBookingButton = latestBookingButton;
        this.latestBookingContainer = latestBookingContainer;
        this.latestBookingDateText = latestBookingDateText;
        this.latestBookingIcon = latestBookingIcon;
        this.latestBookingTimeText = latestBookingTimeText;
        this.loadingAnim = loadingAnim;
        this.locationEnable = locationEnable;
        this.locationEnableBar = locationEnableBar;
        this.locationEnableBtn = locationEnableBtn;
        this.locationPinLayout = locationPinLayout;
        this.locationPinText = locationPinText;
        this.myLocation = myLocation;
        this.myLocationIcon = myLocationIcon;
        this.pill = pill;
        this.popularIcon = popularIcon;
        this.popularMessage = popularMessage;
        this.popularTitle = popularTitle;
        this.popupLayout = popupLayout;
        this.searchDropOff = searchDropOff;
        this.setOnMapCard = setOnMapCard;
        this.setOnMapIcon = setOnMapIcon;
        this.sizeContainer = sizeContainer;
        this.suggestion1 = suggestion1;
        this.suggestion2 = suggestion2;
        this.suggestionsContainer = suggestionsContainer;
        this.todIcon = todIcon;
        this.whereAreWeGoingBtn = whereAreWeGoingBtn;
        this.whereContainer = whereContainer;
        this.whereIcon = whereIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // The return type narrows ViewBinding's getRoot from View to FrameLayout, so callers get
        // the FrameLayout API without a cast.
        return this.rootView;
    }

    @NonNull
    public static CurrentLocationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent and no attach, the root gets no layout params from a parent, so the
        // layout_ attributes on the root element are not applied. Callers who need them should use
        // the three-argument overload with a parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CurrentLocationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup is passed only to resolve layout params, and attachToRoot is always false
        // here, so inflate returns the layout's root rather than the parent. That root is what
        // bind must receive.
        View root = layoutInflater.inflate(R.layout.current_location, viewGroup, false);
        // When z is true the root is attached explicitly after inflation. A null viewGroup with z
        // true throws a NullPointerException from addView before bind runs.
        if (z) {
            viewGroup.addView(root);
        }
        // bind can still throw after a successful inflate if the layout lacks an id or uses
        // another widget class. When z was true, the view has then already been added to
        // viewGroup.
        return bind(root);
    }

    @NonNull
    public static CurrentLocationBinding bind(@NonNull View view) {
        // suggestionView holds first the suggestion1 view and then the suggestion2 view. Each
        // value is passed to AddressSearchListItemBinding.bind before the next assignment
        // overwrites it.
        View suggestionView;
        // i always holds the id of the lookup in progress, and each step assigns it before
        // searching. When a check fails, control leaves the nested ifs with i still naming the
        // missing id, which the throw at the end turns into the message.
        int i = R.id.addDestination;
        // ViewBindings.findChildViewById searches the children of the given view by id and returns
        // null when no match exists, so a null here means the id is absent below the root.
        View addDestinationView = ViewBindings.findChildViewById(view, i);
        if (addDestinationView != null) {
            // The nested bind runs before the remaining lookups. If StageBoxBinding.bind throws
            // for a view it needs, that exception leaves this method without the "Missing required
            // view" message built below.
            StageBoxBinding addDestination = StageBoxBinding.bind(addDestinationView);
            i = R.id.addPickup;
            View addPickupView = ViewBindings.findChildViewById(view, i);
            if (addPickupView != null) {
                StageBoxBinding addPickup = StageBoxBinding.bind(addPickupView);
                i = R.id.addressCard;
                // This is the first cast of a lookup result. A view found under addressCard that
                // is not a MaterialCardView throws a ClassCastException here, not the
                // NullPointerException at the end, so a wrong type and a missing id fail in
                // different ways.
                MaterialCardView addressCard = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                if (addressCard != null) {
                    i = R.id.addressesContainer;
                    RelativeLayout addressesContainer = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                    if (addressesContainer != null) {
                        i = R.id.backgroundBookingCard;
                        CardView backgroundBookingCard = (CardView) ViewBindings.findChildViewById(view, i);
                        if (backgroundBookingCard != null) {
                            i = R.id.bottomSheetBackground;
                            MaterialCardView bottomSheetBackground = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                            if (bottomSheetBackground != null) {
                                i = R.id.bottomSheetLayout;
                                RelativeLayout bottomSheetLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                if (bottomSheetLayout != null) {
                                    i = R.id.currentLocationScreen;
                                    // currentLocationScreen is looked up below the root like every
                                    // other id, so it must be a descendant of the root and cannot
                                    // be the root view itself.
                                    FrameLayout currentLocationScreen = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                    if (currentLocationScreen != null) {
                                        i = R.id.currentLocationTopFrame;
                                        FrameLayout currentLocationTopFrame = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                        if (currentLocationTopFrame != null) {
                                            i = R.id.deliveryLink;
                                            FloatingButton deliveryLink = (FloatingButton) ViewBindings.findChildViewById(view, i);
                                            if (deliveryLink != null) {
                                                i = R.id.deliveryLinkIcon;
                                                IconicsImageView deliveryLinkIcon = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                if (deliveryLinkIcon != null) {
                                                    i = R.id.destinationRecyclerView;
                                                    RecyclerView destinationRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                                                    if (destinationRecyclerView != null) {
                                                        i = R.id.enhancedPopularBar;
                                                        MaterialCardView enhancedPopularBar = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                                                        if (enhancedPopularBar != null) {
                                                            i = R.id.enhancedPopularLayout;
                                                            RelativeLayout enhancedPopularLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                            if (enhancedPopularLayout != null) {
                                                                i = R.id.footer;
                                                                CoordinatorLayout footer = (CoordinatorLayout) ViewBindings.findChildViewById(view, i);
                                                                if (footer != null) {
                                                                    i = R.id.greeting;
                                                                    // Lookups run in a fixed order, and only the first
                                                                    // missing id is reported. For example, if both
                                                                    // greeting and whereIcon are missing, the chain
                                                                    // stops here with i equal to R.id.greeting, so the
                                                                    // message names greeting and says nothing about
                                                                    // whereIcon.
                                                                    TextView greeting = (TextView) ViewBindings.findChildViewById(view, i);
                                                                    if (greeting != null) {
                                                                        i = R.id.greetingContainer;
                                                                        LinearLayout greetingContainer = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                        if (greetingContainer != null) {
                                                                            i = R.id.highlightParent;
                                                                            FrameLayout highlightParent = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                                                            if (highlightParent != null) {
                                                                                i = R.id.latestBookingArrow;
                                                                                IconicsImageView latestBookingArrow = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                                                if (latestBookingArrow != null) {
                                                                                    i = R.id.latestBookingButton;
                                                                                    MaterialCardView latestBookingButton = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                                                                                    if (latestBookingButton != null) {
                                                                                        i = R.id.latestBookingContainer;
                                                                                        RelativeLayout latestBookingContainer = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                                                        if (latestBookingContainer != null) {
                                                                                            i = R.id.latestBookingDateText;
                                                                                            TextView latestBookingDateText = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                            if (latestBookingDateText != null) {
                                                                                                i = R.id.latestBookingIcon;
                                                                                                IconicsImageView latestBookingIcon = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                                                                if (latestBookingIcon != null) {
                                                                                                    i = R.id.latestBookingTimeText;
                                                                                                    TextView latestBookingTimeText = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                    if (latestBookingTimeText != null) {
                                                                                                        i = R.id.loadingAnim;
                                                                                                        // Reaching this step means the twenty-four lookups
                                                                                                        // before it all returned non-null views. A null
                                                                                                        // loadingAnim leaves i at R.id.loadingAnim for the
                                                                                                        // final throw.
                                                                                                        LottieAnimationView loadingAnim = (LottieAnimationView) ViewBindings.findChildViewById(view, i);
                                                                                                        if (loadingAnim != null) {
                                                                                                            i = R.id.locationEnable;
                                                                                                            RelativeLayout locationEnable = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                                                                            if (locationEnable != null) {
                                                                                                                i = R.id.locationEnableBar;
                                                                                                                MaterialCardView locationEnableBar = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                                                                                                                if (locationEnableBar != null) {
                                                                                                                    i = R.id.locationEnableBtn;
                                                                                                                    TextView locationEnableBtn = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                    if (locationEnableBtn != null) {
                                                                                                                        i = R.id.locationPinLayout;
                                                                                                                        FrameLayout locationPinLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                        if (locationPinLayout != null) {
                                                                                                                            i = R.id.locationPinText;
                                                                                                                            TextView locationPinText = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                            if (locationPinText != null) {
                                                                                                                                i = R.id.myLocation;
                                                                                                                                FloatingButton myLocation = (FloatingButton) ViewBindings.findChildViewById(view, i);
                                                                                                                                if (myLocation != null) {
                                                                                                                                    i = R.id.myLocationIcon;
                                                                                                                                    IconicsImageView myLocationIcon = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                                                                                                    if (myLocationIcon != null) {
                                                                                                                                        i = R.id.pill;
                                                                                                                                        // pill needs no cast, so the only way this step
                                                                                                                                        // fails is a missing id. Any widget class under that
                                                                                                                                        // id is accepted.
                                                                                                                                        View pill = ViewBindings.findChildViewById(view, i);
                                                                                                                                        if (pill != null) {
                                                                                                                                            i = R.id.popularIcon;
                                                                                                                                            IconicsImageView popularIcon = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                                                                                                            if (popularIcon != null) {
                                                                                                                                                i = R.id.popularMessage;
                                                                                                                                                TextView popularMessage = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                if (popularMessage != null) {
                                                                                                                                                    i = R.id.popularTitle;
                                                                                                                                                    TextView popularTitle = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                    if (popularTitle != null) {
                                                                                                                                                        i = R.id.popupLayout;
                                                                                                                                                        RelativeLayout popupLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                                                        if (popupLayout != null) {
                                                                                                                                                            i = R.id.searchDropOff;
                                                                                                                                                            RelativeLayout searchDropOff = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                                                            if (searchDropOff != null) {
                                                                                                                                                                i = R.id.setOnMapCard;
                                                                                                                                                                MaterialCardView setOnMapCard = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                if (setOnMapCard != null) {
                                                                                                                                                                    i = R.id.setOnMapIcon;
                                                                                                                                                                    IconicsImageView setOnMapIcon = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                    if (setOnMapIcon != null) {
                                                                                                                                                                        i = R.id.sizeContainer;
                                                                                                                                                                        RelativeLayout sizeContainer = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                        if (sizeContainer != null) {
                                                                                                                                                                            i = R.id.suggestion1;
                                                                                                                                                                            // From here the two suggestion ids are bound in
                                                                                                                                                                            // order. A missing suggestion1 stops the chain
                                                                                                                                                                            // before suggestion2 is searched at all.
                                                                                                                                                                            suggestionView = ViewBindings.findChildViewById(view, i);
                                                                                                                                                                            if (suggestionView != null) {
                                                                                                                                                                                // suggestion1 is bound before suggestionView is
                                                                                                                                                                                // reused, so the nested binding keeps its own view
                                                                                                                                                                                // even after the next assignment.
                                                                                                                                                                                AddressSearchListItemBinding suggestion1 = AddressSearchListItemBinding.bind(suggestionView);
                                                                                                                                                                                i = R.id.suggestion2;
                                                                                                                                                                                suggestionView = ViewBindings.findChildViewById(view, i);
                                                                                                                                                                                if (suggestionView != null) {
                                                                                                                                                                                    // As with addDestination and addPickup, an exception
                                                                                                                                                                                    // from this nested bind escapes directly and skips
                                                                                                                                                                                    // the id message below.
                                                                                                                                                                                    AddressSearchListItemBinding suggestion2 = AddressSearchListItemBinding.bind(suggestionView);
                                                                                                                                                                                    i = R.id.suggestionsContainer;
                                                                                                                                                                                    LinearLayout suggestionsContainer = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                                    if (suggestionsContainer != null) {
                                                                                                                                                                                        i = R.id.todIcon;
                                                                                                                                                                                        IconicsImageView todIcon = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                                        if (todIcon != null) {
                                                                                                                                                                                            i = R.id.whereAreWeGoingBtn;
                                                                                                                                                                                            TextView whereAreWeGoingBtn = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                                            if (whereAreWeGoingBtn != null) {
                                                                                                                                                                                                i = R.id.whereContainer;
                                                                                                                                                                                                LinearLayout whereContainer = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                                                if (whereContainer != null) {
                                                                                                                                                                                                    i = R.id.whereIcon;
                                                                                                                                                                                                    IconicsImageView whereIcon = (IconicsImageView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                                                                    // whereIcon is the last lookup. Only when it is also
                                                                                                                                                                                                    // found is the binding built, so every constructor
                                                                                                                                                                                                    // argument is known to be non-null.
                                                                                                                                                                                                    if (whereIcon != null) {
                                                                                                                                                                                                        // The root is cast to FrameLayout only at this
                                                                                                                                                                                                        // point, after all child lookups have passed. A
                                                                                                                                                                                                        // non-FrameLayout root with all ids present
                                                                                                                                                                                                        // therefore fails here with a ClassCastException.
                                                                                                                                                                                                        // The arguments follow the constructor's parameter
                                                                                                                                                                                                        // order exactly.
                                                                                                                                                                                                        return new CurrentLocationBinding((FrameLayout) view, addDestination, addPickup, addressCard, addressesContainer, backgroundBookingCard, bottomSheetBackground, bottomSheetLayout, currentLocationScreen, currentLocationTopFrame, deliveryLink, deliveryLinkIcon, destinationRecyclerView, enhancedPopularBar, enhancedPopularLayout, footer, greeting, greetingContainer, highlightParent, latestBookingArrow, latestBookingButton, latestBookingContainer, latestBookingDateText, latestBookingIcon, latestBookingTimeText, loadingAnim, locationEnable, locationEnableBar, locationEnableBtn, locationPinLayout, locationPinText, myLocation, myLocationIcon, pill, popularIcon, popularMessage, popularTitle, popupLayout, searchDropOff, setOnMapCard, setOnMapIcon, sizeContainer, suggestion1, suggestion2, suggestionsContainer, todIcon, whereAreWeGoingBtn, whereContainer, whereIcon);
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control reaches this line only when some lookup returned null. getResourceName turns i
        // into the full resource name, for example a string ending in "id/greeting" when greeting
        // was missing, and concat appends it to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
