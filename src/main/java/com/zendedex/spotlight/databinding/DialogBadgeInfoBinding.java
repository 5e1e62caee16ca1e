/*
 * Declares the data-binding class for the dialog_badge_info layout and exposes two TextViews,
 * title and description, as final fields set once in the constructor. Creating and looking up
 * views is left to ViewDataBinding: each inflate overload calls inflateInternal with this layout
 * id, and each bind overload calls the inherited bind. The default component from DataBindingUtil
 * is used unless a deprecated overload is given one.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class DialogBadgeInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Protected, so only subclasses construct it; the component, root and _localFieldCount go
   * straight to ViewDataBinding.
   */
  protected DialogBadgeInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.title = title;
  }

  @NonNull
  public static DialogBadgeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through, so ViewDataBinding decides whether the root is added to the
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBadgeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogBadgeInfoBinding>inflateInternal(inflater, R.layout.dialog_badge_info, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBadgeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBadgeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixed null parent and false: the root is neither given parent layout params nor attached.
    return ViewDataBinding.<DialogBadgeInfoBinding>inflateInternal(inflater, R.layout.dialog_badge_info, null, false, component);
  }

  public static DialogBadgeInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBadgeInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind takes the component first and the view second, the reverse of this
    // method's parameters.
    return (DialogBadgeInfoBinding)bind(component, view, R.layout.dialog_badge_info);
  }
}
