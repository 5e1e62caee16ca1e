/*
 * Abstract binding for the dialog_notification_permission layout that exposes its
 * LottieAnimationView as fingerImageView and offers static ways to obtain an instance. The inflate
 * overloads build the layout from its resource id, with or without a parent, and bind wraps a view
 * already inflated from it. Overloads lacking a component argument fill in DataBindingUtil's
 * default component.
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

import com.airbnb.lottie.LottieAnimationView;

import com.zendedex.spotlight.R;

/**
 * Binding for the dialog_notification_permission layout; each view field is final and assigned once in the constructor.
 */
public abstract class DialogNotificationPermissionBinding extends ViewDataBinding {
  /**
   * The subclass supplies this from the view mapped to R.id.fingerImageView; being final, it never
   * changes after construction.
   */
  @NonNull
  public final LottieAnimationView fingerImageView;

  protected DialogNotificationPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView fingerImageView) {
    // ViewDataBinding is set up first, and the view field is assigned only after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.fingerImageView = fingerImageView;
  }

  @NonNull
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false leaves the view detached, with root only supplying layout parameters.
    return ViewDataBinding.<DialogNotificationPermissionBinding>inflateInternal(inflater, R.layout.dialog_notification_permission, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the view is detached and gets no parent layout parameters.
    return ViewDataBinding.<DialogNotificationPermissionBinding>inflateInternal(inflater, R.layout.dialog_notification_permission, null, false, component);
  }

  public static DialogNotificationPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNotificationPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogNotificationPermissionBinding)bind(component, view, R.layout.dialog_notification_permission);
  }
}
