/*
 * Declares the date picker sheet's three typed view fields, plus the static factories that produce
 * its binding. The protected constructor stores its view arguments in order into final fields, so
 * a subclass must pass them in that order. inflate builds the view tree from sheet_date_picker and
 * returns its binding, while bind wraps a view already inflated from it. Overloads without a
 * component fetch the default one and forward.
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

import android.widget.DatePicker;
import android.widget.ImageButton;
import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the sheet_date_picker layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetDatePickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final AppCompatButton okButton;

  /**
   * The fields are final, so these views stay fixed for the binding's life; a new view tree needs
   * a new binding.
   */
  protected SheetDatePickerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton buttonClose, DatePicker datePicker, AppCompatButton okButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.datePicker = datePicker;
    this.okButton = okButton;
  }

  @NonNull
  public static SheetDatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetDatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SheetDatePickerBinding>inflateInternal(inflater, R.layout.sheet_date_picker, root, attachToRoot, component);
  }

  @NonNull
  public static SheetDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetDatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and false: the view is returned unattached and without layout parameters from a
    // parent.
    return ViewDataBinding.<SheetDatePickerBinding>inflateInternal(inflater, R.layout.sheet_date_picker, null, false, component);
  }

  public static SheetDatePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetDatePickerBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base bind result, which is obtained with this layout's id, to this type.
    return (SheetDatePickerBinding)bind(component, view, R.layout.sheet_date_picker);
  }
}
