/*
 * Gives typed access to the close, retry and view-settings buttons of the sheet_network_error
 * layout and static ways to create the binding. The inflate overloads build new views from
 * R.layout.sheet_network_error, while bind wraps a view that is already inflated. Every overload
 * without a component obtains DataBindingUtil.getDefaultComponent() and forwards to a deprecated
 * overload, which does the work through ViewDataBinding.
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

import android.widget.ImageButton;
import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the sheet_network_error layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetNetworkErrorBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final AppCompatButton buttonRetry;

  @NonNull
  public final AppCompatButton buttonViewSettings;

  /**
   * Stores the three buttons in declaration order after the base class has taken the root and
   * local field count.
   */
  protected SheetNetworkErrorBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton buttonClose, AppCompatButton buttonRetry, AppCompatButton buttonViewSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.buttonRetry = buttonRetry;
    this.buttonViewSettings = buttonViewSettings;
  }

  @NonNull
  public static SheetNetworkErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as calling the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetNetworkErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root. Otherwise root, when present, only
    // supplies layout parameters.
    return ViewDataBinding.<SheetNetworkErrorBinding>inflateInternal(inflater, R.layout.sheet_network_error, root, attachToRoot, component);
  }

  @NonNull
  public static SheetNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetNetworkErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent leaves the new view detached and its root layout parameters unapplied.
    return ViewDataBinding.<SheetNetworkErrorBinding>inflateInternal(inflater, R.layout.sheet_network_error, null, false, component);
  }

  public static SheetNetworkErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetNetworkErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for R.layout.sheet_network_error returning this binding type.
    return (SheetNetworkErrorBinding)bind(component, view, R.layout.sheet_network_error);
  }
}
