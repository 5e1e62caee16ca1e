/*
 * Holds typed references to the views of the post grid item layout: a ConstraintLayout root with
 * an image and a view-count text. The inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by ID and either returns a binding or throws an exception naming the
 * first child it could not find. The fields are final, so a binding keeps pointing at the tree it
 * was built from.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class PostGridItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView postImage;

  @NonNull
  public final TextView viewCountTextView;

  private PostGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView postImage, @NonNull TextView viewCountTextView) {
    this.rootView = rootView;
    this.postImage = postImage;
    this.viewCountTextView = viewCountTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent only supplies layout parameters and
    // attaching happens separately below; attachToParent true therefore needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.post_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostGridItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The lookups run in field order, and id always holds the ID tried last, so after a break it
    // names the missing child. Example: if post_image is found but viewCountTextView is not, id is
    // R.id.viewCountTextView when the block exits.
    missingId: {
      id = R.id.post_image;
      AppCompatImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }
      id = R.id.viewCountTextView;
      TextView viewCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (viewCountTextView == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PostGridItemBinding((ConstraintLayout) rootView, postImage, viewCountTextView);
    }
    // getResourceName returns the full package:type/name form, which makes the message identify
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
