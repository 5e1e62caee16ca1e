/*
 * Declares the three typed view fields of the premium section post layout, plus the static ways to
 * get a binding for it. The protected constructor stores its three views in parameter order, and
 * the implementation must follow that order. inflate creates the view tree from
 * item_premium_section_post, while bind wraps a view already made from it. Overloads without a
 * component use the default one and forward.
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

import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.zendedex.spotlight.R;

/**
 * Binding for the item_premium_section_post layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemPremiumSectionPostBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final CardView labelView;

  @NonNull
  public final AppCompatImageView postImage;

  /**
   * The root view is not kept as a field here; callers reach it through the base class.
   */
  protected ItemPremiumSectionPostBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView labelTextView, CardView labelView, AppCompatImageView postImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelTextView = labelTextView;
    this.labelView = labelView;
    this.postImage = postImage;
  }

  @NonNull
  public static ItemPremiumSectionPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumSectionPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Passes the layout id to inflateInternal, which inflates under root and attaches only when
    // attachToRoot is true.
    return ViewDataBinding.<ItemPremiumSectionPostBinding>inflateInternal(inflater, R.layout.item_premium_section_post, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPremiumSectionPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumSectionPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemPremiumSectionPostBinding>inflateInternal(inflater, R.layout.item_premium_section_post, null, false, component);
  }

  public static ItemPremiumSectionPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPremiumSectionPostBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the base bind, which is given this layout's id.
    return (ItemPremiumSectionPostBinding)bind(component, view, R.layout.item_premium_section_post);
  }
}
