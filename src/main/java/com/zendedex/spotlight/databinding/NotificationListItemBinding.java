/*
 * Abstract base binding for a notification list row that exposes six views: two text views, a post
 * image, two icon images and a circular user image. It declares no bindable variables. The static
 * inflate and bind helpers pass R.layout.notification_list_item to ViewDataBinding, which resolves
 * the concrete binding for that layout.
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

public abstract class NotificationListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView notificationSubText;

  @NonNull
  public final TextView notificationUsername;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final ImageView premiumIconImageView;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final ImageView verifyIconImageView;

  /**
   * _localFieldCount, the number of observed fields, is supplied by the subclass and passed
   * through unchanged.
   */
  protected NotificationListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView notificationSubText, TextView notificationUsername, ImageView postImage,
      ImageView premiumIconImageView, CircleImageView userImage, ImageView verifyIconImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationSubText = notificationSubText;
    this.notificationUsername = notificationUsername;
    this.postImage = postImage;
    this.premiumIconImageView = premiumIconImageView;
    this.userImage = userImage;
    this.verifyIconImageView = verifyIconImageView;
  }

  @NonNull
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. attachToRoot decides whether the row is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that lets the caller supply the component explicitly.
    return ViewDataBinding.<NotificationListItemBinding>inflateInternal(inflater, R.layout.notification_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row with no parent and without attaching it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false mean the caller adds the view, which suits rows a list container
    // attaches itself.
    return ViewDataBinding.<NotificationListItemBinding>inflateInternal(inflater, R.layout.notification_list_item, null, false, component);
  }

  @NonNull
  public static NotificationListItemBinding bind(@NonNull View view) {
    // For a view already inflated from notification_list_item, bound with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding returned by the base bind call.
    return (NotificationListItemBinding)bind(component, view, R.layout.notification_list_item);
  }
}
