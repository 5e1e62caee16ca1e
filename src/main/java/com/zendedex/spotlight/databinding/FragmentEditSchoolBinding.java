/*
 * Declares the typed view fields and the bindable view model for the fragment_edit_school layout.
 * It also offers static inflate and bind entry points that hand back an instance of this type. A
 * subclass supplies the views through the constructor and must implement setViewmodel. Callers
 * read the views through the final fields once the binding exists.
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
import com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolViewModel;

public abstract class FragmentEditSchoolBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSaveSchool;

  @NonNull
  public final ConstraintLayout editSchoolLayout;

  @NonNull
  public final TextView groupNameInstructions;

  @NonNull
  public final ImageView itemGroupLogo;

  @NonNull
  public final AppCompatEditText schoolNameInput;

  @NonNull
  public final TextView schoolNameLabel;

  /**
   * A second ConstraintLayout besides editSchoolLayout, so the two are told apart only by
   * constructor position.
   */
  @NonNull
  public final ConstraintLayout schoolNameSection;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView uploadLogo;

  /**
   * Null until a subclass's setViewmodel stores a value; getViewmodel returns it as is.
   */
  @Bindable
  protected EditSchoolViewModel mViewmodel;

  /**
   * Each view is stored once in a final field. Parameters of the same type (two ConstraintLayouts,
   * three TextViews) would still compile if swapped, so callers must keep this order to point each
   * field at the right view.
   */
  protected FragmentEditSchoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSaveSchool, ConstraintLayout editSchoolLayout, TextView groupNameInstructions,
      ImageView itemGroupLogo, AppCompatEditText schoolNameInput, TextView schoolNameLabel,
      ConstraintLayout schoolNameSection, MaterialToolbar toolbar, TextView uploadLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSaveSchool = btnSaveSchool;
    this.editSchoolLayout = editSchoolLayout;
    this.groupNameInstructions = groupNameInstructions;
    this.itemGroupLogo = itemGroupLogo;
    this.schoolNameInput = schoolNameInput;
    this.schoolNameLabel = schoolNameLabel;
    this.schoolNameSection = schoolNameSection;
    this.toolbar = toolbar;
    this.uploadLogo = uploadLogo;
  }

  public abstract void setViewmodel(@Nullable EditSchoolViewModel viewmodel);

  @Nullable
  public EditSchoolViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentEditSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates with no parent, so the result is not attached to any
    // view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates fragment_edit_school with a null parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_school, null, false, component);
  }

  @NonNull
  public static FragmentEditSchoolBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditSchoolBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditSchoolBinding>inflateInternal(inflater, R.layout.fragment_edit_school, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditSchoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditSchoolBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base binding to this type and depends on the layout id passed here
    // being fragment_edit_school.
    return (FragmentEditSchoolBinding)bind(component, view, R.layout.fragment_edit_school);
  }
}
