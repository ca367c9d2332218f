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
 * Views of R.layout.travel_question_exact, found by id when the layout is bound.
 */
public final class TravelQuestionExactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardViewEditText cardExact;

  @NonNull
  public final TextView questionTitleExact;

  private TravelQuestionExactBinding(@NonNull LinearLayout rootView,
      @NonNull CardViewEditText cardExact, @NonNull TextView questionTitleExact) {
    this.rootView = rootView;
    this.cardExact = cardExact;
    this.questionTitleExact = questionTitleExact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelQuestionExactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelQuestionExactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_question_exact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelQuestionExactBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.cardExact;
      CardViewEditText cardExact = ViewBindings.findChildViewById(rootView, id);
      if (cardExact == null) {
        break missingId;
      }

      id = R.id.questionTitleExact;
      TextView questionTitleExact = ViewBindings.findChildViewById(rootView, id);
      if (questionTitleExact == null) {
        break missingId;
      }

      return new TravelQuestionExactBinding((LinearLayout) rootView, cardExact, questionTitleExact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
