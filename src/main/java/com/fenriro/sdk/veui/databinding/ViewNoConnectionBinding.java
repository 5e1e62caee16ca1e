/*
 * Binds the no-connection layout, whose root is a ConstraintLayout inflated as its own view, to
 * two TextViews and a Button inside it. inflate creates the root, optionally adds it to a parent
 * and passes it to bind. bind finds the three children by id and casts the root to
 * ConstraintLayout. The first missing child triggers a NullPointerException naming its id.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewNoConnectionBinding implements ViewBinding {
  /**
   * The inflated layout root, not the parent, so getRoot returns the ConstraintLayout that holds
   * the three views.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noConnectionMessageView;

  @NonNull
  public final Button noConnectionRetryButton;

  @NonNull
  public final TextView noConnectionTitleView;

  private ViewNoConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noConnectionMessageView, @NonNull Button noConnectionRetryButton,
      @NonNull TextView noConnectionTitleView) {
    this.rootView = rootView;
    this.noConnectionMessageView = noConnectionMessageView;
    this.noConnectionRetryButton = noConnectionRetryButton;
    this.noConnectionTitleView = noConnectionTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; the view is attached below, if at all.
    View root = inflater.inflate(R.layout.view_no_connection, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoConnectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run message view, retry button, title view; with only the button missing, id is
      // R.id.noConnectionRetryButton at the break.
      id = R.id.noConnectionMessageView;
      TextView noConnectionMessageView = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionMessageView == null) {
        break missingId;
      }

      id = R.id.noConnectionRetryButton;
      Button noConnectionRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionRetryButton == null) {
        break missingId;
      }

      id = R.id.noConnectionTitleView;
      TextView noConnectionTitleView = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionTitleView == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; bind given any other view class fails
      // here after the children are found.
      return new ViewNoConnectionBinding((ConstraintLayout) rootView, noConnectionMessageView,
          noConnectionRetryButton, noConnectionTitleView);
    }
    // getResourceName turns the held id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
