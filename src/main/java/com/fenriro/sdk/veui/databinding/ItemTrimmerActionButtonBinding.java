/*
 * Binds the item_trimmer_action_button layout, whose ConstraintLayout root holds an icon image
 * view and a label text view. The inflate overloads create the view tree and pass it to bind. bind
 * requires both children and otherwise throws with the missing child's resource name, so a
 * returned binding never holds a null field.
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

public final class ItemTrimmerActionButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView trimmerActionButtonIcon;

  @NonNull
  public final AppCompatTextView trimmerActionButtonLabel;

  private ItemTrimmerActionButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView trimmerActionButtonIcon,
      @NonNull AppCompatTextView trimmerActionButtonLabel) {
    this.rootView = rootView;
    this.trimmerActionButtonIcon = trimmerActionButtonIcon;
    this.trimmerActionButtonLabel = trimmerActionButtonLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and stays detached
   * until the caller adds getRoot somewhere.
   */
  @NonNull
  public static ItemTrimmerActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrimmerActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads parent for layout params here. Adding to parent is done separately
    // and only when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_trimmer_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrimmerActionButtonBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.trimmerActionButtonIcon;
      // The search covers the root's descendants, not the root, so the icon must be a child
      // somewhere below the ConstraintLayout.
      ImageView trimmerActionButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (trimmerActionButtonIcon == null) {
        break missingId;
      }

      id = R.id.trimmerActionButtonLabel;
      // Reached only after the icon was found, so if just the label is missing, the exception
      // names trimmerActionButtonLabel.
      AppCompatTextView trimmerActionButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (trimmerActionButtonLabel == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ItemTrimmerActionButtonBinding((ConstraintLayout) rootView,
          trimmerActionButtonIcon, trimmerActionButtonLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
