/*
 * View-binding holder for the top-post screen: it keeps the LinearLayout root and seven required
 * child views as final fields. inflate builds the tree from R.layout.fragment_top_post and passes
 * its root to bind, which finds every child by id and either constructs the holder or throws with
 * the resource name of the first id it could not find. The holder keeps no other state, so it is
 * valid only for the tree it was bound to.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class FragmentTopPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView emptyPostImage;

  @NonNull
  public final RelativeLayout emptyPostLayout;

  @NonNull
  public final AppCompatImageView topPostMoreOptions;

  @NonNull
  public final AVLoadingIndicatorView topPostProgressView;

  @NonNull
  public final RecyclerView topPostRecyclerView;

  @NonNull
  public final TextView topPostTitle;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private FragmentTopPostBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView emptyPostImage,
      @NonNull RelativeLayout emptyPostLayout, @NonNull AppCompatImageView topPostMoreOptions,
      @NonNull AVLoadingIndicatorView topPostProgressView,
      @NonNull RecyclerView topPostRecyclerView, @NonNull TextView topPostTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyPostImage = emptyPostImage;
    this.emptyPostLayout = emptyPostLayout;
    this.topPostMoreOptions = topPostMoreOptions;
    this.topPostProgressView = topPostProgressView;
    this.topPostRecyclerView = topPostRecyclerView;
    this.topPostTitle = topPostTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so the parent only supplies layout parameters and
    // inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_top_post, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopPostBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed and the
    // code below can name it.
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the root's descendants; a view found under the id but of
      // another type fails on the cast into this variable rather than at the null check.
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_post_image;
      AppCompatImageView emptyPostImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyPostImage == null) {
        break missingId;
      }

      id = R.id.empty_post_layout;
      RelativeLayout emptyPostLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyPostLayout == null) {
        break missingId;
      }

      id = R.id.top_post_more_options;
      AppCompatImageView topPostMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (topPostMoreOptions == null) {
        break missingId;
      }

      id = R.id.top_post_progress_view;
      AVLoadingIndicatorView topPostProgressView = ViewBindings.findChildViewById(rootView, id);
      if (topPostProgressView == null) {
        break missingId;
      }

      id = R.id.top_post_recycler_view;
      RecyclerView topPostRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topPostRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_post_title;
      TextView topPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (topPostTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentTopPostBinding((LinearLayout) rootView, backButton, emptyPostImage,
          emptyPostLayout, topPostMoreOptions, topPostProgressView, topPostRecyclerView,
          topPostTitle);
    }
    // getResourceName gives the package-qualified name, ending in id/top_post_title when that view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
