/*
 * Gives typed access to the load_up_screen layout, whose root is a RevealLayout with container,
 * logo, name and slogan beneath it. inflate creates the layout and delegates to bind. bind looks
 * up the four children in that order. It either builds the binding or throws with the resource
 * name of the first child it could not find.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.RevealLayout;

public final class LoadUpScreenBinding implements ViewBinding {
  @NonNull
  private final RevealLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView slogan;

  private LoadUpScreenBinding(@NonNull RevealLayout rootView, @NonNull RelativeLayout container,
      @NonNull ImageView logo, @NonNull TextView name, @NonNull TextView slogan) {
    this.rootView = rootView;
    this.container = container;
    this.logo = logo;
    this.name = name;
    this.slogan = slogan;
  }

  @Override
  @NonNull
  public RevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadUpScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadUpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root get layout parameters suited to it. Attaching separately
    // keeps the inflated root, not the parent, as the value handed to bind.
    View root = inflater.inflate(R.layout.load_up_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadUpScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup records its id first, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.slogan;
      TextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root of any other class fails with
      // ClassCastException instead of the missing-view message.
      return new LoadUpScreenBinding((RevealLayout) rootView, container, logo, name, slogan);
    }
    // Example: with no logo view, the message ends in "com.ralvirex.premiumapp3:id/logo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
