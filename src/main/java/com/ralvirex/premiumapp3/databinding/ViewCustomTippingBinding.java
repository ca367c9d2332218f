/*
 * Binds the custom tipping layout, which has a FrameLayout root holding a close icon, a confirm
 * floating action button, an EditText, a title and a sub text TextView, and a MaterialCardView.
 * inflate builds the tree and passes it to bind. bind locates the six child views by ID and only
 * then calls the private constructor, so a binding exists only when all six were found.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

public final class ViewCustomTippingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IconicsImageView close;

  @NonNull
  public final FloatingActionButton confirmCustomTip;

  @NonNull
  public final EditText customTipEntryEditText;

  @NonNull
  public final TextView customTipEntrySubText;

  @NonNull
  public final TextView customTipEntryTitle;

  @NonNull
  public final MaterialCardView customTippingAmountHolder;

  /**
   * Same object as rootView: bind casts the root itself into this field rather than searching for
   * a child, so root can never be the missing view.
   */
  @NonNull
  public final FrameLayout root;

  private ViewCustomTippingBinding(@NonNull FrameLayout rootView, @NonNull IconicsImageView close,
      @NonNull FloatingActionButton confirmCustomTip, @NonNull EditText customTipEntryEditText,
      @NonNull TextView customTipEntrySubText, @NonNull TextView customTipEntryTitle,
      @NonNull MaterialCardView customTippingAmountHolder, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.close = close;
    this.confirmCustomTip = confirmCustomTip;
    this.customTipEntryEditText = customTipEntryEditText;
    this.customTipEntrySubText = customTipEntrySubText;
    this.customTipEntryTitle = customTipEntryTitle;
    this.customTippingAmountHolder = customTippingAmountHolder;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomTippingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent. Inflation always passes false and
   * adds the view afterwards, so the returned binding's root is the inflated FrameLayout, never
   * parent.
   */
  @NonNull
  public static ViewCustomTippingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_custom_tipping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a FrameLayout root. Each lookup first stores its ID in id, so a failed lookup breaks
   * out of the labeled block with id naming the missing view, and the first missing one in order
   * is the one reported.
   */
  @NonNull
  public static ViewCustomTippingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      IconicsImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirmCustomTip;
      FloatingActionButton confirmCustomTip = ViewBindings.findChildViewById(rootView, id);
      if (confirmCustomTip == null) {
        break missingId;
      }

      id = R.id.customTipEntryEditText;
      EditText customTipEntryEditText = ViewBindings.findChildViewById(rootView, id);
      if (customTipEntryEditText == null) {
        break missingId;
      }

      id = R.id.customTipEntrySubText;
      TextView customTipEntrySubText = ViewBindings.findChildViewById(rootView, id);
      if (customTipEntrySubText == null) {
        break missingId;
      }

      id = R.id.customTipEntryTitle;
      TextView customTipEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTipEntryTitle == null) {
        break missingId;
      }

      id = R.id.customTippingAmountHolder;
      MaterialCardView customTippingAmountHolder = ViewBindings.findChildViewById(rootView, id);
      if (customTippingAmountHolder == null) {
        break missingId;
      }

      // Both rootView and root receive the same cast root; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout root = (FrameLayout) rootView;

      return new ViewCustomTippingBinding((FrameLayout) rootView, close, confirmCustomTip,
          customTipEntryEditText, customTipEntrySubText, customTipEntryTitle,
          customTippingAmountHolder, root);
    }
    // Converts the ID to its resource name for the message; for example, a layout that has close
    // but lacks confirmCustomTip fails with a message naming R.id.confirmCustomTip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
