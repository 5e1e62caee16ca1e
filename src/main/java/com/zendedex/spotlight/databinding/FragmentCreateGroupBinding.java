/*
 * Holds typed handles to the views of R.layout.fragment_create_group and one bindable
 * CreateGroupViewModel reference, plus the static inflate and bind factories. The factories
 * delegate to ViewDataBinding, which builds a concrete subclass. That subclass passes the
 * looked-up views to the protected constructor and implements setViewmodel. A caller inflates or
 * binds first, then sets the view model and reads it back through getViewmodel.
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

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.appbar.MaterialToolbar;

import com.zendedex.spotlight.R;

/**
 * Binding for the fragment_create_group layout; each view field is final and assigned once in the constructor.
 */
public abstract class FragmentCreateGroupBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCreateGroup;

  @NonNull
  public final ConstraintLayout createGroupLayout;

  @NonNull
  public final AppCompatEditText groupNameInput;

  @NonNull
  public final TextView groupNameInstructions;

  @NonNull
  public final TextView groupNameLabel;

  @NonNull
  public final RadioGroup groupType;

  @NonNull
  public final ImageView itemGroupLogo;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView uploadLogo;

  @Bindable
  protected com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel mViewmodel;

  /**
   * In the shown subclass, createGroupLayout receives the root view itself, while the other
   * arguments are child views found by id.
   */
  protected FragmentCreateGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnCreateGroup, ConstraintLayout createGroupLayout, AppCompatEditText groupNameInput, TextView groupNameInstructions, TextView groupNameLabel, RadioGroup groupType, ImageView itemGroupLogo, MaterialToolbar toolbar, TextView uploadLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCreateGroup = btnCreateGroup;
    this.createGroupLayout = createGroupLayout;
    this.groupNameInput = groupNameInput;
    this.groupNameInstructions = groupNameInstructions;
    this.groupNameLabel = groupNameLabel;
    this.groupType = groupType;
    this.itemGroupLogo = itemGroupLogo;
    this.toolbar = toolbar;
    this.uploadLogo = uploadLogo;
  }

  @Nullable
  public com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel getViewmodel() {
    // Returns null until setViewmodel has been called with a value.
    return mViewmodel;
  }

  /**
   * Abstract, so the concrete subclass decides what setting the model does; callers may pass null.
   */
  public abstract void setViewmodel(@Nullable com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel viewmodel);

  @NonNull
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was installed through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new tree stays
    // detached.
    return ViewDataBinding.<FragmentCreateGroupBinding>inflateInternal(inflater, R.layout.fragment_create_group, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent, so the root gets no layout parameters from a container and the caller must
    // attach it.
    return ViewDataBinding.<FragmentCreateGroupBinding>inflateInternal(inflater, R.layout.fragment_create_group, null, false, component);
  }

  public static FragmentCreateGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreateGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree already inflated from this layout instead of inflating a new one.
    return (FragmentCreateGroupBinding)bind(component, view, R.layout.fragment_create_group);
  }
}
