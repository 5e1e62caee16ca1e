/*
 * Binds the view_editor_board layout by inflating it directly into a parent supplied by the
 * caller, which then serves as the binding's root. The only child it resolves is deleteImageView;
 * if that is absent, bind throws NullPointerException with that id's resource name.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewEditorBoardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView deleteImageView;

  private ViewEditorBoardBinding(@NonNull View rootView, @NonNull ImageView deleteImageView) {
    this.rootView = rootView;
    this.deleteImageView = deleteImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditorBoardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is attached at once because parent is non-null in the two-argument inflate, so
    // the lookup below runs against parent and can match a deleteImageView id anywhere among
    // parent's children.
    inflater.inflate(R.layout.view_editor_board, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEditorBoardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deleteImageView;
      ImageView deleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteImageView == null) {
        break missingId;
      }

      return new ViewEditorBoardBinding(rootView, deleteImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
