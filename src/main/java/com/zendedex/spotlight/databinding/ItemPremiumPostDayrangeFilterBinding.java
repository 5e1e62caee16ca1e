/*
 * Gives the day range filter layout a typed way to inflate or wrap its views, with no view fields
 * of its own. Each inflate overload without a component fills in the default component and
 * forwards, and the overloads that take a component pass the layout id to inflateInternal. bind
 * reads a view that already exists through the base bind with the same layout id and casts the
 * result.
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


import com.zendedex.spotlight.R;

/**
 * Binding for the item_premium_post_dayrange_filter layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemPremiumPostDayrangeFilterBinding extends ViewDataBinding {
  protected ItemPremiumPostDayrangeFilterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemPremiumPostDayrangeFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the new view is added to root; root may be null, and then no
    // parent supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumPostDayrangeFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPremiumPostDayrangeFilterBinding>inflateInternal(inflater, R.layout.item_premium_post_dayrange_filter, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPremiumPostDayrangeFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumPostDayrangeFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the view comes back detached and without layout
    // parameters from a parent.
    return ViewDataBinding.<ItemPremiumPostDayrangeFilterBinding>inflateInternal(inflater, R.layout.item_premium_post_dayrange_filter, null, false, component);
  }

  public static ItemPremiumPostDayrangeFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPremiumPostDayrangeFilterBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemPremiumPostDayrangeFilterBinding)bind(component, view, R.layout.item_premium_post_dayrange_filter);
  }
}
