package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.travel_program_questions_screen, found by id when the layout is bound.
 */
public final class TravelProgramQuestionsScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout questions;

  @NonNull
  public final MaterialCardView travelProgramConfirm;

  @NonNull
  public final TextView travelProgramConfirmText;

  @NonNull
  public final ScrollView travelProgramQuestions;

  @NonNull
  public final TextView txtTravelProgramQuestionsBudgetText;

  @NonNull
  public final TextView txtTravelProgramQuestionsDescriptionText;

  @NonNull
  public final TextView txtTravelProgramQuestionsTitleText;

  @NonNull
  public final View whiteCoverTravelProgramQuestions;

  private TravelProgramQuestionsScreenBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout questions, @NonNull MaterialCardView travelProgramConfirm,
      @NonNull TextView travelProgramConfirmText, @NonNull ScrollView travelProgramQuestions,
      @NonNull TextView txtTravelProgramQuestionsBudgetText,
      @NonNull TextView txtTravelProgramQuestionsDescriptionText,
      @NonNull TextView txtTravelProgramQuestionsTitleText,
      @NonNull View whiteCoverTravelProgramQuestions) {
    this.rootView = rootView;
    this.questions = questions;
    this.travelProgramConfirm = travelProgramConfirm;
    this.travelProgramConfirmText = travelProgramConfirmText;
    this.travelProgramQuestions = travelProgramQuestions;
    this.txtTravelProgramQuestionsBudgetText = txtTravelProgramQuestionsBudgetText;
    this.txtTravelProgramQuestionsDescriptionText = txtTravelProgramQuestionsDescriptionText;
    this.txtTravelProgramQuestionsTitleText = txtTravelProgramQuestionsTitleText;
    this.whiteCoverTravelProgramQuestions = whiteCoverTravelProgramQuestions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelProgramQuestionsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelProgramQuestionsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_program_questions_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelProgramQuestionsScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.questions;
      LinearLayout questions = ViewBindings.findChildViewById(rootView, id);
      if (questions == null) {
        break missingId;
      }

      id = R.id.travelProgramConfirm;
      MaterialCardView travelProgramConfirm = ViewBindings.findChildViewById(rootView, id);
      if (travelProgramConfirm == null) {
        break missingId;
      }

      id = R.id.travelProgramConfirmText;
      TextView travelProgramConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (travelProgramConfirmText == null) {
        break missingId;
      }

      id = R.id.travelProgramQuestions;
      ScrollView travelProgramQuestions = ViewBindings.findChildViewById(rootView, id);
      if (travelProgramQuestions == null) {
        break missingId;
      }

      id = R.id.txtTravelProgramQuestionsBudgetText;
      TextView txtTravelProgramQuestionsBudgetText = ViewBindings.findChildViewById(rootView, id);
      if (txtTravelProgramQuestionsBudgetText == null) {
        break missingId;
      }

      id = R.id.txtTravelProgramQuestionsDescriptionText;
      TextView txtTravelProgramQuestionsDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (txtTravelProgramQuestionsDescriptionText == null) {
        break missingId;
      }

      id = R.id.txtTravelProgramQuestionsTitleText;
      TextView txtTravelProgramQuestionsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (txtTravelProgramQuestionsTitleText == null) {
        break missingId;
      }

      id = R.id.whiteCoverTravelProgramQuestions;
      View whiteCoverTravelProgramQuestions = ViewBindings.findChildViewById(rootView, id);
      if (whiteCoverTravelProgramQuestions == null) {
        break missingId;
      }

      return new TravelProgramQuestionsScreenBinding((FrameLayout) rootView, questions,
          travelProgramConfirm, travelProgramConfirmText, travelProgramQuestions,
          txtTravelProgramQuestionsBudgetText, txtTravelProgramQuestionsDescriptionText,
          txtTravelProgramQuestionsTitleText, whiteCoverTravelProgramQuestions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
