/*
 * Holds typed references to the views of the track detail layout, so a screen can reach them
 * without repeated lookups. Either inflate overload builds the view tree from the layout resource
 * and hands its root to bind. bind resolves every required child by id and passes them all to the
 * private constructor, and a caller with an already inflated tree can call bind directly. All
 * references are final and set once, and bind ends with an exception rather than return a partly
 * filled object when any view is absent.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class FragmentTrackDetailBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot; it is the same object as discoverView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatButton btnCreateVideo;

  /**
   * Not found by a child lookup: bind fills this by casting the root view, so it refers to the
   * same object as rootView.
   */
  @NonNull
  public final NestedScrollView discoverView;

  @NonNull
  public final TextView draftsLink;

  @NonNull
  public final AppCompatImageView playImageButton;

  @NonNull
  public final TextView popularTabSelector;

  @NonNull
  public final RecyclerView popularTrackPostRecyclerView;

  @NonNull
  public final TextView recentTabSelector;

  @NonNull
  public final RecyclerView recentTrackPostRecyclerView;

  @NonNull
  public final ImageView songImage;

  @NonNull
  public final LinearLayout tabSelectorBar;

  @NonNull
  public final RelativeLayout trackGridTab;

  @NonNull
  public final RelativeLayout trackImage;

  @NonNull
  public final TextView trackName;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null.
   */
  private FragmentTrackDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView artistName, @NonNull AppCompatImageView backButton,
      @NonNull AppCompatButton btnCreateVideo, @NonNull NestedScrollView discoverView,
      @NonNull TextView draftsLink, @NonNull AppCompatImageView playImageButton,
      @NonNull TextView popularTabSelector,
      @NonNull RecyclerView popularTrackPostRecyclerView,
      @NonNull TextView recentTabSelector, @NonNull RecyclerView recentTrackPostRecyclerView,
      @NonNull ImageView songImage, @NonNull LinearLayout tabSelectorBar,
      @NonNull RelativeLayout trackGridTab, @NonNull RelativeLayout trackImage,
      @NonNull TextView trackName) {
    this.rootView = rootView;
    this.artistName = artistName;
    this.backButton = backButton;
    this.btnCreateVideo = btnCreateVideo;
    this.discoverView = discoverView;
    this.draftsLink = draftsLink;
    this.playImageButton = playImageButton;
    this.popularTabSelector = popularTabSelector;
    this.popularTrackPostRecyclerView = popularTrackPostRecyclerView;
    this.recentTabSelector = recentTabSelector;
    this.recentTrackPostRecyclerView = recentTrackPostRecyclerView;
    this.songImage = songImage;
    this.tabSelectorBar = tabSelectorBar;
    this.trackGridTab = trackGridTab;
    this.trackImage = trackImage;
    this.trackName = trackName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout parameters from a container and
    // stays detached; the caller adds getRoot() wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through inflate would make it return the parent instead of the layout's root, so
    // the tree is always inflated detached and attached by hand below; the parent is passed only
    // so its layout parameters apply to the root.
    View root = inflater.inflate(R.layout.fragment_track_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its resource id in id and breaks out of this labelled block when
    // the view is absent, so after the block id names the first missing view in the order listed;
    // reaching the return inside means every view was found.
    missingId: {
      id = R.id.artist_name;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when nothing has this id; the result is cast to the variable's type, so a view of
      // another class throws ClassCastException instead of reaching the null check.
      TextView artistName = ViewBindings.findChildViewById(rootView, id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_create_video;
      AppCompatButton btnCreateVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateVideo == null) {
        break missingId;
      }

      // This view is the root itself, which findChildViewById does not search, so it is obtained
      // by a cast; a root that is not a NestedScrollView throws ClassCastException here.
      NestedScrollView discoverView = (NestedScrollView) rootView;

      id = R.id.drafts_link;
      TextView draftsLink = ViewBindings.findChildViewById(rootView, id);
      if (draftsLink == null) {
        break missingId;
      }

      id = R.id.play_image_button;
      AppCompatImageView playImageButton = ViewBindings.findChildViewById(rootView, id);
      if (playImageButton == null) {
        break missingId;
      }

      id = R.id.popular_tab_selector;
      TextView popularTabSelector = ViewBindings.findChildViewById(rootView, id);
      if (popularTabSelector == null) {
        break missingId;
      }

      id = R.id.popular_track_post_recycler_view;
      RecyclerView popularTrackPostRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (popularTrackPostRecyclerView == null) {
        break missingId;
      }

      id = R.id.recent_tab_selector;
      TextView recentTabSelector = ViewBindings.findChildViewById(rootView, id);
      if (recentTabSelector == null) {
        break missingId;
      }

      id = R.id.recent_track_post_recycler_view;
      RecyclerView recentTrackPostRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recentTrackPostRecyclerView == null) {
        break missingId;
      }

      id = R.id.song_image;
      ImageView songImage = ViewBindings.findChildViewById(rootView, id);
      if (songImage == null) {
        break missingId;
      }

      id = R.id.tab_selector_bar;
      LinearLayout tabSelectorBar = ViewBindings.findChildViewById(rootView, id);
      if (tabSelectorBar == null) {
        break missingId;
      }

      id = R.id.track_grid_tab;
      RelativeLayout trackGridTab = ViewBindings.findChildViewById(rootView, id);
      if (trackGridTab == null) {
        break missingId;
      }

      id = R.id.track_image;
      RelativeLayout trackImage = ViewBindings.findChildViewById(rootView, id);
      if (trackImage == null) {
        break missingId;
      }

      id = R.id.track_name;
      TextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
        break missingId;
      }

      // rootView is cast again for the constructor, so discoverView and the root end up as one
      // object.
      return new FragmentTrackDetailBinding((NestedScrollView) rootView, artistName, backButton,
          btnCreateVideo, discoverView, draftsLink, playImageButton, popularTabSelector,
          popularTrackPostRecyclerView, recentTabSelector, recentTrackPostRecyclerView, songImage,
          tabSelectorBar, trackGridTab, trackImage, trackName);
    }
    // getResourceName turns the numeric id into its qualified name, for example
    // com.zendedex.spotlight:id/song_image if songImage were the first view not found, so the
    // message names the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partially filled binding is ever returned; whichever view is absent, the caller sees a
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
