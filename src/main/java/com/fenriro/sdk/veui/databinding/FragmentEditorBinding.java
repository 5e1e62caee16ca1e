/*
 * Binds the fragment_editor layout, a FrameLayout root holding an EditorOverlayView, to typed
 * fields. inflate builds the tree and defers to bind, which finds the overlay by id and reuses the
 * root itself as editorParentView, so getRoot and editorParentView return the same object.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView;

public final class FragmentEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditorOverlayView editorOverlayView;

  @NonNull
  public final FrameLayout editorParentView;

  private FragmentEditorBinding(@NonNull FrameLayout rootView,
      @NonNull EditorOverlayView editorOverlayView, @NonNull FrameLayout editorParentView) {
    this.rootView = rootView;
    this.editorOverlayView = editorOverlayView;
    this.editorParentView = editorParentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; a true attachToParent adds the view afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The overlay is the only child looked up, so it is the only id the exception can name.
      id = R.id.editorOverlayView;
      EditorOverlayView editorOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (editorOverlayView == null) {
        break missingId;
      }

      // findChildViewById searches below the root, not the root itself, so the field tied to the
      // root's own id comes from a cast; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout editorParentView = (FrameLayout) rootView;

      return new FragmentEditorBinding((FrameLayout) rootView, editorOverlayView, editorParentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
