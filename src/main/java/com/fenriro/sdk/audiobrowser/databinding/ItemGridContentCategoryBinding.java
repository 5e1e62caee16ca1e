/*
 * Binds a grid content category cell: a ConstraintLayout root with a cover image view and a name
 * text view. inflate creates the cell and passes its root to bind, which finds both children and
 * builds the binding, or throws, naming the first one missing.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;

public final class ItemGridContentCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView coverView;

  @NonNull
  public final AppCompatTextView nameView;

  private ItemGridContentCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView coverView, @NonNull AppCompatTextView nameView) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridContentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the cell root's layout_ attributes yield no layout params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridContentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the root rather than parent depends on attachToRoot being false; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_grid_content_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridContentCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup; a missing coverView breaks with id at R.id.coverView before
    // nameView is searched.
    missingId: {
      id = R.id.coverView;
      AppCompatImageView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.nameView;
      AppCompatTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      return new ItemGridContentCategoryBinding((ConstraintLayout) rootView, coverView, nameView);
    }
    // The message is the full resource name, for example ending in id/nameView when only nameView
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
