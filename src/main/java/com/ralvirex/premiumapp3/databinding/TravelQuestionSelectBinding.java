package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.travel_question_select, found by id when the layout is bound.
 */
public final class TravelQuestionSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardSelect;

  @NonNull
  public final TextView questionTitleSelect;

  @NonNull
  public final Spinner select;

  private TravelQuestionSelectBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardSelect, @NonNull TextView questionTitleSelect,
      @NonNull Spinner select) {
    this.rootView = rootView;
    this.cardSelect = cardSelect;
    this.questionTitleSelect = questionTitleSelect;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelQuestionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelQuestionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_question_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelQuestionSelectBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.cardSelect;
      MaterialCardView cardSelect = ViewBindings.findChildViewById(rootView, id);
      if (cardSelect == null) {
        break missingId;
      }

      id = R.id.questionTitleSelect;
      TextView questionTitleSelect = ViewBindings.findChildViewById(rootView, id);
      if (questionTitleSelect == null) {
        break missingId;
      }

      id = R.id.select;
      Spinner select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      return new TravelQuestionSelectBinding((LinearLayout) rootView, cardSelect,
          questionTitleSelect, select);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
