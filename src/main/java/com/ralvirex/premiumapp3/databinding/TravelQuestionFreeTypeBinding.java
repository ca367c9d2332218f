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
 * Views of R.layout.travel_question_free_type, found by id when the layout is bound.
 */
public final class TravelQuestionFreeTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardViewEditText cardFreeType;

  @NonNull
  public final TextView questionTitleFreeType;

  private TravelQuestionFreeTypeBinding(@NonNull LinearLayout rootView,
      @NonNull CardViewEditText cardFreeType, @NonNull TextView questionTitleFreeType) {
    this.rootView = rootView;
    this.cardFreeType = cardFreeType;
    this.questionTitleFreeType = questionTitleFreeType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelQuestionFreeTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelQuestionFreeTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_question_free_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelQuestionFreeTypeBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.cardFreeType;
      CardViewEditText cardFreeType = ViewBindings.findChildViewById(rootView, id);
      if (cardFreeType == null) {
        break missingId;
      }

      id = R.id.questionTitleFreeType;
      TextView questionTitleFreeType = ViewBindings.findChildViewById(rootView, id);
      if (questionTitleFreeType == null) {
        break missingId;
      }

      return new TravelQuestionFreeTypeBinding((LinearLayout) rootView, cardFreeType,
          questionTitleFreeType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
