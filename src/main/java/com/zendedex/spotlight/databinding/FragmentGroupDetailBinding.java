/*
 * Declares typed final fields for the twenty-two views of the fragment_group_detail layout. It
 * provides static inflate and bind entry points that return an instance of this type. Unlike the
 * other bindings here, it declares no bindable variable, so callers work directly with the view
 * fields. The constructor is the only place these fields are assigned, and a subclass supplies
 * every view through it.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.view.GroupInviteFriendsView;

public abstract class FragmentGroupDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout askToJoinButtonContainer;

  @NonNull
  public final Button askToJoinGroupButton;

  @NonNull
  public final RecyclerView badgesRecyclerView;

  @NonNull
  public final FrameLayout bottomContainerView;

  @NonNull
  public final ConstraintLayout collapsibleHeaderContent;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ImageButton editGroupImageButton;

  @NonNull
  public final TextView emptyContainerView;

  @NonNull
  public final ImageView groupImageView;

  /**
   * Typed as the project's own GroupInviteFriendsView, so the view found for this field must be of
   * that class or the subclass's cast fails.
   */
  @NonNull
  public final GroupInviteFriendsView inviteFriendContainer;

  @NonNull
  public final Button joinGroupButton;

  @NonNull
  public final FrameLayout joinGroupButtonContainer;

  @NonNull
  public final RecyclerView leadersRecyclerView;

  @NonNull
  public final TextView leadersTitleTextView;

  @NonNull
  public final ProgressBar loadMoreIndicatorView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final TextView memberCountTextView;

  @NonNull
  public final LinearLayout memberSafetyView;

  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final TextView subtitleTextView1;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The parameter order must match how a subclass passes views. Several types repeat: three
   * FrameLayouts, two Buttons, two RecyclerViews, two ProgressBars and four TextViews. A swap
   * among them would compile but point a field at the wrong view.
   */
  protected FragmentGroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, FrameLayout askToJoinButtonContainer, Button askToJoinGroupButton,
      RecyclerView badgesRecyclerView, FrameLayout bottomContainerView,
      ConstraintLayout collapsibleHeaderContent, CollapsingToolbarLayout collapsingToolbarLayout,
      ImageButton editGroupImageButton, TextView emptyContainerView, ImageView groupImageView,
      GroupInviteFriendsView inviteFriendContainer, Button joinGroupButton,
      FrameLayout joinGroupButtonContainer, RecyclerView leadersRecyclerView,
      TextView leadersTitleTextView, ProgressBar loadMoreIndicatorView,
      ProgressBar loadingIndicator, TextView memberCountTextView, LinearLayout memberSafetyView,
      CoordinatorLayout rootCoordinatorLayout, TextView subtitleTextView1,
      MaterialToolbar toolbar) {
    // _localFieldCount goes to the base class; the subclass in this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.askToJoinButtonContainer = askToJoinButtonContainer;
    this.askToJoinGroupButton = askToJoinGroupButton;
    this.badgesRecyclerView = badgesRecyclerView;
    this.bottomContainerView = bottomContainerView;
    this.collapsibleHeaderContent = collapsibleHeaderContent;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.editGroupImageButton = editGroupImageButton;
    this.emptyContainerView = emptyContainerView;
    this.groupImageView = groupImageView;
    this.inviteFriendContainer = inviteFriendContainer;
    this.joinGroupButton = joinGroupButton;
    this.joinGroupButtonContainer = joinGroupButtonContainer;
    this.leadersRecyclerView = leadersRecyclerView;
    this.leadersTitleTextView = leadersTitleTextView;
    this.loadMoreIndicatorView = loadMoreIndicatorView;
    this.loadingIndicator = loadingIndicator;
    this.memberCountTextView = memberCountTextView;
    this.memberSafetyView = memberSafetyView;
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.subtitleTextView1 = subtitleTextView1;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the returned layout is not attached to a view
    // group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates fragment_group_detail with a null parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_detail, null, false, component);
  }

  @NonNull
  public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Keeps the caller's root and attachToRoot and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type of inflateInternal to this binding.
    return ViewDataBinding.<FragmentGroupDetailBinding>inflateInternal(inflater, R.layout.fragment_group_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupDetailBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_group_detail, the layout id passed
    // alongside it.
    return (FragmentGroupDetailBinding)bind(component, view, R.layout.fragment_group_detail);
  }
}
