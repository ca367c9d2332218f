/*
 * Binds the email_screen layout to typed references for its confirm button, its CardViewEditText
 * input and its title text; the RelativeLayout root doubles as the emailBackground field. inflate
 * creates the layout and passes the root to bind. bind checks the three children by ID and throws,
 * naming the first one that is missing.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

public final class EmailScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout emailBackground;

  @NonNull
  public final Button emailConfirm;

  @NonNull
  public final CardViewEditText emailEditText;

  @NonNull
  public final TextView emailTitle;

  private EmailScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emailBackground, @NonNull Button emailConfirm,
      @NonNull CardViewEditText emailEditText, @NonNull TextView emailTitle) {
    this.rootView = rootView;
    this.emailBackground = emailBackground;
    this.emailConfirm = emailConfirm;
    this.emailEditText = emailEditText;
    this.emailTitle = emailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root, which bind casts. Attaching to
    // the parent, when requested, happens through addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.email_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root carries this view, so it is cast rather than looked up; a root that is not a
      // RelativeLayout throws ClassCastException before any child is checked.
      RelativeLayout emailBackground = (RelativeLayout) rootView;

      id = R.id.emailConfirm;
      Button emailConfirm = ViewBindings.findChildViewById(rootView, id);
      if (emailConfirm == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      CardViewEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailTitle;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      return new EmailScreenBinding((RelativeLayout) rootView, emailBackground, emailConfirm,
          emailEditText, emailTitle);
    }
    // id still holds the ID whose lookup returned null; for example, it is R.id.emailTitle when
    // only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
