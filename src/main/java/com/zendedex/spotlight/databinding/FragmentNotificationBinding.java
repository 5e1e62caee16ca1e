/*
 * Wraps the notification screen's layout, fragment_notification, in a ViewDataBinding that exposes
 * thirteen of its views as final fields. Among them are a swipe-to-refresh container, the
 * notifications RecyclerView, two loading indicators, a sign-up panel and a group invite view.
 * Callers get it through the static inflate or bind overloads, all of which hand the layout id to
 * the data binding library. The library returns the concrete subclass, which resolves each view
 * and passes it to the protected constructor in parameter order.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.view.GroupInviteFriendsView;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class FragmentNotificationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnSignup;

  @NonNull
  public final LinearLayout emptyContainerView;

  @NonNull
  public final GroupInviteFriendsView groupInviteFriendsView;

  /**
   * Filled from slot 3 of the bindings array in FragmentNotificationBindingImpl.
   */
  @NonNull
  public final LinearLayout liMainLayout;

  /**
   * Filled from slot 1 in FragmentNotificationBindingImpl; btnSignup comes from slot 2.
   */
  @NonNull
  public final LinearLayout liSignupLayout;

  @NonNull
  public final ProgressBar loadMoreIndicatorView;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final ImageView notificationArrowImageView;

  @NonNull
  public final ImageView notificationImageView;

  @NonNull
  public final ConstraintLayout notificationSettingView;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final RecyclerView notificationsRecyclerView;

  /**
   * In FragmentNotificationBindingImpl this is the layout's root, slot 0 of the bindings array.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Arguments are positional and several share a type (three LinearLayout, two ImageView), so a
   * subclass must pass them in exactly this order; swapping two of the same type would compile but
   * store the wrong views.
   */
  protected FragmentNotificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnSignup, LinearLayout emptyContainerView,
      GroupInviteFriendsView groupInviteFriendsView, LinearLayout liMainLayout,
      LinearLayout liSignupLayout, ProgressBar loadMoreIndicatorView,
      AVLoadingIndicatorView loadingIndicator, ImageView notificationArrowImageView,
      ImageView notificationImageView, ConstraintLayout notificationSettingView,
      TextView notificationTitle, RecyclerView notificationsRecyclerView,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSignup = btnSignup;
    this.emptyContainerView = emptyContainerView;
    this.groupInviteFriendsView = groupInviteFriendsView;
    this.liMainLayout = liMainLayout;
    this.liSignupLayout = liSignupLayout;
    this.loadMoreIndicatorView = loadMoreIndicatorView;
    this.loadingIndicator = loadingIndicator;
    this.notificationArrowImageView = notificationArrowImageView;
    this.notificationImageView = notificationImageView;
    this.notificationSettingView = notificationSettingView;
    this.notificationTitle = notificationTitle;
    this.notificationsRecyclerView = notificationsRecyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, adds it to root only when attachToRoot is true, and
    // returns the binding for the new view.
    return ViewDataBinding.<FragmentNotificationBinding>inflateInternal(inflater, R.layout.fragment_notification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attach: the root comes back detached, with no layout params from a
    // parent.
    return ViewDataBinding.<FragmentNotificationBinding>inflateInternal(inflater, R.layout.fragment_notification, null, false, component);
  }

  public static FragmentNotificationBinding bind(@NonNull View view) {
    // Supplies DataBindingUtil's default component to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The library selects the binding class by this layout id, and the result is cast to
    // FragmentNotificationBinding.
    return (FragmentNotificationBinding)bind(component, view, R.layout.fragment_notification);
  }
}
