/*
 * Declares the typed views of fragment_add_school, a screen with a toolbar, a logo image with an
 * upload label, a school name input section and an add button, plus a bindable AddSchoolViewModel
 * slot. Inflating or binding goes through ViewDataBinding.inflateInternal or the library's bind
 * with this layout id; the overloads without a component use
 * DataBindingUtil.getDefaultComponent(). A concrete subclass supplies setViewmodel, and reading
 * goes through getViewmodel.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.groups.create_group.AddSchoolViewModel;

public abstract class FragmentAddSchoolBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddSchool;

  @NonNull
  public final ConstraintLayout fullNavBar;

  @NonNull
  public final TextView groupNameInstructions;

  @NonNull
  public final ImageView itemGroupLogo;

  @NonNull
  public final AppCompatEditText schoolNameInput;

  @NonNull
  public final TextView schoolNameLabel;

  @NonNull
  public final ConstraintLayout schoolNameSection;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView uploadLogo;

  /**
   * Stored by the subclass's setViewmodel and read back by getViewmodel; it stays null until a
   * view model is set.
   */
  @Bindable
  protected AddSchoolViewModel mViewmodel;

  protected FragmentAddSchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddSchool, ConstraintLayout fullNavBar, TextView groupNameInstructions,
      ImageView itemGroupLogo, AppCompatEditText schoolNameInput, TextView schoolNameLabel,
      ConstraintLayout schoolNameSection, MaterialToolbar toolbar, TextView uploadLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddSchool = btnAddSchool;
    this.fullNavBar = fullNavBar;
    this.groupNameInstructions = groupNameInstructions;
    this.itemGroupLogo = itemGroupLogo;
    this.schoolNameInput = schoolNameInput;
    this.schoolNameLabel = schoolNameLabel;
    this.schoolNameSection = schoolNameSection;
    this.toolbar = toolbar;
    this.uploadLogo = uploadLogo;
  }

  /**
   * Implemented by the concrete binding, which stores the value in mViewmodel; setVariable routes
   * to it as well.
   */
  public abstract void setViewmodel(@Nullable AddSchoolViewModel viewmodel);

  @Nullable
  public AddSchoolViewModel getViewmodel() {
    // Returns null when no view model has been set, so callers must check.
    return mViewmodel;
  }

  @NonNull
  public static FragmentAddSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_add_school into root, attaching it when attachToRoot is
    // true, and returns the binding created for that layout.
    return ViewDataBinding.<FragmentAddSchoolBinding>inflateInternal(inflater, R.layout.fragment_add_school, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddSchoolBinding>inflateInternal(inflater, R.layout.fragment_add_school, null, false, component);
  }

  public static FragmentAddSchoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddSchoolBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should come from fragment_add_school; the library resolves the binding for that
    // layout id, and the result is cast to this type.
    return (FragmentAddSchoolBinding)bind(component, view, R.layout.fragment_add_school);
  }
}
