/*
 * Wraps the sign-up prompt layout, exposing its button and its LinearLayout root. bind looks up
 * only the button by id, and the root itself serves as liSignupLayout, so that field and getRoot
 * return the same object.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class ViewRequiredSignupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSignup;

  @NonNull
  public final LinearLayout liSignupLayout;

  private ViewRequiredSignupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSignup, @NonNull LinearLayout liSignupLayout) {
    this.rootView = rootView;
    this.btnSignup = btnSignup;
    this.liSignupLayout = liSignupLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRequiredSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRequiredSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards ensures bind receives this
    // layout's root, not the parent.
    View root = inflater.inflate(R.layout.view_required_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRequiredSignupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_signup;
      AppCompatButton btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      // No lookup and no id update: the root is reused, and a root of another type throws
      // ClassCastException here instead of the missing-view exception.
      LinearLayout liSignupLayout = (LinearLayout) rootView;

      return new ViewRequiredSignupBinding((LinearLayout) rootView, btnSignup, liSignupLayout);
    }
    // Reached only when btn_signup is absent; id still holds that id, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
