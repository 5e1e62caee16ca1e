/*
 * Abstract binding for the category_grid_cell_item layout that keeps one bindable Category in
 * mData and offers static ways to get an instance. The inflate overloads build the layout from its
 * resource id, with or without a parent, while bind wraps a view already inflated from it. Each
 * overload without a component argument passes DataBindingUtil's default component to the one that
 * takes it. setData is abstract, so only the concrete subclass decides how a new Category reaches
 * the views.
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


import com.zendedex.spotlight.R;

/**
 * Binding for the category_grid_cell_item layout; each view field is final and assigned once in the constructor.
 */
public abstract class CategoryGridCellItemBinding extends ViewDataBinding {
  /**
   * Null until setData runs; getData just returns the field as it stands.
   */
  @Bindable
  protected com.zendedex.spotlight.presentation.songs.category.Category mData;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass watches.
   */
  protected CategoryGridCellItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Nullable
  public com.zendedex.spotlight.presentation.songs.category.Category getData() {
    return mData;
  }

  public abstract void setData(@Nullable com.zendedex.spotlight.presentation.songs.category.Category data);

  @NonNull
  public static CategoryGridCellItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryGridCellItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the new view is not added to root, which then only supplies layout
    // parameters.
    return ViewDataBinding.<CategoryGridCellItemBinding>inflateInternal(inflater, R.layout.category_grid_cell_item, root, attachToRoot, component);
  }

  @NonNull
  public static CategoryGridCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryGridCellItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent the inflated view is left detached and gets no layout parameters from a
    // parent.
    return ViewDataBinding.<CategoryGridCellItemBinding>inflateInternal(inflater, R.layout.category_grid_cell_item, null, false, component);
  }

  public static CategoryGridCellItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CategoryGridCellItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CategoryGridCellItemBinding)bind(component, view, R.layout.category_grid_cell_item);
  }
}
