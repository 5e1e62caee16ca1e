/*
 * Abstract data-binding class for the fragment_premium_post_feed layout, holding fifteen views
 * that cover the toolbar, a day-range filter, a RecyclerView for posts, label chips and the
 * loading, load-more and empty states. FragmentPremiumPostFeedBindingImpl fills these fields from
 * the library's mapped bindings array. Callers reach an instance through the static inflate and
 * bind methods, each of which ends in ViewDataBinding.inflateInternal or the library's bind for
 * R.layout.fragment_premium_post_feed. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.camera.chipscrollview.ChipScrollView;

public abstract class FragmentPremiumPostFeedBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageButton dayRangeFilterButton;

  @NonNull
  public final ConstraintLayout dayRangeFilterContainerView;

  @NonNull
  public final TextView dayRangeTitleTextView;

  @NonNull
  public final LinearLayout emptyContainerView;

  @NonNull
  public final RecyclerView feedRecyclerView;

  @NonNull
  public final ChipScrollView labelListingView;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View labelsOverlayView;

  @NonNull
  public final ProgressBar loadMoreIndicatorView;

  @NonNull
  public final ConstraintLayout loadingContainerView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final AppBarLayout navigationBar;

  @NonNull
  public final CoordinatorLayout postsContainerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final FrameLayout toolBarContainerView;

  /**
   * Parameters after _localFieldCount must keep this order, because
   * FragmentPremiumPostFeedBindingImpl passes bindings-array entries positionally; swapping two of
   * the same type, such as the two ProgressBars, would still compile but bind the wrong views.
   */
  protected FragmentPremiumPostFeedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView backButton,
      AppCompatImageButton dayRangeFilterButton,
      ConstraintLayout dayRangeFilterContainerView, TextView dayRangeTitleTextView,
      LinearLayout emptyContainerView, RecyclerView feedRecyclerView,
      ChipScrollView labelListingView, View labelsOverlayView,
      ProgressBar loadMoreIndicatorView, ConstraintLayout loadingContainerView,
      ProgressBar loadingIndicator, AppBarLayout navigationBar,
      CoordinatorLayout postsContainerView, TextView titleTextView,
      FrameLayout toolBarContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.dayRangeFilterButton = dayRangeFilterButton;
    this.dayRangeFilterContainerView = dayRangeFilterContainerView;
    this.dayRangeTitleTextView = dayRangeTitleTextView;
    this.emptyContainerView = emptyContainerView;
    this.feedRecyclerView = feedRecyclerView;
    this.labelListingView = labelListingView;
    this.labelsOverlayView = labelsOverlayView;
    this.loadMoreIndicatorView = loadMoreIndicatorView;
    this.loadingContainerView = loadingContainerView;
    this.loadingIndicator = loadingIndicator;
    this.navigationBar = navigationBar;
    this.postsContainerView = postsContainerView;
    this.titleTextView = titleTextView;
    this.toolBarContainerView = toolBarContainerView;
  }

  @NonNull
  public static FragmentPremiumPostFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPremiumPostFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates R.layout.fragment_premium_post_feed and returns the binding created for
    // it; attachToRoot true adds the layout to root.
    return ViewDataBinding.<FragmentPremiumPostFeedBinding>inflateInternal(inflater, R.layout.fragment_premium_post_feed, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPremiumPostFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPremiumPostFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, but with no parent and no attachment.
    return ViewDataBinding.<FragmentPremiumPostFeedBinding>inflateInternal(inflater, R.layout.fragment_premium_post_feed, null, false, component);
  }

  public static FragmentPremiumPostFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPremiumPostFeedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for an already inflated view; the cast fails if view does not come from
    // this layout.
    return (FragmentPremiumPostFeedBinding)bind(component, view, R.layout.fragment_premium_post_feed);
  }
}
