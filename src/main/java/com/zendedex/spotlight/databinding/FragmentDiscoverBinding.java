/*
 * Declares the typed view handles and the view-model slot for the discover screen layout. It also
 * offers static factories that either inflate that layout or bind a view that is already inflated.
 * Each factory ends in the data binding library's inflateInternal or bind with fragment_discover.
 * The concrete FragmentDiscoverBindingImpl passes the views into the protected constructor and
 * implements setViewmodel, which fills the shared mViewmodel field that getViewmodel reads.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.discover.DiscoverViewModel;

/**
 * Abstract so that the concrete binding, which knows where each view sits in the layout, can
 * supply the views and implement setViewmodel; callers get an instance only through inflate or
 * bind.
 */
public abstract class FragmentDiscoverBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appIconImageView;

  @NonNull
  public final ImageButton btnFilterTrending;

  @NonNull
  public final LinearLayout chipPlaceholderView;

  /**
   * Not a View but the binding of an included layout; the Impl class links it as a contained
   * binding so its pending work runs along with this one.
   */
  @NonNull
  public final LayoutGrowthBinding community;

  @NonNull
  public final LinearLayout featuredLayout;

  @NonNull
  public final TextView getPremiumButton;

  @NonNull
  public final TextView getPremiumDescTextView;

  @NonNull
  public final ConstraintLayout getPremiumPlaceholderView;

  @NonNull
  public final TextView getPremiumTitleTextView;

  @NonNull
  public final LinearLayout latestChallengePlaceholderView;

  @NonNull
  public final RecyclerView latestChallengesRecyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final NestedScrollView mainScrollView;

  @NonNull
  public final RecyclerView newChallengesRecyclerView;

  @NonNull
  public final RecyclerView pastChallengesRecyclerView;

  @NonNull
  public final LinearLayout pastLayout;

  @NonNull
  public final ItemPremiumSectionBinding premiumSectionContainerView;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final TextView searchHint;

  /**
   * Root of the layout: the Impl class takes it from slot 0 of the mapped bindings array.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ItemGroupsSectionBinding topGroupsContainerView;

  @NonNull
  public final ItemSchoolsSectionBinding topSchoolsContainerView;

  @NonNull
  public final LinearLayout topUser;

  @NonNull
  public final LinearLayout trendingLayout;

  @NonNull
  public final RecyclerView trendingTracksRecyclerView;

  /**
   * Written only by the subclass's setViewmodel and read back by getViewmodel; it stays null until
   * a view model is set, and the Impl's binding code checks for that null before reading from it.
   */
  @Bindable
  protected DiscoverViewModel mViewmodel;

  /**
   * The base class first records the root, the binding component and how many observable local
   * fields the subclass tracks (five in the Impl), then each handle is stored as given. Arguments
   * are positional, so their order must match what the subclass passes.
   */
  protected FragmentDiscoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView appIconImageView, ImageButton btnFilterTrending, LinearLayout chipPlaceholderView,
      LayoutGrowthBinding community, LinearLayout featuredLayout, TextView getPremiumButton,
      TextView getPremiumDescTextView, ConstraintLayout getPremiumPlaceholderView,
      TextView getPremiumTitleTextView, LinearLayout latestChallengePlaceholderView,
      RecyclerView latestChallengesRecyclerView, FrameLayout loadingIndicator,
      NestedScrollView mainScrollView, RecyclerView newChallengesRecyclerView,
      RecyclerView pastChallengesRecyclerView, LinearLayout pastLayout,
      ItemPremiumSectionBinding premiumSectionContainerView, LinearLayout searchBarLayout,
      TextView searchHint, SwipeRefreshLayout swipeRefresh,
      ItemGroupsSectionBinding topGroupsContainerView,
      ItemSchoolsSectionBinding topSchoolsContainerView, LinearLayout topUser,
      LinearLayout trendingLayout, RecyclerView trendingTracksRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIconImageView = appIconImageView;
    this.btnFilterTrending = btnFilterTrending;
    this.chipPlaceholderView = chipPlaceholderView;
    this.community = community;
    this.featuredLayout = featuredLayout;
    this.getPremiumButton = getPremiumButton;
    this.getPremiumDescTextView = getPremiumDescTextView;
    this.getPremiumPlaceholderView = getPremiumPlaceholderView;
    this.getPremiumTitleTextView = getPremiumTitleTextView;
    this.latestChallengePlaceholderView = latestChallengePlaceholderView;
    this.latestChallengesRecyclerView = latestChallengesRecyclerView;
    this.loadingIndicator = loadingIndicator;
    this.mainScrollView = mainScrollView;
    this.newChallengesRecyclerView = newChallengesRecyclerView;
    this.pastChallengesRecyclerView = pastChallengesRecyclerView;
    this.pastLayout = pastLayout;
    this.premiumSectionContainerView = premiumSectionContainerView;
    this.searchBarLayout = searchBarLayout;
    this.searchHint = searchHint;
    this.swipeRefresh = swipeRefresh;
    this.topGroupsContainerView = topGroupsContainerView;
    this.topSchoolsContainerView = topSchoolsContainerView;
    this.topUser = topUser;
    this.trendingLayout = trendingLayout;
    this.trendingTracksRecyclerView = trendingTracksRecyclerView;
  }

  /**
   * The subclass implements this so that setting the view model also marks the binding dirty and
   * schedules a rebind.
   */
  public abstract void setViewmodel(@Nullable DiscoverViewModel viewmodel);

  @Nullable
  public DiscoverViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Inflates without a parent, going through the two-argument overload with the library's default
   * binding component.
   */
  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form with the default component; a parent with attachToRoot false
   * gives the root its layout params without adding it yet.
   */
  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends in inflateInternal with fragment_discover, so this resource id decides
   * what all the factories build.
   */
  @NonNull
  @Deprecated
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDiscoverBinding>inflateInternal(inflater, R.layout.fragment_discover, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attach mean the returned root carries no parent layout params until it
    // is added somewhere.
    return ViewDataBinding.<FragmentDiscoverBinding>inflateInternal(inflater, R.layout.fragment_discover, null, false, component);
  }

  /**
   * For a view already inflated from fragment_discover, using the default component.
   */
  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoverBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for this layout and view; the cast holds only if the view
    // came from fragment_discover.
    return (FragmentDiscoverBinding)bind(component, view, R.layout.fragment_discover);
  }
}
