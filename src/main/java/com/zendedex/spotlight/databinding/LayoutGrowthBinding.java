/*
 * Declares the binding type for the layout_growth layout. It holds views including a Lottie
 * animation view, a loading indicator, a RecyclerView and several text and layout views, plus one
 * bindable DiscoverViewModel whose setter a subclass implements. The static inflate and bind
 * methods pass the layout id to ViewDataBinding, which creates the concrete binding. Overloads
 * without a component argument use DataBindingUtil's default component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.discover.DiscoverViewModel;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class LayoutGrowthBinding extends ViewDataBinding {
  @NonNull
  public final TextView button2;

  @NonNull
  public final LinearLayout deadlineContainerView;

  @NonNull
  public final ConstraintLayout growthLayout;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView timeLiteralEnded;

  @NonNull
  public final LinearLayout timeLiteralEndin;

  @NonNull
  public final LottieAnimationView timeLottie;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtTime;

  /**
   * Read by getData; only a subclass's setData writes it, so it is null until then.
   */
  @Bindable
  protected DiscoverViewModel mData;

  /**
   * A subclass must pass views in this exact order; several parameters share a type, such as
   * TextView and LinearLayout, so a swapped pair would still compile but fill the wrong fields.
   */
  protected LayoutGrowthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView button2, LinearLayout deadlineContainerView, ConstraintLayout growthLayout,
      ImageView imageView2, AVLoadingIndicatorView loading, RecyclerView recyclerView,
      TextView timeLiteralEnded, LinearLayout timeLiteralEndin, LottieAnimationView timeLottie,
      TextView title, TextView txtTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button2 = button2;
    this.deadlineContainerView = deadlineContainerView;
    this.growthLayout = growthLayout;
    this.imageView2 = imageView2;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.timeLiteralEnded = timeLiteralEnded;
    this.timeLiteralEndin = timeLiteralEndin;
    this.timeLottie = timeLottie;
    this.title = title;
    this.txtTime = txtTime;
  }

  /**
   * Left to the subclass, which decides which views react to the model.
   */
  public abstract void setData(@Nullable DiscoverViewModel Data);

  @Nullable
  public DiscoverViewModel getData() {
    return mData;
  }

  @NonNull
  public static LayoutGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and passes root and attachToRoot through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_growth under root, attaching it only when attachToRoot is
    // true, and returns its binding.
    return ViewDataBinding.<LayoutGrowthBinding>inflateInternal(inflater, R.layout.layout_growth, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutGrowthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGrowthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must place getRoot() into a
    // hierarchy.
    return ViewDataBinding.<LayoutGrowthBinding>inflateInternal(inflater, R.layout.layout_growth, null, false, component);
  }

  @NonNull
  public static LayoutGrowthBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGrowthBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding made for the view, and the result is cast to this type.
    return (LayoutGrowthBinding)bind(component, view, R.layout.layout_growth);
  }
}
