/*
 * Describes the item_post layout: four view fields plus one bindable Post variable named data.
 * setData is left to the subclass, which stores the Post and schedules a rebind, and getData
 * returns the stored value. The inflate and bind overloads create or wrap the view tree for
 * R.layout.item_post. The overloads without a component fill in DataBindingUtil's default
 * component before delegating.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.videofeeds.Post;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemPostBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final CircleImageView postGroupLogoUrl;

  @NonNull
  public final View rank;

  /**
   * Backing value for the data variable; it is written by the subclass's setData and read during
   * rebinding.
   */
  @Bindable
  protected Post mData;

  /**
   * Stores the views the subclass resolves, with rank typed as a plain View and the logo as a
   * CircleImageView.
   */
  protected ItemPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, ImageView imageView3, CircleImageView postGroupLogoUrl, View rank) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.imageView3 = imageView3;
    this.postGroupLogoUrl = postGroupLogoUrl;
    this.rank = rank;
  }

  /**
   * Implementations store the Post and schedule a rebind; null is accepted.
   */
  public abstract void setData(@Nullable Post data);

  @Nullable
  public Post getData() {
    return mData;
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_post through the base helper, which yields the concrete binding for
    // that layout.
    return ViewDataBinding.<ItemPostBinding>inflateInternal(inflater, R.layout.item_post, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attach, so the root has no parent layout params until it is placed
    // in a container.
    return ViewDataBinding.<ItemPostBinding>inflateInternal(inflater, R.layout.item_post, null, false, component);
  }

  public static ItemPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPostBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated item_post view tree and casts the result to this type.
    return (ItemPostBinding)bind(component, view, R.layout.item_post);
  }
}
