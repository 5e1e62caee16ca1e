/*
 * Wraps the activity_custom_track_picker layout in a ViewBinding that holds its ConstraintLayout
 * root, a bottom sheet frame, a close button and a remove button. inflate inflates the layout and
 * hands the root to bind. bind looks up each view by ID in a fixed order and builds the binding
 * only if all three are found.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendedex.spotlight.R;

/**
 * View binding for activity_custom_track_picker; bind returns a complete binding or throws naming the first missing view.
 */
public final class ActivityCustomTrackPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button removeButton;

  private ActivityCustomTrackPickerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bottomSheet, @NonNull ImageButton closeButton, @NonNull Button removeButton) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.closeButton = closeButton;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomTrackPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomTrackPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach false, so parent only lends layout parameters and the root is added by
    // hand below; that addView throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_custom_track_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomTrackPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was missing.
    // For example, a layout without R.id.closeButton stops at the second lookup, and the exception
    // names that ID.
    missingId: {
      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.removeButton;
      Button removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityCustomTrackPickerBinding((ConstraintLayout) rootView, bottomSheet, closeButton, removeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
