/*
 * Binds a dialog layout with two image views, a RecyclerView and a TextView under a
 * ConstraintLayout root. inflate builds the view from R.layout.dialog_edit_equalizer_effects and
 * calls bind on the result. bind finds the four children by ID in declaration order and constructs
 * the binding only when all are present. A missing child produces a NullPointerException naming
 * its resource, and a root of another type fails the final cast.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class DialogEditEqualizerEffectsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView editTrackCloseBtn;

  @NonNull
  public final ImageView editTrackDoneBtn;

  /**
   * Only the view reference is held; nothing here sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView editTrackEqualizerRecyclerView;

  /**
   * Its text is not set here; whoever owns the binding fills it in.
   */
  @NonNull
  public final TextView editTrackName;

  private DialogEditEqualizerEffectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView editTrackCloseBtn, @NonNull ImageView editTrackDoneBtn,
      @NonNull RecyclerView editTrackEqualizerRecyclerView, @NonNull TextView editTrackName) {
    this.rootView = rootView;
    this.editTrackCloseBtn = editTrackCloseBtn;
    this.editTrackDoneBtn = editTrackDoneBtn;
    this.editTrackEqualizerRecyclerView = editTrackEqualizerRecyclerView;
    this.editTrackName = editTrackName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditEqualizerEffectsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root element are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditEqualizerEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted only for layout params; attaching is done by addView below, so the
    // returned binding wraps the dialog root itself.
    View root = inflater.inflate(R.layout.dialog_edit_equalizer_effects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditEqualizerEffectsBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing ID is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it still names the view that was not
    // found, e.g. R.id.editTrackName when only that label is missing.
    missingId: {
      id = R.id.editTrackCloseBtn;
      ImageView editTrackCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (editTrackCloseBtn == null) {
        break missingId;
      }

      id = R.id.editTrackDoneBtn;
      ImageView editTrackDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (editTrackDoneBtn == null) {
        break missingId;
      }

      id = R.id.editTrackEqualizerRecyclerView;
      RecyclerView editTrackEqualizerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editTrackEqualizerRecyclerView == null) {
        break missingId;
      }

      id = R.id.editTrackName;
      TextView editTrackName = ViewBindings.findChildViewById(rootView, id);
      if (editTrackName == null) {
        break missingId;
      }

      return new DialogEditEqualizerEffectsBinding((ConstraintLayout) rootView, editTrackCloseBtn,
          editTrackDoneBtn, editTrackEqualizerRecyclerView, editTrackName);
    }
    // Reached only through a break; a successful bind returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
