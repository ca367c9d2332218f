/*
 * Wraps the select_pickup_date_screen layout. Inflate builds the view tree and passes its root to
 * bind. Bind looks up fifteen required views by id in a fixed order and hands them, with the root
 * cast to RelativeLayout, to the private constructor. The first id that cannot be found ends bind
 * with a NullPointerException carrying that id's resource name, so callers get either a binding
 * with every field set or no binding at all.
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
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Only inflate and bind create instances, and the references cannot change after construction.
 */
public final class SelectPickupDateScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView addDateCard;

  @NonNull
  public final IconicsImageView asapIcon;

  @NonNull
  public final MaterialCardView confirmAsapPick;

  @NonNull
  public final IconicsImageView dateArrow;

  /**
   * The date group and the time group each have a layout, title, value and arrow. The time side
   * also has a confirm card and its text.
   */
  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final IconicsImageView timeArrow;

  @NonNull
  public final MaterialCardView timeConfirm;

  @NonNull
  public final TextView timeConfirmText;

  @NonNull
  public final RelativeLayout timeLayout;

  @NonNull
  public final TextView timeTitle;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final TextView txtSelectDateDescText;

  @NonNull
  public final TextView txtSelectDateTitleText;

  /**
   * Private, because bind is the only caller and has already confirmed that each argument is
   * non-null.
   */
  private SelectPickupDateScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView addDateCard, @NonNull IconicsImageView asapIcon,
      @NonNull MaterialCardView confirmAsapPick, @NonNull IconicsImageView dateArrow,
      @NonNull RelativeLayout dateLayout, @NonNull TextView dateTitle, @NonNull TextView dateValue,
      @NonNull IconicsImageView timeArrow, @NonNull MaterialCardView timeConfirm,
      @NonNull TextView timeConfirmText, @NonNull RelativeLayout timeLayout,
      @NonNull TextView timeTitle, @NonNull TextView timeValue,
      @NonNull TextView txtSelectDateDescText, @NonNull TextView txtSelectDateTitleText) {
    this.rootView = rootView;
    this.addDateCard = addDateCard;
    this.asapIcon = asapIcon;
    this.confirmAsapPick = confirmAsapPick;
    this.dateArrow = dateArrow;
    this.dateLayout = dateLayout;
    this.dateTitle = dateTitle;
    this.dateValue = dateValue;
    this.timeArrow = timeArrow;
    this.timeConfirm = timeConfirm;
    this.timeConfirmText = timeConfirmText;
    this.timeLayout = timeLayout;
    this.timeTitle = timeTitle;
    this.timeValue = timeValue;
    this.txtSelectDateDescText = txtSelectDateDescText;
    this.txtSelectDateTitleText = txtSelectDateTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPickupDateScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, and parent only shapes the root's layout params. A true
   * attachToParent with a null parent fails at addView.
   */
  @NonNull
  public static SelectPickupDateScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_pickup_date_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first null lookup ends the search, so with addDateCard and timeValue both missing, only
   * addDateCard appears in the exception.
   */
  @NonNull
  public static SelectPickupDateScreenBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Any break from this labeled block skips the return and lands on the throw, and id still
    // names the view that was not found.
    missingId: {
      id = R.id.addDateCard;
      MaterialCardView addDateCard = ViewBindings.findChildViewById(rootView, id);
      if (addDateCard == null) {
        break missingId;
      }

      id = R.id.asapIcon;
      IconicsImageView asapIcon = ViewBindings.findChildViewById(rootView, id);
      if (asapIcon == null) {
        break missingId;
      }

      id = R.id.confirmAsapPick;
      MaterialCardView confirmAsapPick = ViewBindings.findChildViewById(rootView, id);
      if (confirmAsapPick == null) {
        break missingId;
      }

      id = R.id.dateArrow;
      IconicsImageView dateArrow = ViewBindings.findChildViewById(rootView, id);
      if (dateArrow == null) {
        break missingId;
      }

      id = R.id.dateLayout;
      RelativeLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.dateTitle;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.dateValue;
      TextView dateValue = ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.timeArrow;
      IconicsImageView timeArrow = ViewBindings.findChildViewById(rootView, id);
      if (timeArrow == null) {
        break missingId;
      }

      id = R.id.timeConfirm;
      MaterialCardView timeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (timeConfirm == null) {
        break missingId;
      }

      id = R.id.timeConfirmText;
      TextView timeConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (timeConfirmText == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      RelativeLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.timeTitle;
      TextView timeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeTitle == null) {
        break missingId;
      }

      id = R.id.timeValue;
      TextView timeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeValue == null) {
        break missingId;
      }

      id = R.id.txtSelectDateDescText;
      TextView txtSelectDateDescText = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectDateDescText == null) {
        break missingId;
      }

      id = R.id.txtSelectDateTitleText;
      TextView txtSelectDateTitleText = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectDateTitleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a RelativeLayout,
      // even after all fifteen lookups succeed.
      return new SelectPickupDateScreenBinding((RelativeLayout) rootView, addDateCard, asapIcon,
          confirmAsapPick, dateArrow, dateLayout, dateTitle, dateValue, timeArrow, timeConfirm,
          timeConfirmText, timeLayout, timeTitle, timeValue, txtSelectDateDescText,
          txtSelectDateTitleText);
    }
    // Reached only through a break. getResourceName converts the failing id into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
