/*
 * Binds the single image view transitionIconView from the view_transition_icon layout, which
 * inflate places directly inside the given parent; that parent then serves as the binding's root.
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

public final class ViewTransitionIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView transitionIconView;

  private ViewTransitionIconBinding(@NonNull View rootView,
      @NonNull ImageView transitionIconView) {
    this.rootView = rootView;
    this.transitionIconView = transitionIconView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTransitionIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is attached into parent here, so bind is run on parent to find the icon among its
    // descendants.
    inflater.inflate(R.layout.view_transition_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTransitionIconBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, this block either returns the binding or falls through to the error
    // for transitionIconView.
    missingId: {
      id = R.id.transitionIconView;
      ImageView transitionIconView = ViewBindings.findChildViewById(rootView, id);
      if (transitionIconView == null) {
        break missingId;
      }

      return new ViewTransitionIconBinding(rootView, transitionIconView);
    }
    // The message is built from the resource name of transitionIconView, the only id that can be
    // missing here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
