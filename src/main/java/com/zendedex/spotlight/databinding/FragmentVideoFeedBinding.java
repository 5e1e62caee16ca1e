/*
 * Binds the video feed layout, whose root is a SwipeRefreshLayout, to typed fields for the tab
 * bar, the video list, the empty-feed views, the loading animation and a progress area. The
 * inflate overloads build the tree and hand its root to bind. bind resolves every required child
 * by id, takes the refresh view from the root itself, and only then calls the private constructor.
 * Any missing view ends binding with an exception that names it, so a binding object always has
 * every field set.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.videofeeds.ExoPlayerVideoRecyclerView;

public final class FragmentVideoFeedBinding implements ViewBinding {
  /**
   * Same object as swipeRefresh; getRoot exposes it under the SwipeRefreshLayout type.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView emptyVideoFeedClickHere;

  @NonNull
  public final AppCompatImageView emptyVideoFeedImage;

  @NonNull
  public final RelativeLayout emptyVideoFeedLayout;

  @NonNull
  public final TextView emptyVideoFeedMessage;

  @NonNull
  public final TextView fazLinkText;

  @NonNull
  public final RelativeLayout lottieLayout;

  @NonNull
  public final RelativeLayout progressView;

  /**
   * A FrameLayout found inside the tree by the id named root; it is a different object from the
   * one getRoot returns.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * Filled from the root view by a cast rather than a lookup, so it refers to the same object as
   * rootView.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ConstraintLayout tabContainerView;

  /**
   * Typed as ExoPlayerVideoRecyclerView, so the view declared under this id in the layout must be
   * that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final ExoPlayerVideoRecyclerView videoFeedRecyclerView;

  @NonNull
  public final TabLayout videoFeedTabLayout;

  private FragmentVideoFeedBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull AppCompatImageView backButton,
      @NonNull TextView emptyVideoFeedClickHere,
      @NonNull AppCompatImageView emptyVideoFeedImage,
      @NonNull RelativeLayout emptyVideoFeedLayout, @NonNull TextView emptyVideoFeedMessage,
      @NonNull TextView fazLinkText, @NonNull RelativeLayout lottieLayout,
      @NonNull RelativeLayout progressView, @NonNull FrameLayout root,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ConstraintLayout tabContainerView,
      @NonNull ExoPlayerVideoRecyclerView videoFeedRecyclerView,
      @NonNull TabLayout videoFeedTabLayout) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.backButton = backButton;
    this.emptyVideoFeedClickHere = emptyVideoFeedClickHere;
    this.emptyVideoFeedImage = emptyVideoFeedImage;
    this.emptyVideoFeedLayout = emptyVideoFeedLayout;
    this.emptyVideoFeedMessage = emptyVideoFeedMessage;
    this.fazLinkText = fazLinkText;
    this.lottieLayout = lottieLayout;
    this.progressView = progressView;
    this.root = root;
    this.swipeRefresh = swipeRefresh;
    this.tabContainerView = tabContainerView;
    this.videoFeedRecyclerView = videoFeedRecyclerView;
    this.videoFeedTabLayout = videoFeedTabLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent layout parameters; callers attach getRoot()
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so inflate returns the layout's root; attaching
    // happens below through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoFeedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup and breaks out on null, so the code after the block
    // knows which id failed; lookups run in the order shown and only the first missing view is
    // reported.
    missingId: {
      id = R.id.animation_view;
      // The returned view is cast to the variable's type; a view of another class under this id
      // throws ClassCastException instead of being treated as missing.
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty_video_feed_click_here;
      TextView emptyVideoFeedClickHere = ViewBindings.findChildViewById(rootView, id);
      if (emptyVideoFeedClickHere == null) {
        break missingId;
      }

      id = R.id.empty_video_feed_image;
      AppCompatImageView emptyVideoFeedImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyVideoFeedImage == null) {
        break missingId;
      }

      id = R.id.empty_video_feed_layout;
      RelativeLayout emptyVideoFeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyVideoFeedLayout == null) {
        break missingId;
      }

      id = R.id.empty_video_feed_message;
      TextView emptyVideoFeedMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyVideoFeedMessage == null) {
        break missingId;
      }

      id = R.id.faz_link_text;
      TextView fazLinkText = ViewBindings.findChildViewById(rootView, id);
      if (fazLinkText == null) {
        break missingId;
      }

      id = R.id.lottie_layout;
      RelativeLayout lottieLayout = ViewBindings.findChildViewById(rootView, id);
      if (lottieLayout == null) {
        break missingId;
      }

      id = R.id.progress_view;
      RelativeLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The search covers only views beneath the root, so this finds a descendant FrameLayout
      // whose id is root, never rootView itself.
      id = R.id.root;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      // The refresh layout is the root, which findChildViewById does not search, so it is taken by
      // a cast that throws ClassCastException for any other root type.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      // Unlike the other ids this one is written in camel case, and the field carries the same
      // name.
      id = R.id.tabContainerView;
      ConstraintLayout tabContainerView = ViewBindings.findChildViewById(rootView, id);
      if (tabContainerView == null) {
        break missingId;
      }

      id = R.id.video_feed_recycler_view;
      ExoPlayerVideoRecyclerView videoFeedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoFeedRecyclerView == null) {
        break missingId;
      }

      id = R.id.video_feed_tab_layout;
      TabLayout videoFeedTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoFeedTabLayout == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as swipeRefresh, so both fields refer to one
      // object.
      return new FragmentVideoFeedBinding((SwipeRefreshLayout) rootView, animationView, backButton,
          emptyVideoFeedClickHere, emptyVideoFeedImage, emptyVideoFeedLayout, emptyVideoFeedMessage,
          fazLinkText, lottieLayout, progressView, root, swipeRefresh, tabContainerView,
          videoFeedRecyclerView, videoFeedTabLayout);
    }
    // Turns the failing id into its qualified resource name, for example
    // com.zendedex.spotlight:id/progress_view, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
