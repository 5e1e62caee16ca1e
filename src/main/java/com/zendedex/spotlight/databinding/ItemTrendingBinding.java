/*
 * Declares the typed holder for the item_trending layout. It holds a nested skeleton-placeholder
 * binding, a recycler view, a separator, a text view and an image view, plus two bindable slots, a
 * Song and an ItemPostAdapter. Subclasses implement the two setters to store each value and
 * schedule a rebind, and the getters return the last stored value. All inflate and bind overloads
 * go through ViewDataBinding with R.layout.item_trending, and the ones without a component pass
 * DataBindingUtil's default component.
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
import com.zendedex.spotlight.presentation.songs.Song;

public abstract class ItemTrendingBinding extends ViewDataBinding {
  /**
   * This is a nested binding rather than a plain view, so its views are reached through it.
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
   * Last Song given to setData; null until then.
   */
  @Bindable
  protected Song mData;

  /**
   * Last adapter given to setAdapterRecycle; null until then.
   */
  @Bindable
  protected ItemPostAdapter mAdapterRecycle;

  /**
   * All five references are final and assigned once from what the subclass located.
   */
  protected ItemTrendingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutPostSkeletonHorizontalBinding postSkeletonView, RecyclerView recyclerView,
      View separatorView, TextView textView2, ImageView userImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postSkeletonView = postSkeletonView;
    this.recyclerView = recyclerView;
    this.separatorView = separatorView;
    this.textView2 = textView2;
    this.userImageView = userImageView;
  }

  public abstract void setData(@Nullable Song Data);

  @Nullable
  public Song getData() {
    return mData;
  }

  /**
   * Left to the subclass, like setData; a null adapter is accepted.
   */
  public abstract void setAdapterRecycle(@Nullable ItemPostAdapter AdapterRecycle);

  @Nullable
  public ItemPostAdapter getAdapterRecycle() {
    return mAdapterRecycle;
  }

  @NonNull
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTrendingBinding>inflateInternal(inflater, R.layout.item_trending, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller decides where the root goes.
    return ViewDataBinding.<ItemTrendingBinding>inflateInternal(inflater, R.layout.item_trending, null, false, component);
  }

  @NonNull
  public static ItemTrendingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrendingBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the existing binding for the view by this layout id and casts it.
    return (ItemTrendingBinding)bind(component, view, R.layout.item_trending);
  }
}
