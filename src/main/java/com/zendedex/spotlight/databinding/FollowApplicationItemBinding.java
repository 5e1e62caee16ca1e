/*
 * Declares the typed views of follow_application_item for use through the data binding library: a
 * row with a user image, verify and premium icons, a name, a description and accept and deny
 * controls. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or the
 * library's bind with this layout id, which yields the concrete binding for the layout. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FollowApplicationItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView acceptButton;

  @NonNull
  public final TextView denyButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView premiumIconImageView;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final ImageView verifyIconImageView;

  protected FollowApplicationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView acceptButton, TextView denyButton, TextView descriptionTextView,
      ImageView premiumIconImageView, CircleImageView userImageView, TextView userNameTextView,
      ImageView verifyIconImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.denyButton = denyButton;
    this.descriptionTextView = descriptionTextView;
    this.premiumIconImageView = premiumIconImageView;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
    this.verifyIconImageView = verifyIconImageView;
  }

  @NonNull
  public static FollowApplicationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FollowApplicationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates follow_application_item into root, attaching it when attachToRoot
    // is true, and returns the binding typed for this layout id.
    return ViewDataBinding.<FollowApplicationItemBinding>inflateInternal(inflater, R.layout.follow_application_item, root, attachToRoot, component);
  }

  @NonNull
  public static FollowApplicationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FollowApplicationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attachment, so the inflated root gets
    // no layout params from a parent.
    return ViewDataBinding.<FollowApplicationItemBinding>inflateInternal(inflater, R.layout.follow_application_item, null, false, component);
  }

  public static FollowApplicationItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FollowApplicationItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns whatever binding the library maps to this layout id for the view, cast to this type.
    return (FollowApplicationItemBinding)bind(component, view, R.layout.follow_application_item);
  }
}
