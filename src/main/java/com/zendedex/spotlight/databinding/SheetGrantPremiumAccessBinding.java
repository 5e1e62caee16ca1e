/*
 * Exposes the single action button of the sheet_grant_premium_access layout and the static entry
 * points that produce a binding for it. The inflate overloads create fresh views from
 * R.layout.sheet_grant_premium_access, and bind attaches to an existing root view. Overloads
 * without a component supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * variants, which call into ViewDataBinding.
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

import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the sheet_grant_premium_access layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetGrantPremiumAccessBinding extends ViewDataBinding {
  /**
   * The only view this layout exposes; it is set once in the constructor.
   */
  @NonNull
  public final AppCompatButton actionButton;

  /**
   * The root and local field count go to ViewDataBinding before the button is stored.
   */
  protected SheetGrantPremiumAccessBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
  }

  @NonNull
  public static SheetGrantPremiumAccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetGrantPremiumAccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root. Otherwise root, if not null, only
    // supplies layout parameters.
    return ViewDataBinding.<SheetGrantPremiumAccessBinding>inflateInternal(inflater, R.layout.sheet_grant_premium_access, root, attachToRoot, component);
  }

  @NonNull
  public static SheetGrantPremiumAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetGrantPremiumAccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the caller gets a detached view whose root layout
    // parameters are not applied.
    return ViewDataBinding.<SheetGrantPremiumAccessBinding>inflateInternal(inflater, R.layout.sheet_grant_premium_access, null, false, component);
  }

  public static SheetGrantPremiumAccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetGrantPremiumAccessBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup for this layout id produces a SheetGrantPremiumAccessBinding.
    return (SheetGrantPremiumAccessBinding)bind(component, view, R.layout.sheet_grant_premium_access);
  }
}
