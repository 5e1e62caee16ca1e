/*
 * Declares the eight views of an item_group_application_notification row and offers inflate and
 * bind entry points. The views are accept and deny buttons, a group name label, two icon images, a
 * request label and a user image and name. Each inflate form calls inflateInternal with this
 * layout id, and bind casts the binding obtained for an existing view. The protected constructor
 * only stores views that a subclass has already found.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import de.hdodenhof.circleimageview.CircleImageView;

import com.zendedex.spotlight.R;

/**
 * Binding for the item_group_application_notification layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemGroupApplicationNotificationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final AppCompatButton denyButton;

  @NonNull
  public final TextView groupNameLabel;

  @NonNull
  public final ImageView premiumIconImageView;

  @NonNull
  public final TextView requestJoinLabel;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView usernameTextView;

  @NonNull
  public final ImageView verifyIconImageView;

  /**
   * The eight views are positional and several share a type: two AppCompatButtons, three TextViews
   * and two ImageViews. A swapped argument therefore compiles but binds the wrong view.
   */
  protected ItemGroupApplicationNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton acceptButton, AppCompatButton denyButton, TextView groupNameLabel, ImageView premiumIconImageView, TextView requestJoinLabel, CircleImageView userImageView, TextView usernameTextView, ImageView verifyIconImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.denyButton = denyButton;
    this.groupNameLabel = groupNameLabel;
    this.premiumIconImageView = premiumIconImageView;
    this.requestJoinLabel = requestJoinLabel;
    this.userImageView = userImageView;
    this.usernameTextView = usernameTextView;
    this.verifyIconImageView = verifyIconImageView;
  }

  @NonNull
  public static ItemGroupApplicationNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root may be null; attachToRoot then has nothing to attach to, and the view comes back
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupApplicationNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGroupApplicationNotificationBinding>inflateInternal(inflater, R.layout.item_group_application_notification, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupApplicationNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupApplicationNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so no layout parameters come from a container and nothing is
    // attached.
    return ViewDataBinding.<ItemGroupApplicationNotificationBinding>inflateInternal(inflater, R.layout.item_group_application_notification, null, false, component);
  }

  public static ItemGroupApplicationNotificationBinding bind(@NonNull View view) {
    // This is the non-deprecated form, and the default component is filled in here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupApplicationNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the superclass with this layout id, so the view must be the root of an
    // item_group_application_notification tree.
    return (ItemGroupApplicationNotificationBinding)bind(component, view, R.layout.item_group_application_notification);
  }
}
