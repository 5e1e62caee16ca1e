/*
 * Gives typed access to the fragment_song_list layout: a LinearLayout root with a search bar and
 * its container, a result RecyclerView, a loading indicator, and an empty-state layout with its
 * image. inflate inflates detached, optionally adds the result to the parent, and then calls bind.
 * bind resolves six ids in a fixed order and constructs the binding only if all are found.
 * Otherwise it throws a NullPointerException naming the first missing one. The references are
 * fixed at construction and never change.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.search.PersistentSearchView;
import com.wang.avi.AVLoadingIndicatorView;

public final class FragmentSongListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView emptySongListImage;

  @NonNull
  public final RelativeLayout emptySongListLayout;

  @NonNull
  public final LinearLayout searchBarLayout;

  /**
   * Shares the search_result_recycler_view id with the search screen's binding. Each binding
   * searches only its own root, so the two do not collide.
   */
  @NonNull
  public final RecyclerView searchResultRecyclerView;

  @NonNull
  public final AVLoadingIndicatorView songListProgressView;

  @NonNull
  public final PersistentSearchView songSearchBar;

  /**
   * Private, so bind is the only way to construct an instance, and it supplies each view only
   * after a successful lookup.
   */
  private FragmentSongListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView emptySongListImage,
      @NonNull RelativeLayout emptySongListLayout, @NonNull LinearLayout searchBarLayout,
      @NonNull RecyclerView searchResultRecyclerView,
      @NonNull AVLoadingIndicatorView songListProgressView,
      @NonNull PersistentSearchView songSearchBar) {
    this.rootView = rootView;
    this.emptySongListImage = emptySongListImage;
    this.emptySongListLayout = emptySongListLayout;
    this.searchBarLayout = searchBarLayout;
    this.searchResultRecyclerView = searchResultRecyclerView;
    this.songListProgressView = songListProgressView;
    this.songSearchBar = songSearchBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and false. The returned root
    // is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when the caller asks to attach, so that bind receives the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_song_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Ids are checked in this order: empty_song_list_image, empty_song_list_layout,
    // search_bar_layout, search_result_recycler_view, song_list_progress_view, song_search_bar.
    // For example, with only the last two missing, the message names song_list_progress_view.
    missingId: {
      id = R.id.empty_song_list_image;
      AppCompatImageView emptySongListImage = ViewBindings.findChildViewById(rootView, id);
      if (emptySongListImage == null) {
        break missingId;
      }

      id = R.id.empty_song_list_layout;
      RelativeLayout emptySongListLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptySongListLayout == null) {
        break missingId;
      }

      id = R.id.search_bar_layout;
      LinearLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.search_result_recycler_view;
      RecyclerView searchResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      id = R.id.song_list_progress_view;
      // Typed lookup. A view under this id that is not an AVLoadingIndicatorView fails with
      // ClassCastException instead of null.
      AVLoadingIndicatorView songListProgressView = ViewBindings.findChildViewById(rootView, id);
      if (songListProgressView == null) {
        break missingId;
      }

      id = R.id.song_search_bar;
      PersistentSearchView songSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (songSearchBar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root must be a LinearLayout or the cast
      // throws.
      return new FragmentSongListBinding((LinearLayout) rootView, emptySongListImage,
          emptySongListLayout, searchBarLayout, searchResultRecyclerView, songListProgressView,
          songSearchBar);
    }
    // Turns the int id into its resource name so the thrown message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
