/*
 * Binds layout_post_skeleton_horizontal, whose root NestedScrollView is exposed both as the root
 * and as containerView. Inflation is done detached, the view is optionally added to the parent,
 * and then bind wraps it without looking up any child by id.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.zendedex.spotlight.R;

public final class LayoutPostSkeletonHorizontalBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * This field refers to the same object that getRoot returns.
   */
  @NonNull
  public final NestedScrollView containerView;

  private LayoutPostSkeletonHorizontalBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView containerView) {
    this.rootView = rootView;
    this.containerView = containerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPostSkeletonHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPostSkeletonHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off. When attachToParent is true the view is added below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_post_skeleton_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPostSkeletonHorizontalBinding bind(@NonNull View rootView) {
    // An explicit check, because callers may ignore the annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup takes place, because the root itself serves as containerView.
    NestedScrollView containerView = (NestedScrollView) rootView;

    // Both arguments are one view, so the same cast succeeds or fails for both.
    return new LayoutPostSkeletonHorizontalBinding((NestedScrollView) rootView, containerView);
  }
}
