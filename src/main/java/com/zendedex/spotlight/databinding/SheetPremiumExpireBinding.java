/*
 * Declares the action button, no-thanks button and title text view of the sheet_premium_expire
 * layout, plus static ways to obtain the binding. The inflate overloads create views from
 * R.layout.sheet_premium_expire, while bind wraps an already inflated root. Each overload without
 * a component fetches DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload
 * that does the work through ViewDataBinding.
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
import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the sheet_premium_expire layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetPremiumExpireBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final AppCompatButton noThankButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * The base class receives the root and local field count first, then the three views are stored
   * in declaration order.
   */
  protected SheetPremiumExpireBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton actionButton, AppCompatButton noThankButton, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.noThankButton = noThankButton;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static SheetPremiumExpireBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetPremiumExpireBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree is added to root. Otherwise root, if not null, only
    // supplies layout parameters.
    return ViewDataBinding.<SheetPremiumExpireBinding>inflateInternal(inflater, R.layout.sheet_premium_expire, root, attachToRoot, component);
  }

  @NonNull
  public static SheetPremiumExpireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetPremiumExpireBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the view is detached and its root layout parameters are ignored.
    return ViewDataBinding.<SheetPremiumExpireBinding>inflateInternal(inflater, R.layout.sheet_premium_expire, null, false, component);
  }

  public static SheetPremiumExpireBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetPremiumExpireBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for R.layout.sheet_premium_expire producing this binding type.
    return (SheetPremiumExpireBinding)bind(component, view, R.layout.sheet_premium_expire);
  }
}
