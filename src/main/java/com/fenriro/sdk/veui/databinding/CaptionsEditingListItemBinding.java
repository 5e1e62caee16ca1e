/*
 * Binds one list row holding an EditText and an ImageView inside a ConstraintLayout root. inflate
 * builds the row from R.layout.captions_editing_list_item and hands it to bind. bind checks both
 * children by ID and constructs the binding, or throws a NullPointerException that names the first
 * missing ID.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class CaptionsEditingListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An EditText, so callers can read or change the segment text directly through this field.
   */
  @NonNull
  public final EditText captionsSegment;

  @NonNull
  public final ImageView playButton;

  private CaptionsEditingListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText captionsSegment, @NonNull ImageView playButton) {
    this.rootView = rootView;
    this.captionsSegment = captionsSegment;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionsEditingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionsEditingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row root, not parent, because attachment is never delegated to the inflater;
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.captions_editing_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionsEditingListItemBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing ID is reported below.
    int id;
    // If captionsSegment is missing, the playButton lookup is skipped and the error names
    // captionsSegment.
    missingId: {
      id = R.id.captionsSegment;
      EditText captionsSegment = ViewBindings.findChildViewById(rootView, id);
      if (captionsSegment == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // The cast assumes the row layout's top element is a ConstraintLayout; any other root throws
      // ClassCastException.
      return new CaptionsEditingListItemBinding((ConstraintLayout) rootView, captionsSegment,
          playButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
