/*
 * Holds the root of layout_post_grid_shimmer, a ShimmerFrameLayout, with no child references.
 * inflate creates the view detached, optionally adds it to a parent, and passes it to bind.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zendedex.spotlight.R;

public final class LayoutPostGridShimmerBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private LayoutPostGridShimmerBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPostGridShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPostGridShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. When attachToParent is true the view is added explicitly, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_post_grid_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPostGridShimmerBinding bind(@NonNull View rootView) {
    // A null view fails here with the parameter name, before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a ShimmerFrameLayout, or the cast throws.
    return new LayoutPostGridShimmerBinding((ShimmerFrameLayout) rootView);
  }
}
