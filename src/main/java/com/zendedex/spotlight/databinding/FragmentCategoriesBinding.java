/*
 * Exposes five views of the fragment_categories layout plus one bindable variable, a
 * CategoriesViewModel, that supplies their content. The inflate overloads create the tree from the
 * layout and bind attaches to an existing one. The component-free overloads route through their
 * Object-taking versions with DataBindingUtil's default component. setViewmodel stays abstract so
 * the concrete binding can record the change and schedule a rebind, while getViewmodel only
 * returns the stored field.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel;

public abstract class FragmentCategoriesBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnFilter;

  @NonNull
  public final RecyclerView categoryGridView;

  @NonNull
  public final LinearLayout liCategory;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final TextView txtTitleTopUser;

  /**
   * Written only through the concrete setViewmodel and read on each binding pass; while it is null
   * the bound views receive null values.
   */
  @Bindable
  protected CategoriesViewModel mViewmodel;

  protected FragmentCategoriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnFilter, RecyclerView categoryGridView, LinearLayout liCategory,
      LinearLayout searchBarLayout, TextView txtTitleTopUser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFilter = btnFilter;
    this.categoryGridView = categoryGridView;
    this.liCategory = liCategory;
    this.searchBarLayout = searchBarLayout;
    this.txtTitleTopUser = txtTitleTopUser;
  }

  /**
   * The concrete binding stores the value, marks it dirty and requests a rebind; null is accepted
   * and clears what the views show.
   */
  public abstract void setViewmodel(@Nullable CategoriesViewModel viewmodel);

  @Nullable
  public CategoriesViewModel getViewmodel() {
    // Returns the last value passed to setViewmodel, or null if none was set, without starting a
    // binding pass.
    return mViewmodel;
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCategoriesBinding>inflateInternal(inflater, R.layout.fragment_categories, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach, so the returned root view has no container until the caller adds
    // it.
    return ViewDataBinding.<FragmentCategoriesBinding>inflateInternal(inflater, R.layout.fragment_categories, null, false, component);
  }

  public static FragmentCategoriesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentCategoriesBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the view up against the fragment_categories layout id and casts the result to this
    // type.
    return (FragmentCategoriesBinding)bind(component, view, R.layout.fragment_categories);
  }
}
