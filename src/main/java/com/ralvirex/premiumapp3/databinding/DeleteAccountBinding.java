package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.delete_account, found by id when the layout is bound.
 */
public final class DeleteAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountDeletionSecondTextBottom;

  @NonNull
  public final TextView accountDeletionSecondTitle;

  @NonNull
  public final TextView accountDeletionThreeText;

  @NonNull
  public final TextView accountDeletionThreeTitle;

  @NonNull
  public final Button cancelAccount;

  @NonNull
  public final TextView cancelTextTitle;

  @NonNull
  public final Button deleteAccount;

  @NonNull
  public final ScrollView deleteAccountBackground;

  @NonNull
  public final TextView deleteAccountTopText;

  @NonNull
  public final TextView privacy;

  private DeleteAccountBinding(@NonNull ScrollView rootView,
      @NonNull TextView accountDeletionSecondTextBottom,
      @NonNull TextView accountDeletionSecondTitle, @NonNull TextView accountDeletionThreeText,
      @NonNull TextView accountDeletionThreeTitle, @NonNull Button cancelAccount,
      @NonNull TextView cancelTextTitle, @NonNull Button deleteAccount,
      @NonNull ScrollView deleteAccountBackground, @NonNull TextView deleteAccountTopText,
      @NonNull TextView privacy) {
    this.rootView = rootView;
    this.accountDeletionSecondTextBottom = accountDeletionSecondTextBottom;
    this.accountDeletionSecondTitle = accountDeletionSecondTitle;
    this.accountDeletionThreeText = accountDeletionThreeText;
    this.accountDeletionThreeTitle = accountDeletionThreeTitle;
    this.cancelAccount = cancelAccount;
    this.cancelTextTitle = cancelTextTitle;
    this.deleteAccount = deleteAccount;
    this.deleteAccountBackground = deleteAccountBackground;
    this.deleteAccountTopText = deleteAccountTopText;
    this.privacy = privacy;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.accountDeletionSecondTextBottom;
      TextView accountDeletionSecondTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (accountDeletionSecondTextBottom == null) {
        break missingId;
      }

      id = R.id.accountDeletionSecondTitle;
      TextView accountDeletionSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountDeletionSecondTitle == null) {
        break missingId;
      }

      id = R.id.accountDeletionThreeText;
      TextView accountDeletionThreeText = ViewBindings.findChildViewById(rootView, id);
      if (accountDeletionThreeText == null) {
        break missingId;
      }

      id = R.id.accountDeletionThreeTitle;
      TextView accountDeletionThreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountDeletionThreeTitle == null) {
        break missingId;
      }

      id = R.id.cancelAccount;
      Button cancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (cancelAccount == null) {
        break missingId;
      }

      id = R.id.cancelTextTitle;
      TextView cancelTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextTitle == null) {
        break missingId;
      }

      id = R.id.deleteAccount;
      Button deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      ScrollView deleteAccountBackground = (ScrollView) rootView;

      id = R.id.deleteAccountTopText;
      TextView deleteAccountTopText = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTopText == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      return new DeleteAccountBinding((ScrollView) rootView, accountDeletionSecondTextBottom,
          accountDeletionSecondTitle, accountDeletionThreeText, accountDeletionThreeTitle,
          cancelAccount, cancelTextTitle, deleteAccount, deleteAccountBackground,
          deleteAccountTopText, privacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
