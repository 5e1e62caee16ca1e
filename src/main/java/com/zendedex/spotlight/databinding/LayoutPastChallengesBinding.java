/*
 * Abstract base binding for the past-challenges layout, with final references to its six views and
 * two bindable variables, an ItemPostAdapter and a FeaturedTrack. A subclass implements the
 * setters so it can mark dirty flags. The static inflate and bind helpers all pass
 * R.layout.layout_past_challenges to ViewDataBinding, which resolves the concrete binding instance
 * for that layout.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.presentation.adapter.ItemPostAdapter;
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack;

public abstract class LayoutPastChallengesBinding extends ViewDataBinding {
  @NonNull
  public final TextView button3;

  /**
   * A nested binding for the included skeleton layout, not a plain View.
   */
  @NonNull
  public final LayoutPostSkeletonHorizontalBinding postSkeletonView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final ImageView userImageView;

  /**
   * The bindable fields are only stored here. Subclasses read them during rebinding and write them
   * only through the abstract setters, so that each write also raises a dirty flag.
   */
  @Bindable
  protected ItemPostAdapter mAdapterRecycle;

  @Bindable
  protected FeaturedTrack mData;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks, and it is handed
   * straight to ViewDataBinding.
   */
  protected LayoutPastChallengesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView button3, LayoutPostSkeletonHorizontalBinding postSkeletonView,
      RecyclerView recyclerView, View separatorView, TextView textView2, ImageView userImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button3 = button3;
    this.postSkeletonView = postSkeletonView;
    this.recyclerView = recyclerView;
    this.separatorView = separatorView;
    this.textView2 = textView2;
    this.userImageView = userImageView;
  }

  /**
   * An implementation must store the adapter and request a rebind. The getter returns the stored
   * value at once, even before the views have been refreshed.
   */
  public abstract void setAdapterRecycle(@Nullable ItemPostAdapter adapterRecycle);

  @Nullable
  public ItemPostAdapter getAdapterRecycle() {
    return mAdapterRecycle;
  }

  public abstract void setData(@Nullable FeaturedTrack data);

  @Nullable
  public FeaturedTrack getData() {
    return mData;
  }

  /**
   * Uses the default binding component.
   */
  @NonNull
  public static LayoutPastChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit component. attachToRoot decides whether the
   * inflated view is added to root.
   */
  @NonNull
  @Deprecated
  public static LayoutPastChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPastChallengesBinding>inflateInternal(inflater, R.layout.layout_past_challenges, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPastChallengesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPastChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<LayoutPastChallengesBinding>inflateInternal(inflater, R.layout.layout_past_challenges, null, false, component);
  }

  /**
   * Binds a view already inflated from layout_past_challenges, using the default component.
   */
  @NonNull
  public static LayoutPastChallengesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPastChallengesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind call returns ViewDataBinding.
    return (LayoutPastChallengesBinding)bind(component, view, R.layout.layout_past_challenges);
  }
}
