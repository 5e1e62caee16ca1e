/*
 * Binds featured_item, a ConstraintLayout card holding a join button, a song title, a post image
 * and a song row. inflate delegates to bind, which resolves the children one by one in field order
 * and throws NullPointerException with the resource name of the first view it cannot find.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class FeaturedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnJoin;

  @NonNull
  public final ConstraintLayout featuredLayout;

  @NonNull
  public final TextView featuredSongTitle;

  @NonNull
  public final ImageView postImageView;

  @NonNull
  public final LinearLayout songLayout;

  private FeaturedItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnJoin,
      @NonNull ConstraintLayout featuredLayout, @NonNull TextView featuredSongTitle,
      @NonNull ImageView postImageView, @NonNull LinearLayout songLayout) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.featuredLayout = featuredLayout;
    this.featuredSongTitle = featuredSongTitle;
    this.postImageView = postImageView;
    this.songLayout = songLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent generate layout params for root while
    // still returning root itself, which bind needs.
    View root = inflater.inflate(R.layout.featured_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_join;
      AppCompatButton btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      // featuredLayout is the root itself: ViewBindings.findChildViewById searches only the root's
      // children, so a lookup by the root's own id would fail, and the view is taken by a cast
      // instead.
      ConstraintLayout featuredLayout = (ConstraintLayout) rootView;

      // The lookup order decides which name is reported when several views are absent: only the
      // first, such as btn_join before featured_song_title, is named.
      id = R.id.featured_song_title;
      TextView featuredSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredSongTitle == null) {
        break missingId;
      }

      id = R.id.post_image_view;
      ImageView postImageView = ViewBindings.findChildViewById(rootView, id);
      if (postImageView == null) {
        break missingId;
      }

      id = R.id.song_layout;
      LinearLayout songLayout = ViewBindings.findChildViewById(rootView, id);
      if (songLayout == null) {
        break missingId;
      }

      // featuredLayout and rootView are the same object, so both fields refer to one
      // ConstraintLayout.
      return new FeaturedItemBinding((ConstraintLayout) rootView, btnJoin, featuredLayout,
          featuredSongTitle, postImageView, songLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
