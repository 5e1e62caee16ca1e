/*
 * Declares the data-binding base for the item_group_list layout: seven typed child views plus one
 * bindable DTOGroup variable. The subclass supplies setData and the binding logic. The static
 * inflate and bind methods here go through the data binding library, which builds the concrete
 * class registered for R.layout.item_group_list. Overloads without a component argument pass the
 * default component from DataBindingUtil, and the overloads taking a component are marked
 * deprecated.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup;

public abstract class ItemGroupListBinding extends ViewDataBinding {
  @NonNull
  public final TextView groupIsPrivate;

  @NonNull
  public final ConstraintLayout groupItemContainer;

  @NonNull
  public final ImageView itemGroupLogo;

  @NonNull
  public final TextView itemGroupName;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final TextView memberText;

  @NonNull
  public final CardView profileHolderCard;

  /**
   * Backing field for the data variable. It is protected so the subclass can write it in setData,
   * and it is null until set.
   */
  @Bindable
  protected DTOGroup mData;

  /**
   * _localFieldCount tells the base class how many observable fields to track; the subclass passes
   * zero.
   */
  protected ItemGroupListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView groupIsPrivate, ConstraintLayout groupItemContainer, ImageView itemGroupLogo,
      TextView itemGroupName, TextView memberCount, TextView memberText,
      CardView profileHolderCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupIsPrivate = groupIsPrivate;
    this.groupItemContainer = groupItemContainer;
    this.itemGroupLogo = itemGroupLogo;
    this.itemGroupName = itemGroupName;
    this.memberCount = memberCount;
    this.memberText = memberText;
    this.profileHolderCard = profileHolderCard;
  }

  /**
   * The subclass implements this by storing the value in mData, marking it dirty and requesting a
   * rebind.
   */
  public abstract void setData(@Nullable DTOGroup data);

  @Nullable
  public DTOGroup getData() {
    return mData;
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_group_list and hands the views to the binding mapper,
    // so the object returned is the registered subclass and not this abstract type.
    return ViewDataBinding.<ItemGroupListBinding>inflateInternal(inflater, R.layout.item_group_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGroupListBinding>inflateInternal(inflater, R.layout.item_group_list, null, false, component);
  }

  @NonNull
  public static ItemGroupListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupListBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind of ViewDataBinding maps an already inflated view for this layout ID. The
    // cast assumes that view really holds item_group_list.
    return (ItemGroupListBinding)bind(component, view, R.layout.item_group_list);
  }
}
