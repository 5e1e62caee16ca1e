/*
 * Wraps the ShimmerFrameLayout root of layout_post_grid_single_shimmer and exposes no children.
 * Inflating creates the view unattached, adds it to the parent only when requested, and then binds
 * it.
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

public final class LayoutPostGridSingleShimmerBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private LayoutPostGridSingleShimmerBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPostGridSingleShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachment off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPostGridSingleShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, and the addView below does it instead. For
    // that step a null parent with attachToParent true would fail.
    View root = inflater.inflate(R.layout.layout_post_grid_single_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPostGridSingleShimmerBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, even though the parameter is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException results if the given root is any other view type.
    return new LayoutPostGridSingleShimmerBinding((ShimmerFrameLayout) rootView);
  }
}
