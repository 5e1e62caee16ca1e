/*
 * Gives typed access to the one view of the activity_consent_option_host layout, a fragment
 * container, through ViewDataBinding. The inflate overloads without a component fill in
 * DataBindingUtil's default component and forward to the component overloads, which inflate the
 * layout by resource ID, and bind attaches to an already inflated view the same way. The concrete
 * subclass supplies the view once, in its constructor.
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
 * Binding for the activity_consent_option_host layout; each view field is final and assigned once in the constructor.
 */
public abstract class ActivityConsentOptionHostBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView navHostFragment;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0
   * because this layout observes none.
   */
  protected ActivityConsentOptionHostBinding(Object _bindingComponent, View _root, int _localFieldCount, FragmentContainerView navHostFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navHostFragment = navHostFragment;
  }

  @NonNull
  public static ActivityConsentOptionHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConsentOptionHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<ActivityConsentOptionHostBinding>inflateInternal(inflater, R.layout.activity_consent_option_host, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConsentOptionHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConsentOptionHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the inflated view gets no layout parameters from one and is returned
    // detached.
    return ViewDataBinding.<ActivityConsentOptionHostBinding>inflateInternal(inflater, R.layout.activity_consent_option_host, null, false, component);
  }

  public static ActivityConsentOptionHostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConsentOptionHostBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID picks which binding to build for the view; the cast assumes the view was
    // inflated from activity_consent_option_host.
    return (ActivityConsentOptionHostBinding)bind(component, view, R.layout.activity_consent_option_host);
  }
}
