/*
 * Holds the five views of the item_premium_post layout: a content ConstraintLayout, a label card
 * with its text, an image and a view-count text. The inflate overloads create this tree from
 * R.layout.item_premium_post, and the bind overloads wrap one that is already inflated. The forms
 * without a component fetch DataBindingUtil's default component and pass it to the forms that take
 * one. The layout declares no variables, so callers set the views' content directly.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class ItemPremiumPostBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final CardView labelView;

  @NonNull
  public final AppCompatImageView postImage;

  @NonNull
  public final TextView viewCountTextView;

  /**
   * Stores views already resolved from the tree; the base class keeps the component, root and
   * local field count.
   */
  protected ItemPremiumPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout contentView, TextView labelTextView, CardView labelView,
      AppCompatImageView postImage, TextView viewCountTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.labelTextView = labelTextView;
    this.labelView = labelView;
    this.postImage = postImage;
    this.viewCountTextView = viewCountTextView;
  }

  @NonNull
  public static ItemPremiumPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Hands on the default component, and keeps LayoutInflater's rules for root and attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPremiumPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPremiumPostBinding>inflateInternal(inflater, R.layout.item_premium_post, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPremiumPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the caller later places the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPremiumPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPremiumPostBinding>inflateInternal(inflater, R.layout.item_premium_post, null, false, component);
  }

  public static ItemPremiumPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPremiumPostBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this view and R.layout.item_premium_post back to this class.
    return (ItemPremiumPostBinding)bind(component, view, R.layout.item_premium_post);
  }
}
