/*
 * Binds the layout_editor_back_popup layout, a ConstraintLayout root with a discard text view and
 * an update-draft text view. inflate builds the views and calls bind. bind finds both children by
 * id and otherwise throws a NullPointerException naming the first id it could not resolve.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class LayoutEditorBackPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editorDiscardChangesButton;

  @NonNull
  public final TextView editorUpdateDraftButton;

  private LayoutEditorBackPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editorDiscardChangesButton, @NonNull TextView editorUpdateDraftButton) {
    this.rootView = rootView;
    this.editorDiscardChangesButton = editorDiscardChangesButton;
    this.editorUpdateDraftButton = editorUpdateDraftButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditorBackPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent, leaving the root detached; attaching it is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditorBackPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachment set to false, passing parent lets the inflater apply the parent's layout
    // params to the root. When attachToParent is true, the root is added afterwards, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_editor_back_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditorBackPopupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.editorDiscardChangesButton;
      // The lookup searches below the root only, so giving the root itself this id would not
      // satisfy it.
      TextView editorDiscardChangesButton = ViewBindings.findChildViewById(rootView, id);
      if (editorDiscardChangesButton == null) {
        break missingId;
      }

      id = R.id.editorUpdateDraftButton;
      TextView editorUpdateDraftButton = ViewBindings.findChildViewById(rootView, id);
      if (editorUpdateDraftButton == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new LayoutEditorBackPopupBinding((ConstraintLayout) rootView,
          editorDiscardChangesButton, editorUpdateDraftButton);
    }
    // The resource name of whichever lookup failed becomes the message; if the discard view is
    // present but the update view is not, it names editorUpdateDraftButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
