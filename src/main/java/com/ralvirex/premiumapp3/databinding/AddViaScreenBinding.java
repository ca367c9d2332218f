/*
 * Binds the add_via_screen layout: a FrameLayout root whose children include two LinearLayouts, an
 * image, two warning texts and an included top frame with its own AddViaTopFrameBinding. The
 * inflate overloads build the view tree and pass its root to bind. bind resolves each child by ID
 * in a fixed order and stops at the first one missing. The resulting object only holds references
 * and adds no state of its own.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

public final class AddViaScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bookingScreen;

  @NonNull
  public final LinearLayout viaBottomFrame;

  @NonNull
  public final ImageView viaGraphic;

  /**
   * Held as the included layout's binding, so callers reach its children through it and not
   * through a plain View.
   */
  @NonNull
  public final AddViaTopFrameBinding viaTopFrame;

  @NonNull
  public final TextView warningDesc;

  @NonNull
  public final TextView warningTitle;

  private AddViaScreenBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bookingScreen,
      @NonNull LinearLayout viaBottomFrame, @NonNull ImageView viaGraphic,
      @NonNull AddViaTopFrameBinding viaTopFrame, @NonNull TextView warningDesc,
      @NonNull TextView warningTitle) {
    this.rootView = rootView;
    this.bookingScreen = bookingScreen;
    this.viaBottomFrame = viaBottomFrame;
    this.viaGraphic = viaGraphic;
    this.viaTopFrame = viaTopFrame;
    this.warningDesc = warningDesc;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddViaScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddViaScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so that root stays the inflated layout; passing
    // parent still lets layout params be generated for the XML root. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.add_via_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddViaScreenBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to the error below.
    int id;
    // Lookups run in field order, and id is reassigned before each one so a failure reports the
    // view that was absent. For example, if warningDesc is missing after the first four lookups
    // succeed, the error names warningDesc.
    missingId: {
      id = R.id.bookingScreen;
      LinearLayout bookingScreen = ViewBindings.findChildViewById(rootView, id);
      if (bookingScreen == null) {
        break missingId;
      }

      id = R.id.viaBottomFrame;
      LinearLayout viaBottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (viaBottomFrame == null) {
        break missingId;
      }

      id = R.id.viaGraphic;
      ImageView viaGraphic = ViewBindings.findChildViewById(rootView, id);
      if (viaGraphic == null) {
        break missingId;
      }

      id = R.id.viaTopFrame;
      View viaTopFrame = ViewBindings.findChildViewById(rootView, id);
      if (viaTopFrame == null) {
        break missingId;
      }
      // Bound only after its view is confirmed non-null, so the nested bind always receives a real
      // view.
      AddViaTopFrameBinding binding_viaTopFrame = AddViaTopFrameBinding.bind(viaTopFrame);

      id = R.id.warningDesc;
      TextView warningDesc = ViewBindings.findChildViewById(rootView, id);
      if (warningDesc == null) {
        break missingId;
      }

      id = R.id.warningTitle;
      TextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's top-level element must be one.
      return new AddViaScreenBinding((FrameLayout) rootView, bookingScreen, viaBottomFrame,
          viaGraphic, binding_viaTopFrame, warningDesc, warningTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
