/*
 * Exposes the four views of the item_groups_section layout, namely a title, a RecyclerView, the
 * root LinearLayout and a view-all label, as public final fields. The static inflate methods
 * create the views from R.layout.item_groups_section, and the bind methods attach to views that
 * have already been inflated. Each overload without a component supplies DataBindingUtil's default
 * component and delegates, so both paths end in ViewDataBinding.inflateInternal or bind. The
 * concrete subclass fills the fields in and handles the rebind cycle.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;

public abstract class ItemGroupsSectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView groupsRecyclerView;

  @NonNull
  public final TextView groupsTextView;

  @NonNull
  public final LinearLayout topGroupsLayout;

  @NonNull
  public final TextView viewAllTextView;

  /**
   * Fields arrive already resolved from the inflated tree, and topGroupsLayout is the root view of
   * the layout.
   */
  protected ItemGroupsSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView groupsRecyclerView, TextView groupsTextView, LinearLayout topGroupsLayout,
      TextView viewAllTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupsRecyclerView = groupsRecyclerView;
    this.groupsTextView = groupsTextView;
    this.topGroupsLayout = topGroupsLayout;
    this.viewAllTextView = viewAllTextView;
  }

  @NonNull
  public static ItemGroupsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the parent is used only for layout params, which RecyclerView
    // adapters usually need when creating item views.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGroupsSectionBinding>inflateInternal(inflater, R.layout.item_groups_section, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout params from a container until it is
    // added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGroupsSectionBinding>inflateInternal(inflater, R.layout.item_groups_section, null, false, component);
  }

  public static ItemGroupsSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupsSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base-class result, which is tied to R.layout.item_groups_section, back to this
    // binding type.
    return (ItemGroupsSectionBinding)bind(component, view, R.layout.item_groups_section);
  }
}
