/*
 * Holds the five views of the sheet_report_post layout, one close ImageButton and four
 * LinearLayout options, and builds the binding either by inflating that layout or by wrapping a
 * root that is already inflated. Each overload without a component passes DataBindingUtil's
 * default component on to its deprecated twin, and that twin does the work through ViewDataBinding
 * with R.layout.sheet_report_post. Every path hands over that one layout id, so the view being
 * inflated or bound must be that layout's root.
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
 * Binding for the sheet_report_post layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetReportPostBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bullyingOrDangerousOptionView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final LinearLayout dontLikeOptionView;

  @NonNull
  public final LinearLayout nudityOrSexualOptionView;

  @NonNull
  public final LinearLayout wearingLittleClothesOptionView;

  /**
   * The five views arrive already found in the layout and are stored unchanged; _localFieldCount
   * tells ViewDataBinding how many observable fields this binding tracks, and the subclass passes
   * 0.
   */
  protected SheetReportPostBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bullyingOrDangerousOptionView, ImageButton buttonClose, LinearLayout dontLikeOptionView, LinearLayout nudityOrSexualOptionView, LinearLayout wearingLittleClothesOptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bullyingOrDangerousOptionView = bullyingOrDangerousOptionView;
    this.buttonClose = buttonClose;
    this.dontLikeOptionView = dontLikeOptionView;
    this.nudityOrSexualOptionView = nudityOrSexualOptionView;
    this.wearingLittleClothesOptionView = wearingLittleClothesOptionView;
  }

  /**
   * Passing a parent lets the inflater build LayoutParams from the root's layout_ attributes; with
   * attachToRoot true the new root is also added to that parent.
   */
  @NonNull
  public static SheetReportPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetReportPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.sheet_report_post and returns the binding made for its
    // root; component may be null.
    return ViewDataBinding.<SheetReportPostBinding>inflateInternal(inflater, R.layout.sheet_report_post, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form called with root null and attachToRoot false.
   */
  @NonNull
  public static SheetReportPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetReportPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent the root's layout_ attributes give no LayoutParams, so whoever adds the
    // view later supplies them.
    return ViewDataBinding.<SheetReportPostBinding>inflateInternal(inflater, R.layout.sheet_report_post, null, false, component);
  }

  /**
   * Wraps a view already inflated from sheet_report_post; the result is cast to this type.
   */
  public static SheetReportPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetReportPostBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's static bind with this layout id, then casts its result.
    return (SheetReportPostBinding)bind(component, view, R.layout.sheet_report_post);
  }
}
