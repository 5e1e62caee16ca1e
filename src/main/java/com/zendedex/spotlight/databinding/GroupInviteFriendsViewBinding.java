/*
 * Declares the typed view holder for the group_invite_friends_view layout. It has one public final
 * field per view that carries an id, each filled once by the constructor, plus static factories
 * that inflate the layout or wrap an existing view. Every factory ends in a ViewDataBinding call
 * with R.layout.group_invite_friends_view, so the library builds the concrete subclass for that
 * layout and passes the views it found back up through the protected constructor. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). No bindable variables
 * are declared, so the binding only exposes views.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zendedex.spotlight.R;

public abstract class GroupInviteFriendsViewBinding extends ViewDataBinding {

  public final ImageView collapsedBadgeImageView;
  /**
   * A ConstraintLayout Group applies its own visibility to every view it references. Toggling
   * collapsedView or expandedView therefore shows or hides a whole state's views at once.
   */
  public final Group collapsedView;


  public final ImageView expandedBadgeImageView;
  public final ConstraintLayout expandedContainerView;
  public final Group expandedView;
  public final ImageView groupImageView;
  public final TextView inviteBannerTitleTextView;
  public final ConstraintLayout inviteFriendButtonContainerView;
  public final Button inviteFriendsButton;
  public final LinearProgressIndicator inviteProgressBar;
  public final TextView inviteProgressTextView;
  public final ImageView lockImageView;
  public final LinearLayout schoolInfoContainerView;
  public final TextView schoolNameLabel;

  public final ImageButton toggleInviteBannerButton;

  /**
   * _localFieldCount is forwarded to ViewDataBinding as the number of observed local fields. The
   * view arguments must arrive in exactly this order, since each one is stored straight into the
   * field of the same name.
   */
  protected GroupInviteFriendsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView collapsedBadgeImageView, Group collapsedView,
      ImageView expandedBadgeImageView, ConstraintLayout expandedContainerView, Group expandedView,
      ImageView groupImageView, TextView inviteBannerTitleTextView,
      ConstraintLayout inviteFriendButtonContainerView, Button inviteFriendsButton,
      LinearProgressIndicator inviteProgressBar, TextView inviteProgressTextView,
      ImageView lockImageView, LinearLayout schoolInfoContainerView, TextView schoolNameLabel,
      ImageButton toggleInviteBannerButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapsedBadgeImageView = collapsedBadgeImageView;
    this.collapsedView = collapsedView;
    this.expandedBadgeImageView = expandedBadgeImageView;
    this.expandedContainerView = expandedContainerView;
    this.expandedView = expandedView;
    this.groupImageView = groupImageView;
    this.inviteBannerTitleTextView = inviteBannerTitleTextView;
    this.inviteFriendButtonContainerView = inviteFriendButtonContainerView;
    this.inviteFriendsButton = inviteFriendsButton;
    this.inviteProgressBar = inviteProgressBar;
    this.inviteProgressTextView = inviteProgressTextView;
    this.lockImageView = lockImageView;
    this.schoolInfoContainerView = schoolInfoContainerView;
    this.schoolNameLabel = schoolNameLabel;
    this.toggleInviteBannerButton = toggleInviteBannerButton;
  }

  @NonNull
  public static GroupInviteFriendsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupInviteFriendsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds the binding registered for this layout id.
    // With attachToRoot true the new tree is added to root.
    return ViewDataBinding.<GroupInviteFriendsViewBinding>inflateInternal(inflater, R.layout.group_invite_friends_view, root, attachToRoot, component);
  }

  @NonNull
  public static GroupInviteFriendsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupInviteFriendsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false means the root element's XML layout params are not applied.
    // The view is returned unattached for the caller to place.
    return ViewDataBinding.<GroupInviteFriendsViewBinding>inflateInternal(inflater, R.layout.group_invite_friends_view, null, false, component);
  }

  public static GroupInviteFriendsViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupInviteFriendsViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind builds the binding for this layout id over an already
    // inflated view. The cast assumes the view came from group_invite_friends_view.
    return (GroupInviteFriendsViewBinding)bind(component, view, R.layout.group_invite_friends_view);
  }
}
