/*
 * Binds the view_editor_config_viewer layout, a LinearLayout root holding a close image view and a
 * TextView. Both inflate overloads feed bind, which looks up those two children by id and also
 * exposes the root a second time as editorConfigViewerParentView.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewEditorConfigViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView editorConfigViewerCloseView;

  /**
   * The same object as rootView, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final LinearLayout editorConfigViewerParentView;

  @NonNull
  public final TextView editorConfigViewerText;

  private ViewEditorConfigViewerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView editorConfigViewerCloseView,
      @NonNull LinearLayout editorConfigViewerParentView,
      @NonNull TextView editorConfigViewerText) {
    this.rootView = rootView;
    this.editorConfigViewerCloseView = editorConfigViewerCloseView;
    this.editorConfigViewerParentView = editorConfigViewerParentView;
    this.editorConfigViewerText = editorConfigViewerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditorConfigViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditorConfigViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens through addView below and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_editor_config_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditorConfigViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editorConfigViewerCloseView;
      AppCompatImageView editorConfigViewerCloseView = ViewBindings.findChildViewById(rootView, id);
      if (editorConfigViewerCloseView == null) {
        break missingId;
      }

      // The root itself fills this role, so it is cast rather than looked up; a root that is not a
      // LinearLayout throws ClassCastException here, before the text view is resolved.
      LinearLayout editorConfigViewerParentView = (LinearLayout) rootView;

      id = R.id.editorConfigViewerText;
      TextView editorConfigViewerText = ViewBindings.findChildViewById(rootView, id);
      if (editorConfigViewerText == null) {
        break missingId;
      }

      return new ViewEditorConfigViewerBinding((LinearLayout) rootView,
          editorConfigViewerCloseView, editorConfigViewerParentView, editorConfigViewerText);
    }
    // id still holds the last id assigned before the break, either the close view's or the text
    // view's, because the parent view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
