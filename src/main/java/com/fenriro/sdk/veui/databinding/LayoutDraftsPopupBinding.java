/*
 * Binds the layout_drafts_popup layout, a FrameLayout root holding delete and edit text views.
 * inflate creates the tree and calls bind. bind looks up the two children in order and throws a
 * NullPointerException carrying the missing child's resource name, so a returned binding holds
 * both views.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class LayoutDraftsPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView draftOptionsDeleteButton;

  @NonNull
  public final TextView draftOptionsEditButton;

  private LayoutDraftsPopupBinding(@NonNull FrameLayout rootView,
      @NonNull TextView draftOptionsDeleteButton, @NonNull TextView draftOptionsEditButton) {
    this.rootView = rootView;
    this.draftOptionsDeleteButton = draftOptionsDeleteButton;
    this.draftOptionsEditButton = draftOptionsEditButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDraftsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is created detached and without parent-derived layout
    // params; the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDraftsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the parent only shapes layout params. When
    // the flag is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_drafts_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDraftsPopupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.draftOptionsDeleteButton;
      TextView draftOptionsDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (draftOptionsDeleteButton == null) {
        break missingId;
      }

      id = R.id.draftOptionsEditButton;
      // Reached only after the delete view was found, so when just the edit view is missing, it is
      // the one reported.
      TextView draftOptionsEditButton = ViewBindings.findChildViewById(rootView, id);
      if (draftOptionsEditButton == null) {
        break missingId;
      }

      // Both children are typed as TextView. The root is cast to FrameLayout and throws
      // ClassCastException if the layout's root is another type.
      return new LayoutDraftsPopupBinding((FrameLayout) rootView, draftOptionsDeleteButton,
          draftOptionsEditButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
