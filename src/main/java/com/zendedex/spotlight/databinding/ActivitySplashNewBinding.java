/*
 * Binds the splash layout, a ConstraintLayout root holding an auto-sign-in button and two image
 * views, to typed fields. inflate always inflates detached and then routes through bind. bind
 * looks up the three children in order and either builds the binding or throws with the name of
 * the first missing id.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class ActivitySplashNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAutosignin;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final ImageView splashText;

  private ActivitySplashNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAutosignin, @NonNull ImageView splashImage,
      @NonNull ImageView splashText) {
    this.rootView = rootView;
    this.btnAutosignin = btnAutosignin;
    this.splashImage = splashImage;
    this.splashText = splashText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation, and the view is added manually, so the returned root is
    // the inflated view. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashNewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    // id is set before each lookup, so after a break it names the failed view. For example, if
    // splash_text is missing, the first two lookups succeed and the exception names splash_text.
    missingId: {
      id = R.id.btn_autosignin;
      AppCompatButton btnAutosignin = ViewBindings.findChildViewById(rootView, id);
      if (btnAutosignin == null) {
        break missingId;
      }

      id = R.id.splash_image;
      ImageView splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      id = R.id.splash_text;
      ImageView splashText = ViewBindings.findChildViewById(rootView, id);
      if (splashText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding any other root type fails with
      // ClassCastException.
      return new ActivitySplashNewBinding((ConstraintLayout) rootView, btnAutosignin, splashImage,
          splashText);
    }
    // Converts the integer id to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
