/*
 * Binds the views of the fragment_templates_list layout to typed fields. The inflate overloads
 * build the tree from R.layout.fragment_templates_list and pass its root to bind. bind wraps the
 * errorView and topContainer children in their own binding classes, looks up the progress bar and
 * list by id, and takes parentView from the root. It either returns the holder or throws, naming
 * the first id it could not find.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class FragmentTemplatesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding built from the errorView child rather than the view; topContainer is stored
   * the same way.
   */
  @NonNull
  public final LayountErrorTryAgainBinding errorView;

  /**
   * The same object as the root, cast in bind instead of being looked up.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ViewV2TopContainerBinding topContainer;

  private FragmentTemplatesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayountErrorTryAgainBinding errorView, @NonNull ConstraintLayout parentView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ViewV2TopContainerBinding topContainer) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.parentView = parentView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_templates_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatesListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // errorView is checked and bound first, so its nested binding is built before any other
      // child is checked, even when a later child turns out to be missing.
      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      LayountErrorTryAgainBinding binding_errorView = LayountErrorTryAgainBinding.bind(errorView);

      // No lookup happens here, so this step never reaches the missing-view branch. A root that is
      // not a ConstraintLayout throws ClassCastException after errorView has been bound.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Checked last, so if both recyclerView and topContainer are absent, the error names
      // recyclerView.
      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      ViewV2TopContainerBinding binding_topContainer = ViewV2TopContainerBinding.bind(topContainer);

      return new FragmentTemplatesListBinding((ConstraintLayout) rootView, binding_errorView,
          parentView, progressBar, recyclerView, binding_topContainer);
    }
    // id holds the value set just before the lookup that failed, so the resource name in the
    // message is that view's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
