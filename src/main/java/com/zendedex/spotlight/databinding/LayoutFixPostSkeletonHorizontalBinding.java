/*
 * Holds the three item layouts inside the root ConstraintLayout of
 * layout_fix_post_skeleton_horizontal. inflate creates the tree and calls bind. bind looks the
 * items up in order, item1, item2 and then item3, and stops at the first one that is missing,
 * throwing a NullPointerException with that view's resource name.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class LayoutFixPostSkeletonHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout item1Layout;

  @NonNull
  public final ConstraintLayout item2Layout;

  @NonNull
  public final ConstraintLayout item3Layout;

  private LayoutFixPostSkeletonHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout item1Layout, @NonNull ConstraintLayout item2Layout,
      @NonNull ConstraintLayout item3Layout) {
    this.rootView = rootView;
    this.item1Layout = item1Layout;
    this.item2Layout = item2Layout;
    this.item3Layout = item3Layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The root is kept separately from the three item fields and is returned here.
    return rootView;
  }

  @NonNull
  public static LayoutFixPostSkeletonHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFixPostSkeletonHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params, then adds the root
    // itself when asked; a null parent with attachToParent true makes addView fail.
    View root = inflater.inflate(R.layout.layout_fix_post_skeleton_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFixPostSkeletonHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so a break leaves it pointing at the missing view.
    missingId: {
      id = R.id.item1Layout;
      ConstraintLayout item1Layout = ViewBindings.findChildViewById(rootView, id);
      if (item1Layout == null) {
        break missingId;
      }

      id = R.id.item2Layout;
      ConstraintLayout item2Layout = ViewBindings.findChildViewById(rootView, id);
      if (item2Layout == null) {
        break missingId;
      }

      id = R.id.item3Layout;
      ConstraintLayout item3Layout = ViewBindings.findChildViewById(rootView, id);
      if (item3Layout == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a ConstraintLayout fails here.
      return new LayoutFixPostSkeletonHorizontalBinding((ConstraintLayout) rootView, item1Layout,
          item2Layout, item3Layout);
    }
    // Runs only after a break, turning the id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
