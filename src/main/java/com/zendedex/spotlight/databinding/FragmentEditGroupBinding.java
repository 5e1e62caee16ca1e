/*
 * Declares typed handles for the group editing layout and its EditGroupViewModel slot. Static
 * factories either inflate fragment_edit_group or bind a view that already exists. A concrete
 * subclass passes the views into the protected constructor and implements setViewmodel, which
 * stores into the mViewmodel field that getViewmodel returns.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.zendedex.spotlight.presentation.groups.edit_group.EditGroupViewModel;

/**
 * Abstract: callers get an instance only through inflate or bind, which go through the data
 * binding library for this layout.
 */
public abstract class FragmentEditGroupBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSaveGroup;

  @NonNull
  public final ConstraintLayout editGroupLayout;

  @NonNull
  public final AppCompatEditText groupNameInput;

  @NonNull
  public final TextView groupNameInstructions;

  @NonNull
  public final TextView groupNameLabel;

  @NonNull
  public final RadioGroup groupType;

  @NonNull
  public final TextView groupTypeLabel;

  @NonNull
  public final ImageView itemGroupLogo;

  @NonNull
  public final RadioButton privateGroup;

  @NonNull
  public final RadioButton publicGroup;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView uploadLogo;

  /**
   * Null until setViewmodel runs; getViewmodel returns it as is.
   */
  @Bindable
  protected EditGroupViewModel mViewmodel;

  /**
   * The base class first records the root, the component and the observable field count, then each
   * view handle is kept exactly as passed, in parameter order.
   */
  protected FragmentEditGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSaveGroup, ConstraintLayout editGroupLayout, AppCompatEditText groupNameInput,
      TextView groupNameInstructions, TextView groupNameLabel, RadioGroup groupType,
      TextView groupTypeLabel, ImageView itemGroupLogo, RadioButton privateGroup,
      RadioButton publicGroup, MaterialToolbar toolbar, TextView uploadLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSaveGroup = btnSaveGroup;
    this.editGroupLayout = editGroupLayout;
    this.groupNameInput = groupNameInput;
    this.groupNameInstructions = groupNameInstructions;
    this.groupNameLabel = groupNameLabel;
    this.groupType = groupType;
    this.groupTypeLabel = groupTypeLabel;
    this.itemGroupLogo = itemGroupLogo;
    this.privateGroup = privateGroup;
    this.publicGroup = publicGroup;
    this.toolbar = toolbar;
    this.uploadLogo = uploadLogo;
  }

  public abstract void setViewmodel(@Nullable EditGroupViewModel viewmodel);

  @Nullable
  public EditGroupViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Inflates with no parent and the library's default component.
   */
  @NonNull
  public static FragmentEditGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The parent supplies layout params, and attachToRoot decides whether the view is also added to
   * it.
   */
  @NonNull
  public static FragmentEditGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the overload below, always with fragment_edit_group.
    return ViewDataBinding.<FragmentEditGroupBinding>inflateInternal(inflater, R.layout.fragment_edit_group, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentEditGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root view gets no parent layout params.
    return ViewDataBinding.<FragmentEditGroupBinding>inflateInternal(inflater, R.layout.fragment_edit_group, null, false, component);
  }

  @NonNull
  public static FragmentEditGroupBinding bind(@NonNull View view) {
    // Uses the library's default component for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from fragment_edit_group.
    return (FragmentEditGroupBinding)bind(component, view, R.layout.fragment_edit_group);
  }
}
