/*
 * Binds the view_holder_action_button layout, a ConstraintLayout with an icon ImageView and an
 * AppCompatTextView. Both inflate overloads produce the root and pass it to bind, which requires
 * both children and throws NullPointerException naming the first missing id.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewHolderActionButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView actionBtnIconView;

  @NonNull
  public final AppCompatTextView actionBtnTextView;

  private ViewHolderActionButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView actionBtnIconView, @NonNull AppCompatTextView actionBtnTextView) {
    this.rootView = rootView;
    this.actionBtnIconView = actionBtnIconView;
    this.actionBtnTextView = actionBtnTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params, so a caller placing it in a container
    // must add it and may have to set layout params itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params derived from parent without attaching
    // it; attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_holder_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderActionButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up before the text, so if both are missing the message names
      // R.id.actionBtnIconView.
      id = R.id.actionBtnIconView;
      ImageView actionBtnIconView = ViewBindings.findChildViewById(rootView, id);
      if (actionBtnIconView == null) {
        break missingId;
      }

      id = R.id.actionBtnTextView;
      AppCompatTextView actionBtnTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionBtnTextView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type makes the cast throw
      // ClassCastException.
      return new ViewHolderActionButtonBinding((ConstraintLayout) rootView, actionBtnIconView,
          actionBtnTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
