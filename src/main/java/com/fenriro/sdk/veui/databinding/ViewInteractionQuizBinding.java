/*
 * Binds the quiz layout, whose root view is inflated on its own rather than merged into a host.
 * inflate creates that root, adds it to the parent only when asked and passes the new root to
 * bind. bind finds the RecyclerView and the edit field by id and casts the root to QuizView.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.QuizView;

public final class ViewInteractionQuizBinding implements ViewBinding {
  @NonNull
  private final QuizView rootView;

  @NonNull
  public final RecyclerView answersRecyclerView;

  @NonNull
  public final AppCompatEditText quizQuestionEditView;

  private ViewInteractionQuizBinding(@NonNull QuizView rootView,
      @NonNull RecyclerView answersRecyclerView,
      @NonNull AppCompatEditText quizQuestionEditView) {
    this.rootView = rootView;
    this.answersRecyclerView = answersRecyclerView;
    this.quizQuestionEditView = quizQuestionEditView;
  }

  @Override
  @NonNull
  public QuizView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInteractionQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInteractionQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params for the new root, and the call
    // returns that root rather than parent.
    View root = inflater.inflate(R.layout.view_interaction_quiz, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the freshly inflated root, so getRoot returns the quiz view itself, not parent.
    return bind(root);
  }

  @NonNull
  public static ViewInteractionQuizBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.answersRecyclerView;
      RecyclerView answersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (answersRecyclerView == null) {
        break missingId;
      }

      id = R.id.quizQuestionEditView;
      AppCompatEditText quizQuestionEditView = ViewBindings.findChildViewById(rootView, id);
      if (quizQuestionEditView == null) {
        break missingId;
      }

      // Reached once both lookups succeed; the QuizView cast requires the layout's root element to
      // be of that class.
      return new ViewInteractionQuizBinding((QuizView) rootView, answersRecyclerView,
          quizQuestionEditView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
