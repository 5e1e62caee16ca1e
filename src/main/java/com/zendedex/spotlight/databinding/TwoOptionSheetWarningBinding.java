/*
 * Data-binding base for two_option_sheet_warning. It exposes a close button, title and description
 * texts, left and right buttons, a ConstraintLayout and a Guideline. The class is abstract: its
 * inflate and bind methods pass the layout id to ViewDataBinding, which creates the concrete
 * subclass that fills these fields. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(); the component-taking overloads are deprecated.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class TwoOptionSheetWarningBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ConstraintLayout buttonDialogLayout;

  @NonNull
  public final TextView errorDescriptionTextView;

  @NonNull
  public final TextView errorTitleTextView;

  @NonNull
  public final AppCompatButton leftButton;

  @NonNull
  public final Guideline lineMid;

  @NonNull
  public final AppCompatButton rightButton;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The views arrive already found and cast by
   * the subclass, in this parameter order.
   */
  protected TwoOptionSheetWarningBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonClose, ConstraintLayout buttonDialogLayout,
      TextView errorDescriptionTextView, TextView errorTitleTextView, AppCompatButton leftButton,
      Guideline lineMid, AppCompatButton rightButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.buttonDialogLayout = buttonDialogLayout;
    this.errorDescriptionTextView = errorDescriptionTextView;
    this.errorTitleTextView = errorTitleTextView;
    this.leftButton = leftButton;
    this.lineMid = lineMid;
    this.rightButton = rightButton;
  }

  @NonNull
  public static TwoOptionSheetWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated overload using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TwoOptionSheetWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout, attaches it when attachToRoot is true and returns the
    // binding created for it, typed through the type argument.
    return ViewDataBinding.<TwoOptionSheetWarningBinding>inflateInternal(inflater, R.layout.two_option_sheet_warning, root, attachToRoot, component);
  }

  @NonNull
  public static TwoOptionSheetWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TwoOptionSheetWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attachment, so the root has no parent
    // layout params.
    return ViewDataBinding.<TwoOptionSheetWarningBinding>inflateInternal(inflater, R.layout.two_option_sheet_warning, null, false, component);
  }

  @NonNull
  public static TwoOptionSheetWarningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TwoOptionSheetWarningBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind creates the binding for this layout id over an already inflated tree.
    // The view passed in must therefore come from two_option_sheet_warning.
    return (TwoOptionSheetWarningBinding)bind(component, view, R.layout.two_option_sheet_warning);
  }
}
