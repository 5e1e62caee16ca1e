/*
 * Holds typed references to the views of the captions delete dialog layout, so callers avoid
 * repeated ID lookups. An instance comes from inflate, which builds
 * R.layout.captions_delete_dialog_fragment and passes the new root to bind, or from bind on a view
 * tree that already exists. bind resolves each required child by ID and constructs the binding
 * only when every one is found. Otherwise it throws, naming the first ID it could not find. All
 * fields are final and are set once in the private constructor.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class CaptionsDeleteDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alertCancelButton;

  @NonNull
  public final TextView alertDeleteAllButton;

  @NonNull
  public final TextView alertDeleteSelectedButton;

  @NonNull
  public final Guideline leftGuideline;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this field and getRoot return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView textView;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private CaptionsDeleteDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alertCancelButton, @NonNull TextView alertDeleteAllButton,
      @NonNull TextView alertDeleteSelectedButton, @NonNull Guideline leftGuideline,
      @NonNull ConstraintLayout linearLayout, @NonNull Guideline rightGuideline,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.alertCancelButton = alertCancelButton;
    this.alertDeleteAllButton = alertDeleteAllButton;
    this.alertDeleteSelectedButton = alertDeleteSelectedButton;
    this.leftGuideline = leftGuideline;
    this.linearLayout = linearLayout;
    this.rightGuideline = rightGuideline;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionsDeleteDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root element are not turned into layout params;
    // use the three-argument form when the root will sit inside a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionsDeleteDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachment
    // stays false and is done by hand below, so the returned view is the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.captions_delete_dialog_fragment, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionsDeleteDialogFragmentBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing ID is reported below.
    int id;
    // Each break skips the return and falls to the error code after the block, with id still
    // holding the ID that failed. For example, if alertDeleteSelectedButton is absent, the first
    // two lookups have succeeded and id equals R.id.alertDeleteSelectedButton.
    missingId: {
      id = R.id.alertCancelButton;
      TextView alertCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (alertCancelButton == null) {
        break missingId;
      }

      id = R.id.alertDeleteAllButton;
      TextView alertDeleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (alertDeleteAllButton == null) {
        break missingId;
      }

      id = R.id.alertDeleteSelectedButton;
      TextView alertDeleteSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (alertDeleteSelectedButton == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other view type makes this cast throw
      // ClassCastException before the remaining lookups run.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.rightGuideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CaptionsDeleteDialogFragmentBinding((ConstraintLayout) rootView,
          alertCancelButton, alertDeleteAllButton, alertDeleteSelectedButton, leftGuideline,
          linearLayout, rightGuideline, textView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
