package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Views of R.layout.travel_question_exact_hidden, found by id when the layout is bound.
 */
public final class TravelQuestionExactHiddenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardViewEditText cardExactHidden;

  @NonNull
  public final TextView questionTitleExactHidden;

  private TravelQuestionExactHiddenBinding(@NonNull LinearLayout rootView,
      @NonNull CardViewEditText cardExactHidden, @NonNull TextView questionTitleExactHidden) {
    this.rootView = rootView;
    this.cardExactHidden = cardExactHidden;
    this.questionTitleExactHidden = questionTitleExactHidden;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelQuestionExactHiddenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelQuestionExactHiddenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_question_exact_hidden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelQuestionExactHiddenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.cardExactHidden;
      CardViewEditText cardExactHidden = ViewBindings.findChildViewById(rootView, id);
      if (cardExactHidden == null) {
        break missingId;
      }

      id = R.id.questionTitleExactHidden;
      TextView questionTitleExactHidden = ViewBindings.findChildViewById(rootView, id);
      if (questionTitleExactHidden == null) {
        break missingId;
      }

      return new TravelQuestionExactHiddenBinding((LinearLayout) rootView, cardExactHidden,
          questionTitleExactHidden);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
