/*
 * Binds the interest layout's one edit field to the InterestView that hosts it. inflate pours the
 * layout's views into the given parent and hands that parent to bind. bind finds the edit field by
 * id, casts the parent to InterestView and wraps both in a binding. If the field is absent, bind
 * throws a NullPointerException naming the missing id.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.InterestView;

public final class ViewInteractionInterestBinding implements ViewBinding {
  /**
   * This is the view passed to bind, not a view produced by inflation, so getRoot returns the host
   * itself.
   */
  @NonNull
  private final InterestView rootView;

  @NonNull
  public final AppCompatEditText interestEditView;

  private ViewInteractionInterestBinding(@NonNull InterestView rootView,
      @NonNull AppCompatEditText interestEditView) {
    this.rootView = rootView;
    this.interestEditView = interestEditView;
  }

  @Override
  @NonNull
  public InterestView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInteractionInterestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInteractionInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is a <merge>: its views go into the InterestView that inflates it, and bind() takes that view.
    inflater.inflate(R.layout.view_interaction_interest, parent, true);
    return bind(parent);
  }

  @NonNull
  public static ViewInteractionInterestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.interestEditView;
      AppCompatEditText interestEditView = ViewBindings.findChildViewById(rootView, id);
      if (interestEditView == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeds, so a root of the wrong class fails with
      // ClassCastException instead of the missing-view error.
      return new ViewInteractionInterestBinding((InterestView) rootView, interestEditView);
    }
    // getResourceName yields the package:type/entry form, so the message ends in something like
    // :id/interestEditView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
