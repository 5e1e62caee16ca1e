/*
 * Abstract base for the data-binding form of the birthday warning sheet. It exposes a close
 * button, a dialog layout and a select button, and declares no bindable variables. The overloads
 * without a component fill in DataBindingUtil's default component and delegate to the deprecated
 * Object-component versions. Those versions pass R.layout.sheet_birthday_warning to
 * ViewDataBinding's inflateInternal or bind, which build the concrete binding.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class SheetBirthdayWarningBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ConstraintLayout buttonDialogLayout;

  @NonNull
  public final AppCompatButton selectButton;

  /**
   * The three views arrive already resolved by the subclass and are stored as final fields.
   * _localFieldCount is passed through to ViewDataBinding unchanged.
   */
  protected SheetBirthdayWarningBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton buttonClose, ConstraintLayout buttonDialogLayout,
      AppCompatButton selectButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.buttonDialogLayout = buttonDialogLayout;
    this.selectButton = selectButton;
  }

  @NonNull
  public static SheetBirthdayWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one; the result is the same as the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SheetBirthdayWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the sheet layout with root and attachToRoot used as in
    // LayoutInflater, then creates its binding.
    return ViewDataBinding.<SheetBirthdayWarningBinding>inflateInternal(inflater, R.layout.sheet_birthday_warning, root, attachToRoot, component);
  }

  @NonNull
  public static SheetBirthdayWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the sheet comes back detached and without parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SheetBirthdayWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view is never attached.
    return ViewDataBinding.<SheetBirthdayWarningBinding>inflateInternal(inflater, R.layout.sheet_birthday_warning, null, false, component);
  }

  public static SheetBirthdayWarningBinding bind(@NonNull View view) {
    // Delegates with the default component to the deprecated two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SheetBirthdayWarningBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) yields the ViewDataBinding for this layout, and the cast
    // narrows it to this class.
    return (SheetBirthdayWarningBinding)bind(component, view, R.layout.sheet_birthday_warning);
  }
}
