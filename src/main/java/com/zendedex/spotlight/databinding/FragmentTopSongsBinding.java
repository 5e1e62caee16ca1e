/*
 * View-binding holder for the top-songs screen, with a LinearLayout root and seven required
 * children held as final fields. inflate creates the tree from R.layout.fragment_top_songs and
 * passes the root to bind; bind resolves each child by id in a fixed order and builds the holder
 * only when all seven are present, otherwise it throws naming the first id that failed. No other
 * state is kept, so a holder refers only to the one tree it was bound to.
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

public final class FragmentTopSongsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView emptySongImage;

  @NonNull
  public final RelativeLayout emptySongLayout;

  @NonNull
  public final AppCompatImageView topSongMoreOptions;

  @NonNull
  public final AVLoadingIndicatorView topSongProgressView;

  @NonNull
  public final RecyclerView topSongRecyclerView;

  @NonNull
  public final TextView topSongTitle;

  /**
   * Reachable only through bind, which has already checked that each view is non-null.
   */
  private FragmentTopSongsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView emptySongImage,
      @NonNull RelativeLayout emptySongLayout, @NonNull AppCompatImageView topSongMoreOptions,
      @NonNull AVLoadingIndicatorView topSongProgressView,
      @NonNull RecyclerView topSongRecyclerView, @NonNull TextView topSongTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptySongImage = emptySongImage;
    this.emptySongLayout = emptySongLayout;
    this.topSongMoreOptions = topSongMoreOptions;
    this.topSongProgressView = topSongProgressView;
    this.topSongRecyclerView = topSongRecyclerView;
    this.topSongTitle = topSongTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopSongsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopSongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root even when a parent
    // is supplied; the parent then just lends layout parameters.
    View root = inflater.inflate(R.layout.fragment_top_songs, parent, false);
    if (attachToParent) {
      // Attaching here instead of in inflate requires a non-null parent; passing null with true
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopSongsBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor; id still holds
    // the failed id for the error below.
    missingId: {
      id = R.id.back_button;
      // Only descendants of rootView are searched; a view with this id but another type throws
      // ClassCastException on assignment.
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_song_image;
      AppCompatImageView emptySongImage = ViewBindings.findChildViewById(rootView, id);
      if (emptySongImage == null) {
        break missingId;
      }

      id = R.id.empty_song_layout;
      RelativeLayout emptySongLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptySongLayout == null) {
        break missingId;
      }

      id = R.id.top_song_more_options;
      AppCompatImageView topSongMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (topSongMoreOptions == null) {
        break missingId;
      }

      id = R.id.top_song_progress_view;
      AVLoadingIndicatorView topSongProgressView = ViewBindings.findChildViewById(rootView, id);
      if (topSongProgressView == null) {
        break missingId;
      }

      id = R.id.top_song_recycler_view;
      RecyclerView topSongRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topSongRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_song_title;
      TextView topSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (topSongTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new FragmentTopSongsBinding((LinearLayout) rootView, backButton, emptySongImage,
          emptySongLayout, topSongMoreOptions, topSongProgressView, topSongRecyclerView,
          topSongTitle);
    }
    // The message carries the full resource name, e.g. one ending in id/empty_song_layout if that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
