/*
 * Gives typed access to the school-list data-binding layout: twelve public view references plus a
 * bindable slot for a SchoolListViewModel. A concrete subclass passes in the views already found
 * in the inflated tree. The constructor forwards the binding component, root and observed-field
 * count to ViewDataBinding, then stores each view once. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_school_list, and bind wraps a view that
 * is already inflated. The overloads without a component argument use DataBindingUtil's default
 * component. setViewmodel is abstract, so the subclass decides what assigning a model triggers.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.zendedex.spotlight.presentation.groups.group_list.SchoolListViewModel;

public abstract class FragmentSchoolListBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCreateSchool;

  @NonNull
  public final TextView cancelTextView;

  @NonNull
  public final TextView emptyContainerView;

  @NonNull
  public final ConstraintLayout listContainer;

  @NonNull
  public final ProgressBar loadMoreIndicatorView;

  @NonNull
  public final ProgressBar loadingContainerView;

  @NonNull
  public final RecyclerView schoolList;

  @NonNull
  public final FrameLayout schoolListActionContainer;

  @NonNull
  public final ConstraintLayout schoolsSearchBarLayout;

  @NonNull
  public final AppCompatEditText schoolsSearchBox;

  @NonNull
  public final AppCompatImageView searchIconImageView;

  @NonNull
  public final MaterialToolbar toolbar;

  @Bindable
  protected SchoolListViewModel mViewmodel;

  /**
   * _localFieldCount is how many observable fields the subclass watches. The view arguments are
   * final, so they cannot be swapped after construction.
   */
  protected FragmentSchoolListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCreateSchool, TextView cancelTextView, TextView emptyContainerView,
      ConstraintLayout listContainer, ProgressBar loadMoreIndicatorView,
      ProgressBar loadingContainerView, RecyclerView schoolList,
      FrameLayout schoolListActionContainer, ConstraintLayout schoolsSearchBarLayout,
      AppCompatEditText schoolsSearchBox, AppCompatImageView searchIconImageView,
      MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCreateSchool = btnCreateSchool;
    this.cancelTextView = cancelTextView;
    this.emptyContainerView = emptyContainerView;
    this.listContainer = listContainer;
    this.loadMoreIndicatorView = loadMoreIndicatorView;
    this.loadingContainerView = loadingContainerView;
    this.schoolList = schoolList;
    this.schoolListActionContainer = schoolListActionContainer;
    this.schoolsSearchBarLayout = schoolsSearchBarLayout;
    this.schoolsSearchBox = schoolsSearchBox;
    this.searchIconImageView = searchIconImageView;
    this.toolbar = toolbar;
  }

  /**
   * Subclasses implement this to store the model and, if they choose, schedule a rebind. It is the
   * only path this class offers for writing mViewmodel.
   */
  public abstract void setViewmodel(@Nullable SchoolListViewModel viewmodel);

  @Nullable
  public SchoolListViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentSchoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Calling this overload is the same as calling the four-argument overload with the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSchoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root. The returned binding still
    // wraps the layout's own root view, not the parent.
    return ViewDataBinding.<FragmentSchoolListBinding>inflateInternal(inflater, R.layout.fragment_school_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSchoolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSchoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result has no parent and takes no layout params from
    // one. The caller must add its root to the hierarchy.
    return ViewDataBinding.<FragmentSchoolListBinding>inflateInternal(inflater, R.layout.fragment_school_list, null, false, component);
  }

  public static FragmentSchoolListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSchoolListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_school_list. A view inflated from another
    // layout yields a different binding type, and the cast then fails.
    return (FragmentSchoolListBinding)bind(component, view, R.layout.fragment_school_list);
  }
}
