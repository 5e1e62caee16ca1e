/*
 * Gives typed access to the single FragmentContainerView of
 * activity_subscription_product_page_host. The plain inflate and bind calls fetch
 * DataBindingUtil's default component and forward to the overloads that take one. Those inflate by
 * this layout's resource ID or locate the binding for an existing view. The concrete subclass
 * passes the container to the protected constructor, its only assignment.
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

import androidx.fragment.app.FragmentContainerView;

import com.zendedex.spotlight.R;

/**
 * Binding for the activity_subscription_product_page_host layout; each view field is final and assigned once in the constructor.
 */
public abstract class ActivitySubscriptionProductPageHostBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * The subclass passes 0 for _localFieldCount because the layout has no observable fields to
   * watch.
   */
  protected ActivitySubscriptionProductPageHostBinding(Object _bindingComponent, View _root, int _localFieldCount, FragmentContainerView fragmentContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainerView = fragmentContainerView;
  }

  @NonNull
  public static ActivitySubscriptionProductPageHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionProductPageHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only gives layout parameters; with true, the inflated view is
    // added to it.
    return ViewDataBinding.<ActivitySubscriptionProductPageHostBinding>inflateInternal(inflater, R.layout.activity_subscription_product_page_host, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscriptionProductPageHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscriptionProductPageHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with no parent to supply layout parameters.
    return ViewDataBinding.<ActivitySubscriptionProductPageHostBinding>inflateInternal(inflater, R.layout.activity_subscription_product_page_host, null, false, component);
  }

  public static ActivitySubscriptionProductPageHostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscriptionProductPageHostBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (ActivitySubscriptionProductPageHostBinding)bind(component, view, R.layout.activity_subscription_product_page_host);
  }
}
