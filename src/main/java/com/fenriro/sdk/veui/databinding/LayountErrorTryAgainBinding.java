/*
 * Binds the layount_error_try_again layout: a LinearLayout root with a button, a description text
 * and a title text. Inflation goes through bind. bind resolves the three children in the order
 * button, description, title, and throws a NullPointerException naming the first one it cannot
 * find. Callers therefore get either a full binding or none.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class LayountErrorTryAgainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button errorButton;

  @NonNull
  public final TextView errorDescriptionView;

  @NonNull
  public final TextView errorTitleView;

  private LayountErrorTryAgainBinding(@NonNull LinearLayout rootView, @NonNull Button errorButton,
      @NonNull TextView errorDescriptionView, @NonNull TextView errorTitleView) {
    this.rootView = rootView;
    this.errorButton = errorButton;
    this.errorDescriptionView = errorDescriptionView;
    this.errorTitleView = errorTitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayountErrorTryAgainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayountErrorTryAgainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root receives matching layout params. Attachment follows
    // when requested and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layount_error_try_again, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayountErrorTryAgainBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If the layout lacks both the description and the title, the error names
      // errorDescriptionView, since it is checked before errorTitleView.
      id = R.id.errorButton;
      Button errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

      id = R.id.errorDescriptionView;
      TextView errorDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (errorDescriptionView == null) {
        break missingId;
      }

      id = R.id.errorTitleView;
      TextView errorTitleView = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleView == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of any type other than LinearLayout raises
      // ClassCastException.
      return new LayountErrorTryAgainBinding((LinearLayout) rootView, errorButton,
          errorDescriptionView, errorTitleView);
    }
    // Reports the failed id as its full package:type/name resource string, for example the entry
    // for errorButton when the first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
