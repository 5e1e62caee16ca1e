/*
 * Declares the typed view fields of the sheet_error layout and the static ways to obtain them. The
 * inflate overloads build a new view tree from R.layout.sheet_error, while bind wraps a view that
 * is already inflated. Each overload without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin. That twin does the
 * work through ViewDataBinding.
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
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the sheet_error layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetErrorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final TextView errorDescriptionTextView;

  @NonNull
  public final TextView errorTitleTextView;

  /**
   * The base class takes the root and the local field count first, then the four views are stored
   * in declaration order. A subclass must pass them already resolved from the layout.
   */
  protected SheetErrorBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton actionButton, ImageButton buttonClose, TextView errorDescriptionTextView, TextView errorTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.buttonClose = buttonClose;
    this.errorDescriptionTextView = errorDescriptionTextView;
    this.errorTitleTextView = errorTitleTextView;
  }

  @NonNull
  public static SheetErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Equivalent to the four-argument overload called with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree is added to root. When it is false, root only
    // supplies layout parameters for the inflated element.
    return ViewDataBinding.<SheetErrorBinding>inflateInternal(inflater, R.layout.sheet_error, root, attachToRoot, component);
  }

  @NonNull
  public static SheetErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent, the root element's layout parameters are not applied and the view is
    // left unattached.
    return ViewDataBinding.<SheetErrorBinding>inflateInternal(inflater, R.layout.sheet_error, null, false, component);
  }

  public static SheetErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for R.layout.sheet_error producing a SheetErrorBinding for
    // this view.
    return (SheetErrorBinding)bind(component, view, R.layout.sheet_error);
  }
}
