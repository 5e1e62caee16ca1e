/*
 * Gathers the views of the fragment_gallery layout into one object with typed, non-null fields:
 * the empty-state title and container, the recycler and the throbber. Both inflate overloads build
 * the view tree and pass it to bind. bind looks up each child by ID, takes the root itself as
 * galleryParentView and constructs the instance. Callers that already hold an inflated tree can
 * call bind directly. A binding either comes back with every field set or bind throws, so callers
 * never see a null field.
 */
package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.ThrobberView;
import com.fenriro.sdk.gallery.R;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView galleryEmptyTitleView;

  @NonNull
  public final LinearLayout galleryEmptyView;

  /**
   * Not looked up among the children: bind fills this with the root view, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout galleryParentView;

  @NonNull
  public final RecyclerView galleryRecyclerView;

  @NonNull
  public final ThrobberView loadingTrobber;

  private FragmentGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView galleryEmptyTitleView, @NonNull LinearLayout galleryEmptyView,
      @NonNull ConstraintLayout galleryParentView, @NonNull RecyclerView galleryRecyclerView,
      @NonNull ThrobberView loadingTrobber) {
    this.rootView = rootView;
    this.galleryEmptyTitleView = galleryEmptyTitleView;
    this.galleryEmptyView = galleryEmptyView;
    this.galleryParentView = galleryParentView;
    this.galleryRecyclerView = galleryRecyclerView;
    this.loadingTrobber = loadingTrobber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the inflater build layout params from it, and
    // attaching is left to the addView below, so the view is added at most once.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.galleryEmptyTitleView;
      TextView galleryEmptyTitleView = ViewBindings.findChildViewById(rootView, id);
      if (galleryEmptyTitleView == null) {
        break missingId;
      }

      id = R.id.galleryEmptyView;
      LinearLayout galleryEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (galleryEmptyView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout. Any other type throws ClassCastException here,
      // but only if both earlier lookups succeeded, because a missing child breaks out first.
      ConstraintLayout galleryParentView = (ConstraintLayout) rootView;

      id = R.id.galleryRecyclerView;
      RecyclerView galleryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (galleryRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingTrobber;
      ThrobberView loadingTrobber = ViewBindings.findChildViewById(rootView, id);
      if (loadingTrobber == null) {
        break missingId;
      }

      return new FragmentGalleryBinding((ConstraintLayout) rootView, galleryEmptyTitleView,
          galleryEmptyView, galleryParentView, galleryRecyclerView, loadingTrobber);
    }
    // id still holds the ID that failed its lookup. getResourceName turns it into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
