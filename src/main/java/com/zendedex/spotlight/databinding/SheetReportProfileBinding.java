/*
 * Holds the four views of the sheet_report_profile layout, a close ImageButton and three
 * LinearLayout options, and creates the binding by inflating that layout or by wrapping a root
 * that is already inflated. The overloads without a component pass DataBindingUtil's default
 * component to their deprecated twins, which do the work through ViewDataBinding with
 * R.layout.sheet_report_profile. Any inflated or bound view must therefore be that layout's root.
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
 * Binding for the sheet_report_profile layout; each view field is final and assigned once in the constructor.
 */
public abstract class SheetReportProfileBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bullyingOptionView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final LinearLayout dontLikeOptionView;

  @NonNull
  public final LinearLayout sexualOrDangerousOptionView;

  /**
   * The views come in already found and are stored unchanged; _localFieldCount sizes
   * ViewDataBinding's table of observed fields.
   */
  protected SheetReportProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bullyingOptionView, ImageButton buttonClose, LinearLayout dontLikeOptionView, LinearLayout sexualOrDangerousOptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bullyingOptionView = bullyingOptionView;
    this.buttonClose = buttonClose;
    this.dontLikeOptionView = dontLikeOptionView;
    this.sexualOrDangerousOptionView = sexualOrDangerousOptionView;
  }

  /**
   * Given a parent, the inflater builds LayoutParams from the root's layout_ attributes;
   * attachToRoot true also adds the root to that parent.
   */
  @NonNull
  public static SheetReportProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetReportProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.sheet_report_profile and returns the binding made for its root; component
    // may be null.
    return ViewDataBinding.<SheetReportProfileBinding>inflateInternal(inflater, R.layout.sheet_report_profile, root, attachToRoot, component);
  }

  /**
   * Equals the three-argument form with root null and attachToRoot false.
   */
  @NonNull
  public static SheetReportProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetReportProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent the root gets no LayoutParams from its layout_ attributes.
    return ViewDataBinding.<SheetReportProfileBinding>inflateInternal(inflater, R.layout.sheet_report_profile, null, false, component);
  }

  /**
   * Wraps a root already inflated from sheet_report_profile and casts the result to this type.
   */
  public static SheetReportProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetReportProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout id to ViewDataBinding's static bind.
    return (SheetReportProfileBinding)bind(component, view, R.layout.sheet_report_profile);
  }
}
