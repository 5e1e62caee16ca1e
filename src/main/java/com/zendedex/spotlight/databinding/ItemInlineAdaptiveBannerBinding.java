/*
 * Holds the three views of the item_inline_adaptive_banner layout: a CardView, a ConstraintLayout
 * and a ProgressBar. The inflate overloads create these views from
 * R.layout.item_inline_adaptive_banner, and the bind overloads wrap views that already exist. The
 * short overloads supply DataBindingUtil's default component and defer to the versions that take a
 * component. Those versions call ViewDataBinding.inflateInternal or bind, which return the
 * concrete binding. No variables are declared, so callers drive the views directly through the
 * public fields.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class ItemInlineAdaptiveBannerBinding extends ViewDataBinding {
  @NonNull
  public final CardView adCardView;

  @NonNull
  public final ConstraintLayout adLoadingView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Receives the three views already pulled from the inflated tree, after the base class has taken
   * the component, root and local field count.
   */
  protected ItemInlineAdaptiveBannerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView adCardView, ConstraintLayout adLoadingView,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adCardView = adCardView;
    this.adLoadingView = adLoadingView;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ItemInlineAdaptiveBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component through, and keeps LayoutInflater's meaning of root and
    // attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemInlineAdaptiveBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemInlineAdaptiveBannerBinding>inflateInternal(inflater, R.layout.item_inline_adaptive_banner, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInlineAdaptiveBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent, so the returned root has no parent layout params yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemInlineAdaptiveBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemInlineAdaptiveBannerBinding>inflateInternal(inflater, R.layout.item_inline_adaptive_banner, null, false, component);
  }

  public static ItemInlineAdaptiveBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInlineAdaptiveBannerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves the binding for a view already inflated from item_inline_adaptive_banner and casts
    // it to this class.
    return (ItemInlineAdaptiveBannerBinding)bind(component, view, R.layout.item_inline_adaptive_banner);
  }
}
