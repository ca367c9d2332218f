package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.captcha_screen, found by id when the layout is bound.
 */
public final class CaptchaScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button captchButton;

  @NonNull
  public final LinearLayout captchaBackground;

  @NonNull
  public final TextView captchaDescription;

  @NonNull
  public final TextView captchaTitle;

  private CaptchaScreenBinding(@NonNull LinearLayout rootView, @NonNull Button captchButton,
      @NonNull LinearLayout captchaBackground, @NonNull TextView captchaDescription,
      @NonNull TextView captchaTitle) {
    this.rootView = rootView;
    this.captchButton = captchButton;
    this.captchaBackground = captchaBackground;
    this.captchaDescription = captchaDescription;
    this.captchaTitle = captchaTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptchaScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptchaScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.captcha_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptchaScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.captchButton;
      Button captchButton = ViewBindings.findChildViewById(rootView, id);
      if (captchButton == null) {
        break missingId;
      }

      LinearLayout captchaBackground = (LinearLayout) rootView;

      id = R.id.captchaDescription;
      TextView captchaDescription = ViewBindings.findChildViewById(rootView, id);
      if (captchaDescription == null) {
        break missingId;
      }

      id = R.id.captchaTitle;
      TextView captchaTitle = ViewBindings.findChildViewById(rootView, id);
      if (captchaTitle == null) {
        break missingId;
      }

      return new CaptchaScreenBinding((LinearLayout) rootView, captchButton, captchaBackground,
          captchaDescription, captchaTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
