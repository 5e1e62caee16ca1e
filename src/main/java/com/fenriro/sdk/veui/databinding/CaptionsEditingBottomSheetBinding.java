/*
 * Binds the captions editing bottom sheet layout: two image views, a divider view and a
 * RecyclerView found under a ConstraintLayout root. inflate creates the view tree from
 * R.layout.captions_editing_bottom_sheet and passes its root to bind. bind resolves the four
 * children by ID in the order they are declared. It either returns a populated binding or throws,
 * naming the first absent ID.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class CaptionsEditingBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeEditing;

  /**
   * Typed as plain View, so bind accepts any view class carrying this ID.
   */
  @NonNull
  public final View divider;

  /**
   * No adapter or layout manager is set here; whoever uses the binding attaches them.
   */
  @NonNull
  public final RecyclerView listOfCaptions;

  @NonNull
  public final ImageView saveChanges;

  private CaptionsEditingBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeEditing, @NonNull View divider,
      @NonNull RecyclerView listOfCaptions, @NonNull ImageView saveChanges) {
    this.rootView = rootView;
    this.closeEditing = closeEditing;
    this.divider = divider;
    this.listOfCaptions = listOfCaptions;
    this.saveChanges = saveChanges;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionsEditingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionsEditingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the result is the sheet's root; parent only supplies
    // layout params, and addView below attaches the view when asked.
    View root = inflater.inflate(R.layout.captions_editing_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionsEditingBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing ID is reported below.
    int id;
    // A null from any lookup breaks out of this block with id set to the missing view's ID, which
    // skips the constructor call.
    missingId: {
      id = R.id.closeEditing;
      ImageView closeEditing = ViewBindings.findChildViewById(rootView, id);
      if (closeEditing == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.listOfCaptions;
      RecyclerView listOfCaptions = ViewBindings.findChildViewById(rootView, id);
      if (listOfCaptions == null) {
        break missingId;
      }

      id = R.id.saveChanges;
      ImageView saveChanges = ViewBindings.findChildViewById(rootView, id);
      if (saveChanges == null) {
        break missingId;
      }

      // The unchecked cast requires the layout's root to be a ConstraintLayout; otherwise
      // ClassCastException is thrown even after all children were found.
      return new CaptionsEditingBottomSheetBinding((ConstraintLayout) rootView, closeEditing,
          divider, listOfCaptions, saveChanges);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
