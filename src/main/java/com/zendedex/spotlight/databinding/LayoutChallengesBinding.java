/*
 * Exposes the views of the layout_challenges layout and three bindable variables: a featured
 * track, a post adapter and a leaderboard adapter. A subclass supplies the setters that apply
 * them. The constructor only stores the view references it receives, including the binding of an
 * included post skeleton layout. The static inflate and bind overloads pass the layout id to
 * ViewDataBinding's inflateInternal or bind, and use DataBindingUtil's default component when none
 * is given.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.adapter.ItemGroupLeaderBoardAdapter;
import com.zendedex.spotlight.presentation.adapter.ItemPostAdapter;
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack;

public abstract class LayoutChallengesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final TextView button2;

  @NonNull
  public final FrameLayout cardView;

  @NonNull
  public final LinearLayout deadlineContainerView;

  @NonNull
  public final TextView groupChallengeTitle;

  @NonNull
  public final TextView hashTag;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView leaderBoardRecyclerView;

  /**
   * This is the binding of an included layout, not a single view; its own views are reached
   * through it.
   */
  @NonNull
  public final LayoutPostSkeletonHorizontalBinding postSkeletonView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView schoolChallengeTitle;

  @NonNull
  public final TextView timeLiteralEnded;

  @NonNull
  public final LinearLayout timeLiteralEndin;

  @NonNull
  public final LottieAnimationView timeLottie;

  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final ImageView userHostImageView;

  /**
   * setData writes this field and getData reads it back; it is null until set.
   */
  @Bindable
  protected FeaturedTrack mData;

  /**
   * Adapter intended for recyclerView; it is null until setAdapterRecycle is called.
   */
  @Bindable
  protected ItemPostAdapter mAdapterRecycle;

  /**
   * Adapter intended for leaderBoardRecyclerView, kept apart from the post adapter so that each
   * list has its own.
   */
  @Bindable
  protected ItemGroupLeaderBoardAdapter mAdapterLeaderBoard;

  /**
   * The subclass passes the views it found in the inflated tree, in this parameter order, and the
   * count of observable fields it listens to.
   */
  protected LayoutChallengesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundImageView, TextView button2, FrameLayout cardView,
      LinearLayout deadlineContainerView, TextView groupChallengeTitle, TextView hashTag,
      LinearLayout headerLayout, RecyclerView leaderBoardRecyclerView,
      LayoutPostSkeletonHorizontalBinding postSkeletonView, RecyclerView recyclerView,
      TextView schoolChallengeTitle, TextView timeLiteralEnded, LinearLayout timeLiteralEndin,
      LottieAnimationView timeLottie, FrameLayout titleLayout, TextView txtTime,
      ImageView userHostImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImageView = backgroundImageView;
    this.button2 = button2;
    this.cardView = cardView;
    this.deadlineContainerView = deadlineContainerView;
    this.groupChallengeTitle = groupChallengeTitle;
    this.hashTag = hashTag;
    this.headerLayout = headerLayout;
    this.leaderBoardRecyclerView = leaderBoardRecyclerView;
    this.postSkeletonView = postSkeletonView;
    this.recyclerView = recyclerView;
    this.schoolChallengeTitle = schoolChallengeTitle;
    this.timeLiteralEnded = timeLiteralEnded;
    this.timeLiteralEndin = timeLiteralEndin;
    this.timeLottie = timeLottie;
    this.titleLayout = titleLayout;
    this.txtTime = txtTime;
    this.userHostImageView = userHostImageView;
  }

  /**
   * Each abstract setter is expected to store its value in the matching protected field so that
   * the getter returns it.
   */
  public abstract void setData(@Nullable FeaturedTrack data);

  @Nullable
  public FeaturedTrack getData() {
    return mData;
  }

  public abstract void setAdapterRecycle(@Nullable ItemPostAdapter adapterRecycle);

  @Nullable
  public ItemPostAdapter getAdapterRecycle() {
    return mAdapterRecycle;
  }

  public abstract void setAdapterLeaderBoard(
      @Nullable ItemGroupLeaderBoardAdapter adapterLeaderBoard);

  @Nullable
  public ItemGroupLeaderBoardAdapter getAdapterLeaderBoard() {
    return mAdapterLeaderBoard;
  }

  @NonNull
  public static LayoutChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_challenges and returns the typed binding; if attachToRoot is true, root must
    // be non-null to receive the view.
    return ViewDataBinding.<LayoutChallengesBinding>inflateInternal(inflater, R.layout.layout_challenges, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutChallengesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller places the root view and its
    // layout parameters.
    return ViewDataBinding.<LayoutChallengesBinding>inflateInternal(inflater, R.layout.layout_challenges, null, false, component);
  }

  public static LayoutChallengesBinding bind(@NonNull View view) {
    // Binds a view that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutChallengesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from layout_challenges.
    return (LayoutChallengesBinding)bind(component, view, R.layout.layout_challenges);
  }
}
