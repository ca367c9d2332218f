/*
 * Binds one instance of the drawer_row layout: a RelativeLayout root with a frame container, an
 * icon view, an image view and a text view. inflate creates the row and passes its root to bind.
 * bind looks up the four children by ID and builds the binding only when all of them are present;
 * otherwise it throws. The fields are final and non-null, so a binding keeps the same views for
 * life.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.mikepenz.iconics.view.IconicsImageView;

public final class DrawerRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout iconImageContainer;

  @NonNull
  public final IconicsImageView menuIcon;

  @NonNull
  public final ImageView menuImage;

  @NonNull
  public final TextView rowItem;

  private DrawerRowBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout iconImageContainer, @NonNull IconicsImageView menuIcon,
      @NonNull ImageView menuImage, @NonNull TextView rowItem) {
    this.rootView = rootView;
    this.iconImageContainer = iconImageContainer;
    this.menuIcon = menuIcon;
    this.menuImage = menuImage;
    this.rowItem = rowItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the row root rather than the parent;
    // if attaching is asked for, addView does it below.
    View root = inflater.inflate(R.layout.drawer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first null breaks out with id naming that view; for
    // example, a layout lacking menuImage yields a message ending in that ID's resource name.
    missingId: {
      id = R.id.iconImageContainer;
      FrameLayout iconImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconImageContainer == null) {
        break missingId;
      }

      id = R.id.menuIcon;
      IconicsImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menuImage;
      ImageView menuImage = ViewBindings.findChildViewById(rootView, id);
      if (menuImage == null) {
        break missingId;
      }

      id = R.id.rowItem;
      TextView rowItem = ViewBindings.findChildViewById(rootView, id);
      if (rowItem == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, and only after all
      // four children have been found.
      return new DrawerRowBinding((RelativeLayout) rootView, iconImageContainer, menuIcon,
          menuImage, rowItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
