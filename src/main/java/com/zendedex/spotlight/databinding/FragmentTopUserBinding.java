/*
 * View-binding holder for the top-user screen: the LinearLayout root and seven required child
 * views are kept in final fields. inflate builds the tree from R.layout.fragment_top_user and
 * hands its root to bind, which looks up each child by id and returns a holder only if every one
 * is found, and otherwise throws with the name of the first missing id. The holder stores nothing
 * else, so it is tied to the single tree it bound.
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

public final class FragmentTopUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView emptyUserImage;

  @NonNull
  public final RelativeLayout emptyUserLayout;

  @NonNull
  public final AppCompatImageView topUserMoreOptions;

  @NonNull
  public final AVLoadingIndicatorView topUserProgressView;

  @NonNull
  public final RecyclerView topUserRecyclerView;

  @NonNull
  public final TextView topUserTitle;

  /**
   * Private constructor; bind calls it once all seven lookups have succeeded, so no field is null.
   */
  private FragmentTopUserBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView emptyUserImage,
      @NonNull RelativeLayout emptyUserLayout, @NonNull AppCompatImageView topUserMoreOptions,
      @NonNull AVLoadingIndicatorView topUserProgressView,
      @NonNull RecyclerView topUserRecyclerView, @NonNull TextView topUserTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyUserImage = emptyUserImage;
    this.emptyUserLayout = emptyUserLayout;
    this.topUserMoreOptions = topUserMoreOptions;
    this.topUserProgressView = topUserProgressView;
    this.topUserRecyclerView = topUserRecyclerView;
    this.topUserTitle = topUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so the returned view is the layout root, not the parent; a
    // non-null parent still provides layout parameters.
    View root = inflater.inflate(R.layout.fragment_top_user, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attaching; null with true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopUserBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    // Because id is assigned before each lookup, a break leaves it set to the id that was not
    // found.
    missingId: {
      id = R.id.back_button;
      // The search covers the root's descendants only; a match of another type fails with
      // ClassCastException when assigned.
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_user_image;
      AppCompatImageView emptyUserImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyUserImage == null) {
        break missingId;
      }

      id = R.id.empty_user_layout;
      RelativeLayout emptyUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyUserLayout == null) {
        break missingId;
      }

      id = R.id.top_user_more_options;
      AppCompatImageView topUserMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (topUserMoreOptions == null) {
        break missingId;
      }

      id = R.id.top_user_progress_view;
      AVLoadingIndicatorView topUserProgressView = ViewBindings.findChildViewById(rootView, id);
      if (topUserProgressView == null) {
        break missingId;
      }

      id = R.id.top_user_recycler_view;
      RecyclerView topUserRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topUserRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_user_title;
      TextView topUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (topUserTitle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a LinearLayout.
      return new FragmentTopUserBinding((LinearLayout) rootView, backButton, emptyUserImage,
          emptyUserLayout, topUserMoreOptions, topUserProgressView, topUserRecyclerView,
          topUserTitle);
    }
    // Produces the package-qualified name, ending in id/top_user_title if the title view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
