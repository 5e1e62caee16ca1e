/*
 * Declares typed fields for the seven views of the titled premium post layout, plus the static
 * ways to obtain them. The protected constructor takes the views in a fixed order and stores each
 * in its final field, so a subclass must pass them in that same order. inflate creates the view
 * tree from the layout and returns the binding built for it, while bind wraps a view that already
 * exists. Overloads without a component use the default one.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendedex.spotlight.R;

/**
 * Binding for the item_premium_post_with_title layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemPremiumPostWithTitleBinding extends ViewDataBinding {
  /**
   * The implementation passes the layout's root view here, because that view has no id entry of
   * its own.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final CardView labelView;

  @NonNull
  public final AppCompatImageView postImage;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView viewCountTextView;

  /**
   * _localFieldCount goes to the base class; the implementation passes 0 because it tracks no
   * observable fields.
   */
  protected ItemPremiumPostWithTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout contentView, TextView descriptionTextView, TextView labelTextView, CardView labelView, AppCompatImageView postImage, TextView titleTextView, TextView viewCountTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.descriptionTextView = descriptionTextView;
    this.labelTextView = labelTextView;
    this.labelView = labelView;
    this.postImage = postImage;
    this.titleTextView = titleTextView;
    this.viewCountTextView = viewCountTextView;
  }

  @NonNull
  public static ItemPremiumPostWithTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumPostWithTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPremiumPostWithTitleBinding>inflateInternal(inflater, R.layout.item_premium_post_with_title, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPremiumPostWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPremiumPostWithTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemPremiumPostWithTitleBinding>inflateInternal(inflater, R.layout.item_premium_post_with_title, null, false, component);
  }

  /**
   * Forwards with the default component to the overload below, which casts the base result to this
   * type.
   */
  public static ItemPremiumPostWithTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPremiumPostWithTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemPremiumPostWithTitleBinding)bind(component, view, R.layout.item_premium_post_with_title);
  }
}
