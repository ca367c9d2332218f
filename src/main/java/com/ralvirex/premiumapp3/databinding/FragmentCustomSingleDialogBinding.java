/*
 * Binds the fragment_custom_single_dialog layout, a FrameLayout root whose children include a
 * CardView holder, a content LinearLayout, title and message text views, a message ScrollView and
 * an EditText. It also holds cancel and confirm controls, each made of a MaterialCardView button
 * with its text plus a MaterialCardView icon holding an IconicsImageView. Callers get the tree
 * either from an inflate overload, which inflates the layout and delegates to bind, or by passing
 * an existing tree straight to bind. bind checks all fourteen children before constructing, so a
 * binding either holds every reference or is never created.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class FragmentCustomSingleDialogBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; unlike the child fields, it is not looked up by ID but
   * is the view passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The cancel fields and the confirm fields come in matching sets of four: button card, button
   * text, icon card and icon image.
   */
  @NonNull
  public final MaterialCardView cancelButton;

  @NonNull
  public final TextView cancelButtonText;

  @NonNull
  public final MaterialCardView cancelIcon;

  @NonNull
  public final IconicsImageView cancelIconImage;

  @NonNull
  public final MaterialCardView confirmButton;

  @NonNull
  public final TextView confirmButtonText;

  @NonNull
  public final MaterialCardView confirmIcon;

  @NonNull
  public final IconicsImageView confirmIconImage;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText editTextView;

  @NonNull
  public final CardView mainHolder;

  @NonNull
  public final ScrollView messageScrollView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only bind calls this constructor, passing the views in the same order as the fields, all
   * fourteen already checked for null.
   */
  private FragmentCustomSingleDialogBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView cancelButton, @NonNull TextView cancelButtonText,
      @NonNull MaterialCardView cancelIcon, @NonNull IconicsImageView cancelIconImage,
      @NonNull MaterialCardView confirmButton, @NonNull TextView confirmButtonText,
      @NonNull MaterialCardView confirmIcon, @NonNull IconicsImageView confirmIconImage,
      @NonNull LinearLayout content, @NonNull EditText editTextView,
      @NonNull CardView mainHolder, @NonNull ScrollView messageScrollView,
      @NonNull TextView messageTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelButtonText = cancelButtonText;
    this.cancelIcon = cancelIcon;
    this.cancelIconImage = cancelIconImage;
    this.confirmButton = confirmButton;
    this.confirmButtonText = confirmButtonText;
    this.confirmIcon = confirmIcon;
    this.confirmIconImage = confirmIconImage;
    this.content = content;
    this.editTextView = editTextView;
    this.mainHolder = mainHolder;
    this.messageScrollView = messageScrollView;
    this.messageTextView = messageTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomSingleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached and
    // the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomSingleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent, when given, only shapes the root's
    // layout parameters. Attaching is done by the explicit addView below, which needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_custom_single_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomSingleDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order, which is alphabetical by ID name, so when several views are
    // missing the one reported is the earliest in this sequence; for example, cancelButton is
    // reported before editTextView.
    missingId: {
      id = R.id.cancelButton;
      MaterialCardView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButtonText;
      TextView cancelButtonText = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonText == null) {
        break missingId;
      }

      id = R.id.cancelIcon;
      MaterialCardView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.cancelIconImage;
      IconicsImageView cancelIconImage = ViewBindings.findChildViewById(rootView, id);
      if (cancelIconImage == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      MaterialCardView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirmButtonText;
      TextView confirmButtonText = ViewBindings.findChildViewById(rootView, id);
      if (confirmButtonText == null) {
        break missingId;
      }

      id = R.id.confirmIcon;
      MaterialCardView confirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (confirmIcon == null) {
        break missingId;
      }

      id = R.id.confirmIconImage;
      IconicsImageView confirmIconImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmIconImage == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // findChildViewById is generic, so the result takes the type of the declared local; a view
      // of a different class under editTextView fails with ClassCastException on this assignment.
      id = R.id.editTextView;
      EditText editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.mainHolder;
      CardView mainHolder = ViewBindings.findChildViewById(rootView, id);
      if (mainHolder == null) {
        break missingId;
      }

      id = R.id.messageScrollView;
      ScrollView messageScrollView = ViewBindings.findChildViewById(rootView, id);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Casting the root to FrameLayout means bind fails with ClassCastException for a root of any
      // other type, after all fourteen lookups have already passed.
      return new FragmentCustomSingleDialogBinding((FrameLayout) rootView, cancelButton,
          cancelButtonText, cancelIcon, cancelIconImage, confirmButton, confirmButtonText,
          confirmIcon, confirmIconImage, content, editTextView, mainHolder, messageScrollView,
          messageTextView, titleTextView);
    }
    // The message ends with the name from getResourceName, for example
    // "com.ralvirex.premiumapp3:id/editTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
