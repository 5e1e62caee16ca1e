/*
 * Binds the question layout's two EditText fields to the QuestionView that hosts them. inflate
 * merges the layout into the parent and hands that parent to bind. bind finds both fields by id,
 * casts the parent to QuestionView and builds the binding, or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.QuestionView;

public final class ViewInteractionQuestionBinding implements ViewBinding {
  /**
   * The host view given to bind; getRoot returns it as a QuestionView.
   */
  @NonNull
  private final QuestionView rootView;

  @NonNull
  public final EditText answerEditView;

  @NonNull
  public final EditText questionEditView;

  private ViewInteractionQuestionBinding(@NonNull QuestionView rootView,
      @NonNull EditText answerEditView, @NonNull EditText questionEditView) {
    this.rootView = rootView;
    this.answerEditView = answerEditView;
    this.questionEditView = questionEditView;
  }

  @Override
  @NonNull
  public QuestionView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInteractionQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInteractionQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is a <merge>: its views go into the QuestionView that inflates it, and bind() takes that view.
    inflater.inflate(R.layout.view_interaction_question, parent, true);
    return bind(parent);
  }

  @NonNull
  public static ViewInteractionQuestionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // answerEditView is checked before questionEditView, so if both are missing the message
      // names answerEditView.
      id = R.id.answerEditView;
      EditText answerEditView = ViewBindings.findChildViewById(rootView, id);
      if (answerEditView == null) {
        break missingId;
      }

      id = R.id.questionEditView;
      EditText questionEditView = ViewBindings.findChildViewById(rootView, id);
      if (questionEditView == null) {
        break missingId;
      }

      // Both fields are non-null here; the cast to QuestionView is the only remaining way bind can
      // fail.
      return new ViewInteractionQuestionBinding((QuestionView) rootView, answerEditView,
          questionEditView);
    }
    // id still holds the value from the lookup that broke out, which getResourceName turns into a
    // package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
