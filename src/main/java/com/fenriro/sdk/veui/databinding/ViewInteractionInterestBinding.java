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

/**
 * Binding for R.layout.view_interaction_interest, whose root must be an InterestView holding one
 * required edit field.
 */
public final class ViewInteractionInterestBinding implements ViewBinding {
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
    // Inflates with attachToParent false so the returned root is the layout root itself, not the
    // parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.view_interaction_interest, parent, false);
    // Attaching is done by hand; passing true with a null parent would throw a
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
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

      // The cast assumes the layout root is an InterestView; binding any other view fails with
      // ClassCastException.
      return new ViewInteractionInterestBinding((InterestView) rootView, interestEditView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
