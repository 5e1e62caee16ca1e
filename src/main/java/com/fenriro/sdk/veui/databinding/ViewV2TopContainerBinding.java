/*
 * Binds a top bar of back, next and title views whose layout root is a RelativeLayout. inflate
 * builds view_v2_top_container, optionally adds it to a parent, and hands the root to bind, which
 * resolves the three children and casts the root.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewV2TopContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final TextView titleView;

  private ViewV2TopContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull TextView nextButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewV2TopContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, giving a detached top bar that the caller must add
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewV2TopContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is wanted, because the explicit addView below
    // does it. Calling with attachToParent true and a null parent throws at that call.
    View root = inflater.inflate(R.layout.view_v2_top_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewV2TopContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewV2TopContainerBinding((RelativeLayout) rootView, backButton, nextButton,
          titleView);
    }
    // If titleView is missing, id still holds R.id.titleView at the break, so the RelativeLayout
    // cast is skipped and the message names titleView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
