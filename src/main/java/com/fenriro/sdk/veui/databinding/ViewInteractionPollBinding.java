/*
 * Binds the poll layout's five child views, a Space, a Guideline and three AppCompatEditText
 * fields, onto the PollView that hosts them. inflate merges the layout into the parent and passes
 * that parent to bind. bind looks up each child by id in a fixed order, casts the parent to
 * PollView and stores every child in a public final field. The first child not found ends the
 * lookups with a NullPointerException that names its id.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.PollView;

public final class ViewInteractionPollBinding implements ViewBinding {
  /**
   * The host passed to bind; getRoot returns it typed as PollView, so callers need no cast.
   */
  @NonNull
  private final PollView rootView;

  @NonNull
  public final Space pollCenterSpace;

  @NonNull
  public final Guideline pollGuideline;

  @NonNull
  public final AppCompatEditText pollNegativeEditView;

  @NonNull
  public final AppCompatEditText pollPositiveEditView;

  @NonNull
  public final AppCompatEditText pollQuestionView;

  private ViewInteractionPollBinding(@NonNull PollView rootView, @NonNull Space pollCenterSpace,
      @NonNull Guideline pollGuideline, @NonNull AppCompatEditText pollNegativeEditView,
      @NonNull AppCompatEditText pollPositiveEditView,
      @NonNull AppCompatEditText pollQuestionView) {
    this.rootView = rootView;
    this.pollCenterSpace = pollCenterSpace;
    this.pollGuideline = pollGuideline;
    this.pollNegativeEditView = pollNegativeEditView;
    this.pollPositiveEditView = pollPositiveEditView;
    this.pollQuestionView = pollQuestionView;
  }

  @Override
  @NonNull
  public PollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInteractionPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInteractionPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is a <merge>: its views go into the PollView that inflates it, and bind() takes that view.
    inflater.inflate(R.layout.view_interaction_poll, parent, true);
    return bind(parent);
  }

  @NonNull
  public static ViewInteractionPollBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups follow field order, so when several children are missing the error names the
      // earliest one. With pollCenterSpace present and pollGuideline absent, id is
      // R.id.pollGuideline at the break.
      id = R.id.pollCenterSpace;
      Space pollCenterSpace = ViewBindings.findChildViewById(rootView, id);
      if (pollCenterSpace == null) {
        break missingId;
      }

      id = R.id.pollGuideline;
      Guideline pollGuideline = ViewBindings.findChildViewById(rootView, id);
      if (pollGuideline == null) {
        break missingId;
      }

      id = R.id.pollNegativeEditView;
      // findChildViewById is generic, so a view of another class under this id fails here with
      // ClassCastException rather than reaching the missing-view message.
      AppCompatEditText pollNegativeEditView = ViewBindings.findChildViewById(rootView, id);
      if (pollNegativeEditView == null) {
        break missingId;
      }

      id = R.id.pollPositiveEditView;
      AppCompatEditText pollPositiveEditView = ViewBindings.findChildViewById(rootView, id);
      if (pollPositiveEditView == null) {
        break missingId;
      }

      id = R.id.pollQuestionView;
      AppCompatEditText pollQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (pollQuestionView == null) {
        break missingId;
      }

      // Only reached when all five lookups returned non-null, which lets every field keep its
      // @NonNull mark.
      return new ViewInteractionPollBinding((PollView) rootView, pollCenterSpace, pollGuideline,
          pollNegativeEditView, pollPositiveEditView, pollQuestionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
