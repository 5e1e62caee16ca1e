/*
 * Declares the typed view fields of the premium section layout, plus static factories; one field
 * is a nested binding for an included skeleton layout. The protected constructor stores each
 * argument in its final field in the order given, so the subclass must pass the views in that
 * order. inflate builds the tree from the layout and returns its binding, while bind wraps a view
 * already inflated from it. Overloads without a component look up the default one and forward to
 * the overloads that take a component, which pass the layout id to the base class.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.camera.chipscrollview.ChipScrollView;

/**
 * Binding for the item_premium_section layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemPremiumSectionBinding extends ViewDataBinding {
  /**
   * The implementation passes the layout's root view here.
   */
  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final ImageButton dayRangeFilterButton;

  @NonNull
  public final LinearLayout dayRangeFilterContainerView;

  @NonNull
  public final TextView dayRangeTitleTextView;

  @NonNull
  public final ChipScrollView labelListingView;

  /**
   * This is a binding object, not a view. The implementation wraps the included skeleton view with
   * that layout's own bind, and its inner views are reached through this field.
   */
  @NonNull
  public final LayoutPostSkeletonHorizontalBinding postSkeletonView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button viewAllButton;

  protected ItemPremiumSectionBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout containerView, ImageButton dayRangeFilterButton, LinearLayout dayRangeFilterContainerView, TextView dayRangeTitleTextView, ChipScrollView labelListingView, LayoutPostSkeletonHorizontalBinding postSkeletonView, RecyclerView recyclerView, Button viewAllButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerView = containerView;
    this.dayRangeFilterButton = dayRangeFilterButton;
    this.dayRangeFilterContainerView = dayRangeFilterContainerView;
    this.dayRangeTitleTextView = dayRangeTitleTextView;
    this.labelListingView = labelListingView;
    this.postSkeletonView = postSkeletonView;
    this.recyclerView = recyclerView;
    this.viewAllButton = viewAllButton;
  }

  @NonNull
  public static ItemPremiumSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPremiumSectionBinding>inflateInternal(inflater, R.layout.item_premium_section, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPremiumSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses a null parent and false, so the view is created detached and without layout parameters
    // from a parent.
    return ViewDataBinding.<ItemPremiumSectionBinding>inflateInternal(inflater, R.layout.item_premium_section, null, false, component);
  }

  public static ItemPremiumSectionBinding bind(@NonNull View view) {
    // Forwards with the default component to the overload below, which casts the base result to
    // this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPremiumSectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemPremiumSectionBinding)bind(component, view, R.layout.item_premium_section);
  }
}
