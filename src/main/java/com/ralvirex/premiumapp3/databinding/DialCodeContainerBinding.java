package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.dial_code_container, found by id when the layout is bound.
 */
public final class DialCodeContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconicsImageView countryArrow;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final TextView intDialCode;

  private DialCodeContainerBinding(@NonNull LinearLayout rootView,
      @NonNull IconicsImageView countryArrow, @NonNull ImageView countryIcon,
      @NonNull TextView intDialCode) {
    this.rootView = rootView;
    this.countryArrow = countryArrow;
    this.countryIcon = countryIcon;
    this.intDialCode = intDialCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialCodeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialCodeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dial_code_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialCodeContainerBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.countryArrow;
      IconicsImageView countryArrow = ViewBindings.findChildViewById(rootView, id);
      if (countryArrow == null) {
        break missingId;
      }

      id = R.id.countryIcon;
      ImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.intDialCode;
      TextView intDialCode = ViewBindings.findChildViewById(rootView, id);
      if (intDialCode == null) {
        break missingId;
      }

      return new DialCodeContainerBinding((LinearLayout) rootView, countryArrow, countryIcon,
          intDialCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
