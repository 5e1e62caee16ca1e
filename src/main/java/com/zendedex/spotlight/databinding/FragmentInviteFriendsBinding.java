/*
 * Declares typed references to the invite-friends screen's views on top of ViewDataBinding, plus
 * static inflate and bind entry points for the fragment_invite_friends layout. Each entry point
 * passes that layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind. The data
 * binding library then returns the concrete subclass, which fills these fields through the
 * protected constructor.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendedex.spotlight.R;

public abstract class FragmentInviteFriendsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomShareView;

  @NonNull
  public final RecyclerView contactsRecyclerView;

  @NonNull
  public final TextView deepLinkTextView;

  @NonNull
  public final TextView emptyStateTextView;

  @NonNull
  public final LinearLayout emptyStateView;

  @NonNull
  public final TextView inviteBannerView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final Button shareYourLinkButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Subclasses pass views already resolved from the layout, each stored once in a final field;
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass listens to.
   */
  protected FragmentInviteFriendsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomShareView, RecyclerView contactsRecyclerView, TextView deepLinkTextView,
      TextView emptyStateTextView, LinearLayout emptyStateView, TextView inviteBannerView,
      EditText searchEditText, LinearLayout searchLayout, Button shareYourLinkButton,
      MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomShareView = bottomShareView;
    this.contactsRecyclerView = contactsRecyclerView;
    this.deepLinkTextView = deepLinkTextView;
    this.emptyStateTextView = emptyStateTextView;
    this.emptyStateView = emptyStateView;
    this.inviteBannerView = inviteBannerView;
    this.searchEditText = searchEditText;
    this.searchLayout = searchLayout;
    this.shareYourLinkButton = shareYourLinkButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's global default component and delegates to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; with attachToRoot true the new
    // view is also added to root.
    return ViewDataBinding.<FragmentInviteFriendsBinding>inflateInternal(inflater, R.layout.fragment_invite_friends, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, through the component-taking overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root gets no parent layout params and stays detached.
    return ViewDataBinding.<FragmentInviteFriendsBinding>inflateInternal(inflater, R.layout.fragment_invite_friends, null, false, component);
  }

  public static FragmentInviteFriendsBinding bind(@NonNull View view) {
    // Supplies DataBindingUtil's default component to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInviteFriendsBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class by the layout id given here, and the result is cast to
    // this type.
    return (FragmentInviteFriendsBinding)bind(component, view, R.layout.fragment_invite_friends);
  }
}
