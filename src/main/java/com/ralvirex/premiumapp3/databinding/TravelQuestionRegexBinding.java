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
 * Views of R.layout.travel_question_regex, found by id when the layout is bound.
 */
public final class TravelQuestionRegexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardViewEditText cardRegex;

  @NonNull
  public final TextView questionTitleRegex;

  private TravelQuestionRegexBinding(@NonNull LinearLayout rootView,
      @NonNull CardViewEditText cardRegex, @NonNull TextView questionTitleRegex) {
    this.rootView = rootView;
    this.cardRegex = cardRegex;
    this.questionTitleRegex = questionTitleRegex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelQuestionRegexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelQuestionRegexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_question_regex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelQuestionRegexBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.cardRegex;
      CardViewEditText cardRegex = ViewBindings.findChildViewById(rootView, id);
      if (cardRegex == null) {
        break missingId;
      }

      id = R.id.questionTitleRegex;
      TextView questionTitleRegex = ViewBindings.findChildViewById(rootView, id);
      if (questionTitleRegex == null) {
        break missingId;
      }

      return new TravelQuestionRegexBinding((LinearLayout) rootView, cardRegex, questionTitleRegex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
