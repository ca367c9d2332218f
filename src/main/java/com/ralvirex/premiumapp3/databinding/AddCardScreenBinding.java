/*
 * Binds the add_card_screen layout to typed fields. inflate turns the layout resource into a view
 * tree. bind looks up each required child by id and casts it to its widget type, and the private
 * constructor stores the results in final public fields. Both inflate overloads end in bind, so
 * every path either returns a fully filled object or throws. The root RelativeLayout is held
 * privately for getRoot and is also exposed as cardsBackground, while addCardTravelAccountsLayout
 * holds a nested binding for an included layout rather than a view.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView;
import com.ralvirex.premiumapp3.ui.controls.PayPalWebView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Holds one reference per required view of the screen. Every field is final and set once by the
 * constructor, so a binding stays tied to the tree it was built from, and a new tree needs a new
 * inflate or bind call.
 */
public final class AddCardScreenBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. The same object is also stored in
   * cardsBackground.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public and final: callers read widgets directly, and the reference cannot be reassigned,
   * though the widget it points to can still be changed.
   */
  @NonNull
  public final Button addCardConfirm;

  /**
   * The included sub-layout is wrapped as its own binding, so its children are reached through
   * this object's fields and not from here.
   */
  @NonNull
  public final AddCardTravelAccountsBinding addCardTravelAccountsLayout;

  @NonNull
  public final LinearLayout cardConfirmContainer;

  @NonNull
  public final MaterialCardView cardDetails;

  @NonNull
  public final EditText cardName;

  @NonNull
  public final MaterialCardView cardNameContainer;

  @NonNull
  public final EditText cardNumber;

  @NonNull
  public final MaterialCardView cardNumberContainer;

  @NonNull
  public final TextView cardNumberDesc;

  @NonNull
  public final Button cardSkip;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final ImageView cardType;

  /**
   * Not looked up as a child. bind sets it to the root view itself, so it is the same
   * RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout cardsBackground;

  @NonNull
  public final LinearLayout cardsLayout;

  @NonNull
  public final EditText city;

  @NonNull
  public final MaterialCardView cityContainer;

  @NonNull
  public final TextView consentSubheading;

  @NonNull
  public final IconicsImageView countryArrow;

  @NonNull
  public final LinearLayout countryChildContainer;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final CardView countryIconContainer;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final MaterialCardView countryParentContainer;

  @NonNull
  public final ProgressBar countryProgressBar;

  @NonNull
  public final CustomPayWebView customPayWebView;

  @NonNull
  public final EditText cvv;

  @NonNull
  public final MaterialCardView cvvContainer;

  @NonNull
  public final TextView cvvDesc;

  @NonNull
  public final EditText expiryDate;

  @NonNull
  public final MaterialCardView expiryDateContainer;

  @NonNull
  public final TextView expiryDateDesc;

  @NonNull
  public final EditText firstAddress;

  @NonNull
  public final MaterialCardView firstAddressContainer;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final MaterialCardView firstNameContainer;

  @NonNull
  public final EditText issue;

  @NonNull
  public final MaterialCardView issueContainer;

  @NonNull
  public final TextView issueDesc;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final MaterialCardView lastNameContainer;

  @NonNull
  public final LinearLayout optionalContainer;

  @NonNull
  public final PayPalWebView payPalWebView;

  @NonNull
  public final EditText postcode;

  @NonNull
  public final MaterialCardView postcodeContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText secondAddress;

  @NonNull
  public final MaterialCardView secondAddressContainer;

  @NonNull
  public final EditText startDate;

  @NonNull
  public final MaterialCardView startDateContainer;

  @NonNull
  public final TextView startDateDesc;

  /**
   * Typed as CardAutoCompleteTextView rather than EditText, so its own methods are reachable
   * without a cast.
   */
  @NonNull
  public final CardAutoCompleteTextView state;

  @NonNull
  public final MaterialCardView stateContainer;

  /**
   * Declared as plain View, so only View methods are available here without a cast.
   */
  @NonNull
  public final View webViewCover;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every parameter
   * or throws before getting here. Parameters follow field order. Many neighbours share a type,
   * such as EditText and MaterialCardView pairs, so a swapped argument still compiles; keep the
   * call in bind and this signature in step.
   */
  private AddCardScreenBinding(@NonNull RelativeLayout rootView, @NonNull Button addCardConfirm,
      @NonNull AddCardTravelAccountsBinding addCardTravelAccountsLayout,
      @NonNull LinearLayout cardConfirmContainer, @NonNull MaterialCardView cardDetails,
      @NonNull EditText cardName, @NonNull MaterialCardView cardNameContainer,
      @NonNull EditText cardNumber, @NonNull MaterialCardView cardNumberContainer,
      @NonNull TextView cardNumberDesc, @NonNull Button cardSkip, @NonNull TextView cardTitle,
      @NonNull ImageView cardType, @NonNull RelativeLayout cardsBackground,
      @NonNull LinearLayout cardsLayout, @NonNull EditText city,
      @NonNull MaterialCardView cityContainer, @NonNull TextView consentSubheading,
      @NonNull IconicsImageView countryArrow, @NonNull LinearLayout countryChildContainer,
      @NonNull ImageView countryIcon, @NonNull CardView countryIconContainer,
      @NonNull TextView countryName, @NonNull MaterialCardView countryParentContainer,
      @NonNull ProgressBar countryProgressBar, @NonNull CustomPayWebView customPayWebView,
      @NonNull EditText cvv, @NonNull MaterialCardView cvvContainer, @NonNull TextView cvvDesc,
      @NonNull EditText expiryDate, @NonNull MaterialCardView expiryDateContainer,
      @NonNull TextView expiryDateDesc, @NonNull EditText firstAddress,
      @NonNull MaterialCardView firstAddressContainer, @NonNull EditText firstName,
      @NonNull MaterialCardView firstNameContainer, @NonNull EditText issue,
      @NonNull MaterialCardView issueContainer, @NonNull TextView issueDesc,
      @NonNull EditText lastName, @NonNull MaterialCardView lastNameContainer,
      @NonNull LinearLayout optionalContainer, @NonNull PayPalWebView payPalWebView,
      @NonNull EditText postcode, @NonNull MaterialCardView postcodeContainer,
      @NonNull ScrollView scrollView, @NonNull EditText secondAddress,
      @NonNull MaterialCardView secondAddressContainer, @NonNull EditText startDate,
      @NonNull MaterialCardView startDateContainer, @NonNull TextView startDateDesc,
      @NonNull CardAutoCompleteTextView state, @NonNull MaterialCardView stateContainer,
      @NonNull View webViewCover) {
    this.rootView = rootView;
    this.addCardConfirm = addCardConfirm;
    this.addCardTravelAccountsLayout = addCardTravelAccountsLayout;
    this.cardConfirmContainer = cardConfirmContainer;
    this.cardDetails = cardDetails;
    this.cardName = cardName;
    this.cardNameContainer = cardNameContainer;
    this.cardNumber = cardNumber;
    this.cardNumberContainer = cardNumberContainer;
    this.cardNumberDesc = cardNumberDesc;
    this.cardSkip = cardSkip;
    this.cardTitle = cardTitle;
    this.cardType = cardType;
    this.cardsBackground = cardsBackground;
    this.cardsLayout = cardsLayout;
    this.city = city;
    this.cityContainer = cityContainer;
    this.consentSubheading = consentSubheading;
    this.countryArrow = countryArrow;
    this.countryChildContainer = countryChildContainer;
    this.countryIcon = countryIcon;
    this.countryIconContainer = countryIconContainer;
    this.countryName = countryName;
    this.countryParentContainer = countryParentContainer;
    this.countryProgressBar = countryProgressBar;
    this.customPayWebView = customPayWebView;
    this.cvv = cvv;
    this.cvvContainer = cvvContainer;
    this.cvvDesc = cvvDesc;
    this.expiryDate = expiryDate;
    this.expiryDateContainer = expiryDateContainer;
    this.expiryDateDesc = expiryDateDesc;
    this.firstAddress = firstAddress;
    this.firstAddressContainer = firstAddressContainer;
    this.firstName = firstName;
    this.firstNameContainer = firstNameContainer;
    this.issue = issue;
    this.issueContainer = issueContainer;
    this.issueDesc = issueDesc;
    this.lastName = lastName;
    this.lastNameContainer = lastNameContainer;
    this.optionalContainer = optionalContainer;
    this.payPalWebView = payPalWebView;
    this.postcode = postcode;
    this.postcodeContainer = postcodeContainer;
    this.scrollView = scrollView;
    this.secondAddress = secondAddress;
    this.secondAddressContainer = secondAddressContainer;
    this.startDate = startDate;
    this.startDateContainer = startDateContainer;
    this.startDateDesc = startDateDesc;
    this.state = state;
    this.stateContainer = stateContainer;
    this.webViewCover = webViewCover;
  }

  /**
   * A covariant override of ViewBinding.getRoot that returns RelativeLayout instead of View, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The inflater then has no container to build LayoutParams from the
   * root's XML layout attributes until some container adds the view.
   */
  @NonNull
  public static AddCardScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root and not the
    // parent. Passing parent still lets the inflater build LayoutParams that fit it. Were true
    // passed, the returned view would be the parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.add_card_screen, parent, false);
    // A true flag needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before binding, so if a child is missing the exception is thrown after
    // the view has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any tree that holds every required id, not only one from inflate. The root must be a
   * RelativeLayout or the casts throw ClassCastException. findChildViewById searches the root's
   * children in order and returns the first match, so a duplicate id yields whichever comes first.
   */
  @NonNull
  public static AddCardScreenBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    // Labeled block: each failed lookup leaves it with break, which skips the return. Control
    // therefore reaches the throw below only on failure, and success returns from inside the
    // block.
    missingId: {
      // id is set before the lookup so that at a break it still holds the id that was not found.
      // For example, if the cvv view is absent, the lookups before it succeed, id equals R.id.cvv
      // at the break, and no later lookup runs.
      id = R.id.addCardConfirm;
      Button addCardConfirm = ViewBindings.findChildViewById(rootView, id);
      if (addCardConfirm == null) {
        break missingId;
      }

      // The include's own id is checked as a plain View before its nested binding is built.
      id = R.id.add_card_travel_accounts_layout;
      View addCardTravelAccountsLayout = ViewBindings.findChildViewById(rootView, id);
      if (addCardTravelAccountsLayout == null) {
        break missingId;
      }
      // Hands the included view to that class's bind. This runs before the remaining lookups here,
      // so any failure it raises surfaces before later views of this screen are checked.
      AddCardTravelAccountsBinding binding_addCardTravelAccountsLayout = AddCardTravelAccountsBinding.bind(addCardTravelAccountsLayout);

      // Each remaining block repeats one pattern: set id, look up, break on null. Adding a view
      // means adding a field, a constructor parameter and one such block, each in matching order.
      id = R.id.cardConfirmContainer;
      LinearLayout cardConfirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardConfirmContainer == null) {
        break missingId;
      }

      id = R.id.cardDetails;
      MaterialCardView cardDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardDetails == null) {
        break missingId;
      }

      id = R.id.cardName;
      EditText cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.cardNameContainer;
      MaterialCardView cardNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardNameContainer == null) {
        break missingId;
      }

      id = R.id.cardNumber;
      EditText cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.cardNumberContainer;
      MaterialCardView cardNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberContainer == null) {
        break missingId;
      }

      id = R.id.cardNumberDesc;
      TextView cardNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberDesc == null) {
        break missingId;
      }

      id = R.id.cardSkip;
      Button cardSkip = ViewBindings.findChildViewById(rootView, id);
      if (cardSkip == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.cardType;
      ImageView cardType = ViewBindings.findChildViewById(rootView, id);
      if (cardType == null) {
        break missingId;
      }

      // No lookup or null check here: findChildViewById matches only descendants of the view it is
      // given, never that view itself, so the root is used directly. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout cardsBackground = (RelativeLayout) rootView;

      id = R.id.cardsLayout;
      LinearLayout cardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardsLayout == null) {
        break missingId;
      }

      id = R.id.city;
      EditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.cityContainer;
      MaterialCardView cityContainer = ViewBindings.findChildViewById(rootView, id);
      if (cityContainer == null) {
        break missingId;
      }

      id = R.id.consentSubheading;
      TextView consentSubheading = ViewBindings.findChildViewById(rootView, id);
      if (consentSubheading == null) {
        break missingId;
      }

      id = R.id.countryArrow;
      // The generic return type is inferred from the variable. A view of another class under this
      // id throws ClassCastException here rather than returning null.
      IconicsImageView countryArrow = ViewBindings.findChildViewById(rootView, id);
      if (countryArrow == null) {
        break missingId;
      }

      id = R.id.countryChildContainer;
      LinearLayout countryChildContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryChildContainer == null) {
        break missingId;
      }

      id = R.id.countryIcon;
      ImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.countryIconContainer;
      CardView countryIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryIconContainer == null) {
        break missingId;
      }

      id = R.id.countryName;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.countryParentContainer;
      MaterialCardView countryParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryParentContainer == null) {
        break missingId;
      }

      id = R.id.countryProgressBar;
      ProgressBar countryProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (countryProgressBar == null) {
        break missingId;
      }

      // App-defined control classes are found the same way; the id must name a view of this class
      // in the layout.
      id = R.id.customPayWebView;
      CustomPayWebView customPayWebView = ViewBindings.findChildViewById(rootView, id);
      if (customPayWebView == null) {
        break missingId;
      }

      id = R.id.cvv;
      EditText cvv = ViewBindings.findChildViewById(rootView, id);
      if (cvv == null) {
        break missingId;
      }

      id = R.id.cvvContainer;
      MaterialCardView cvvContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvvContainer == null) {
        break missingId;
      }

      id = R.id.cvvDesc;
      TextView cvvDesc = ViewBindings.findChildViewById(rootView, id);
      if (cvvDesc == null) {
        break missingId;
      }

      id = R.id.expiryDate;
      EditText expiryDate = ViewBindings.findChildViewById(rootView, id);
      if (expiryDate == null) {
        break missingId;
      }

      id = R.id.expiryDateContainer;
      MaterialCardView expiryDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateContainer == null) {
        break missingId;
      }

      id = R.id.expiryDateDesc;
      TextView expiryDateDesc = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateDesc == null) {
        break missingId;
      }

      id = R.id.firstAddress;
      EditText firstAddress = ViewBindings.findChildViewById(rootView, id);
      if (firstAddress == null) {
        break missingId;
      }

      id = R.id.firstAddressContainer;
      MaterialCardView firstAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstAddressContainer == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameContainer;
      MaterialCardView firstNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstNameContainer == null) {
        break missingId;
      }

      id = R.id.issue;
      EditText issue = ViewBindings.findChildViewById(rootView, id);
      if (issue == null) {
        break missingId;
      }

      id = R.id.issueContainer;
      MaterialCardView issueContainer = ViewBindings.findChildViewById(rootView, id);
      if (issueContainer == null) {
        break missingId;
      }

      id = R.id.issueDesc;
      TextView issueDesc = ViewBindings.findChildViewById(rootView, id);
      if (issueDesc == null) {
        break missingId;
      }

      id = R.id.lastName;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameContainer;
      MaterialCardView lastNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastNameContainer == null) {
        break missingId;
      }

      id = R.id.optionalContainer;
      LinearLayout optionalContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionalContainer == null) {
        break missingId;
      }

      id = R.id.payPalWebView;
      PayPalWebView payPalWebView = ViewBindings.findChildViewById(rootView, id);
      if (payPalWebView == null) {
        break missingId;
      }

      id = R.id.postcode;
      EditText postcode = ViewBindings.findChildViewById(rootView, id);
      if (postcode == null) {
        break missingId;
      }

      id = R.id.postcodeContainer;
      MaterialCardView postcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (postcodeContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.secondAddress;
      EditText secondAddress = ViewBindings.findChildViewById(rootView, id);
      if (secondAddress == null) {
        break missingId;
      }

      id = R.id.secondAddressContainer;
      MaterialCardView secondAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondAddressContainer == null) {
        break missingId;
      }

      id = R.id.startDate;
      EditText startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.startDateContainer;
      MaterialCardView startDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (startDateContainer == null) {
        break missingId;
      }

      id = R.id.startDateDesc;
      TextView startDateDesc = ViewBindings.findChildViewById(rootView, id);
      if (startDateDesc == null) {
        break missingId;
      }

      id = R.id.state;
      CardAutoCompleteTextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.stateContainer;
      MaterialCardView stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.webViewCover;
      // Only needs to be a View, so any widget class under this id passes.
      View webViewCover = ViewBindings.findChildViewById(rootView, id);
      if (webViewCover == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again, giving the same object
      // already stored as cardsBackground.
      return new AddCardScreenBinding((RelativeLayout) rootView, addCardConfirm,
          binding_addCardTravelAccountsLayout, cardConfirmContainer, cardDetails, cardName,
          cardNameContainer, cardNumber, cardNumberContainer, cardNumberDesc, cardSkip, cardTitle,
          cardType, cardsBackground, cardsLayout, city, cityContainer, consentSubheading,
          countryArrow, countryChildContainer, countryIcon, countryIconContainer, countryName,
          countryParentContainer, countryProgressBar, customPayWebView, cvv, cvvContainer, cvvDesc,
          expiryDate, expiryDateContainer, expiryDateDesc, firstAddress, firstAddressContainer,
          firstName, firstNameContainer, issue, issueContainer, issueDesc, lastName,
          lastNameContainer, optionalContainer, payPalWebView, postcode, postcodeContainer,
          scrollView, secondAddress, secondAddressContainer, startDate, startDateContainer,
          startDateDesc, state, stateContainer, webViewCover);
    }
    // Reached only after a break. getResourceName gives the full name in the form
    // package:id/entry, so the message names the missing view. It throws
    // Resources.NotFoundException instead if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is always an exception, never a null return, so callers need no null check on the
    // result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
