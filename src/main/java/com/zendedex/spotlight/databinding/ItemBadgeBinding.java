/*
 * Declares the binding for the item_badge layout: an ImageView and a TextView exposed as fields,
 * plus a single bindable BadgesUser variable held in mData. Subclasses implement setData so that
 * assigning a BadgesUser schedules the views to refresh. getData returns whatever was last set, or
 * null before any set. The static factories inflate item_badge or wrap an existing view, and the
 * component-free overloads use DataBindingUtil.getDefaultComponent().
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser;

public abstract class ItemBadgeBinding extends ViewDataBinding {

  public final ImageView imageView3;


  public final TextView noti;

  @Bindable
  protected BadgesUser mData;

  protected ItemBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView3, TextView noti) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView3 = imageView3;
    this.noti = noti;
  }

  /**
   * Implementations store the value in mData and request a rebind. null is accepted.
   */
  public abstract void setData(@Nullable BadgesUser data);

  @Nullable
  public BadgesUser getData() {
    return mData;
  }

  @NonNull
  public static ItemBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_badge and builds the binding registered for that layout id; with attachToRoot
    // true the tree is added to root.
    return ViewDataBinding.<ItemBadgeBinding>inflateInternal(inflater, R.layout.item_badge, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBadgeBinding>inflateInternal(inflater, R.layout.item_badge, null, false, component);
  }

  public static ItemBadgeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBadgeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_badge.
    return (ItemBadgeBinding)bind(component, view, R.layout.item_badge);
  }
}
