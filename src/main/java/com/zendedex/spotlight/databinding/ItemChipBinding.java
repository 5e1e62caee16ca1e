/*
 * Declares the typed views of item_chip and the ways to obtain a binding for it. Each inflate
 * overload ends in inflateInternal with the item_chip layout, and bind casts the binding obtained
 * for an existing view. Overloads without a component argument pass DataBindingUtil's default
 * component. The constructor stores the views given by a subclass, which has already located them.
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

import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.zendedex.spotlight.R;

/**
 * Binding for the item_chip layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemChipBinding extends ViewDataBinding {
  @NonNull
  public final CardView chipContainerView;

  @NonNull
  public final TextView chipTextView;

  /**
   * _localFieldCount is how many observable fields the superclass tracks; ItemChipBindingImpl
   * passes 0.
   */
  protected ItemChipBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView chipContainerView, TextView chipTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipContainerView = chipContainerView;
    this.chipTextView = chipTextView;
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChipBinding>inflateInternal(inflater, R.layout.item_chip, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemChipBinding>inflateInternal(inflater, R.layout.item_chip, null, false, component);
  }

  public static ItemChipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChipBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an item_chip layout.
    return (ItemChipBinding)bind(component, view, R.layout.item_chip);
  }
}
