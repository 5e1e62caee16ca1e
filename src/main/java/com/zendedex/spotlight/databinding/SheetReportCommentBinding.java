/*
 * Gives typed access to the close button and the four option rows of the sheet_report_comment
 * layout, plus static factories for the binding. The inflate overloads create views from
 * R.layout.sheet_report_comment, and bind wraps a root that is already inflated. Overloads without
 * a component argument pass DataBindingUtil.getDefaultComponent() to their deprecated twins, which
 * call ViewDataBinding. The option rows are LinearLayouts rather than buttons, so any click
 * handling has to be attached to them by the caller.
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
import android.widget.LinearLayout;

import com.zendedex.spotlight.R;

/**
 * Binding for the sheet_report_comment layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetReportCommentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bullyingOptionView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final LinearLayout dontLikeOptionView;

  @NonNull
  public final LinearLayout sexualOrDangerousOptionView;

  @NonNull
  public final LinearLayout spamOptionView;

  /**
   * The root and local field count go to the base class first, then the five views are stored in
   * parameter order. Four of the five parameters share the LinearLayout type, so a swapped
   * argument would compile unnoticed.
   */
  protected SheetReportCommentBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bullyingOptionView, ImageButton buttonClose, LinearLayout dontLikeOptionView, LinearLayout sexualOrDangerousOptionView, LinearLayout spamOptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bullyingOptionView = bullyingOptionView;
    this.buttonClose = buttonClose;
    this.dontLikeOptionView = dontLikeOptionView;
    this.sexualOrDangerousOptionView = sexualOrDangerousOptionView;
    this.spamOptionView = spamOptionView;
  }

  @NonNull
  public static SheetReportCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetReportCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root. Otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<SheetReportCommentBinding>inflateInternal(inflater, R.layout.sheet_report_comment, root, attachToRoot, component);
  }

  @NonNull
  public static SheetReportCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetReportCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent yields a detached view without its root layout parameters applied.
    return ViewDataBinding.<SheetReportCommentBinding>inflateInternal(inflater, R.layout.sheet_report_comment, null, false, component);
  }

  public static SheetReportCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetReportCommentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup for this layout id yields a SheetReportCommentBinding.
    return (SheetReportCommentBinding)bind(component, view, R.layout.sheet_report_comment);
  }
}
