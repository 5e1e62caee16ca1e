/*
 * Declares typed final fields for the views of the fragment_group_list layout, plus a bindable
 * GroupListViewModel reference. Static inflate and bind methods return an instance of this type. A
 * subclass supplies the views through the constructor and implements setViewmodel, while
 * getViewmodel reads the stored reference back.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.groups.group_list.GroupListViewModel;

public abstract class FragmentGroupListBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCreateGroup;

  @NonNull
  public final TextView cancelTextView;

  @NonNull
  public final TextView emptyContainerView;

  @NonNull
  public final RecyclerView groupList;

  /**
   * One of two ConstraintLayouts along with listContainer, distinguished only by constructor
   * position.
   */
  @NonNull
  public final ConstraintLayout groupsSearchBarLayout;

  @NonNull
  public final AppCompatEditText groupsSearchBox;

  @NonNull
  public final ConstraintLayout listContainer;

  /**
   * Two ProgressBars sit side by side here, loadMoreIndicatorView and loadingContainerView; their
   * order in the constructor decides which view each field gets.
   */
  @NonNull
  public final ProgressBar loadMoreIndicatorView;

  @NonNull
  public final ProgressBar loadingContainerView;

  @NonNull
  public final AppCompatImageView searchIconImageView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Stays null until a subclass's setViewmodel assigns it.
   */
  @Bindable
  protected GroupListViewModel mViewmodel;

  /**
   * Each view is stored once in a final field. Same-typed parameters (two TextViews, two
   * ProgressBars, two ConstraintLayouts) would compile if swapped, so a subclass must pass them in
   * exactly this order.
   */
  protected FragmentGroupListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCreateGroup, TextView cancelTextView, TextView emptyContainerView,
      RecyclerView groupList, ConstraintLayout groupsSearchBarLayout,
      AppCompatEditText groupsSearchBox, ConstraintLayout listContainer,
      ProgressBar loadMoreIndicatorView, ProgressBar loadingContainerView,
      AppCompatImageView searchIconImageView, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCreateGroup = btnCreateGroup;
    this.cancelTextView = cancelTextView;
    this.emptyContainerView = emptyContainerView;
    this.groupList = groupList;
    this.groupsSearchBarLayout = groupsSearchBarLayout;
    this.groupsSearchBox = groupsSearchBox;
    this.listContainer = listContainer;
    this.loadMoreIndicatorView = loadMoreIndicatorView;
    this.loadingContainerView = loadingContainerView;
    this.searchIconImageView = searchIconImageView;
    this.toolbar = toolbar;
  }

  /**
   * Implementations decide how the value reaches mViewmodel.
   */
  public abstract void setViewmodel(@Nullable GroupListViewModel viewmodel);

  @Nullable
  public GroupListViewModel getViewmodel() {
    // Returns whatever was last stored, or null if setViewmodel was never called.
    return mViewmodel;
  }

  @NonNull
  public static FragmentGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates fragment_group_list with a null parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_list, null, false, component);
  }

  @NonNull
  public static FragmentGroupListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passes root and attachToRoot through and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGroupListBinding>inflateInternal(inflater, R.layout.fragment_group_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupListBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_group_list, the layout id
    // passed with it.
    return (FragmentGroupListBinding)bind(component, view, R.layout.fragment_group_list);
  }
}
