/*
 * Exposes the close and continue buttons of the sheet_parental_consent layout along with static
 * factories for the binding. The inflate overloads create a new tree from
 * R.layout.sheet_parental_consent, and bind attaches to an existing root view. The overloads that
 * take no component pass DataBindingUtil.getDefaultComponent() to their deprecated counterparts,
 * which call ViewDataBinding.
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
 * Binding for the sheet_parental_consent layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetParentalConsentBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final AppCompatButton continueButton;

  /**
   * The root and local field count go to the base class first, then the two buttons are stored in
   * parameter order.
   */
  protected SheetParentalConsentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton buttonClose, AppCompatButton continueButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.continueButton = continueButton;
  }

  @NonNull
  public static SheetParentalConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetParentalConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root. When it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<SheetParentalConsentBinding>inflateInternal(inflater, R.layout.sheet_parental_consent, root, attachToRoot, component);
  }

  @NonNull
  public static SheetParentalConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetParentalConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false produce a detached view whose root layout parameters are not
    // applied.
    return ViewDataBinding.<SheetParentalConsentBinding>inflateInternal(inflater, R.layout.sheet_parental_consent, null, false, component);
  }

  public static SheetParentalConsentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetParentalConsentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup for this layout id yields a SheetParentalConsentBinding.
    return (SheetParentalConsentBinding)bind(component, view, R.layout.sheet_parental_consent);
  }
}
