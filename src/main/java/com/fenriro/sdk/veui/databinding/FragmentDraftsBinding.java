/*
 * Binds the drafts layout to typed references: a back button, a title, a RecyclerView, an
 * empty-state text and a progress bar, with the ConstraintLayout root exposed both through getRoot
 * and as draftsParentView. The inflate overloads build the tree and pass it to bind, which
 * resolves each child by ID and fails on the first one that is missing.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class FragmentDraftsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backView;

  /**
   * The root itself, assigned by cast in bind rather than found by ID, so it is the same object
   * getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout draftsParentView;

  @NonNull
  public final RecyclerView draftsRecyclerView;

  @NonNull
  public final TextView draftsTitleView;

  @NonNull
  public final TextView emptyDescriptionView;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentDraftsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backView, @NonNull ConstraintLayout draftsParentView,
      @NonNull RecyclerView draftsRecyclerView, @NonNull TextView draftsTitleView,
      @NonNull TextView emptyDescriptionView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.backView = backView;
    this.draftsParentView = draftsParentView;
    this.draftsRecyclerView = draftsRecyclerView;
    this.draftsTitleView = draftsTitleView;
    this.emptyDescriptionView = emptyDescriptionView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDraftsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentDraftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root for bind; attaching,
    // if asked for, happens afterwards.
    View root = inflater.inflate(R.layout.fragment_drafts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDraftsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups stop at the first missing view in this order, so if draftsTitleView and
      // progressBar are both absent, only draftsTitleView is named.
      id = R.id.backView;
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      ConstraintLayout draftsParentView = (ConstraintLayout) rootView;

      id = R.id.draftsRecyclerView;
      RecyclerView draftsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (draftsRecyclerView == null) {
        break missingId;
      }

      id = R.id.draftsTitleView;
      TextView draftsTitleView = ViewBindings.findChildViewById(rootView, id);
      if (draftsTitleView == null) {
        break missingId;
      }

      id = R.id.emptyDescriptionView;
      TextView emptyDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (emptyDescriptionView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentDraftsBinding((ConstraintLayout) rootView, backView, draftsParentView,
          draftsRecyclerView, draftsTitleView, emptyDescriptionView, progressBar);
    }
    // id holds the last ID tried, which is the one not found; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
