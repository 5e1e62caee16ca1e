/*
 * Declares the views of the item_post_challenges layout and a bindable Post variable named data.
 * The layout matches item_post, except that its root ConstraintLayout is exposed as
 * itemContainerView. The subclass implements setData to store the Post and request a rebind, and
 * getData reads it back. The inflate and bind overloads reach R.layout.item_post_challenges
 * through ViewDataBinding. The overloads without a component supply DataBindingUtil's default
 * component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.videofeeds.Post;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemPostChallengesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageView3;

  /**
   * The root view of this layout, exposed so callers can act on the whole item.
   */
  @NonNull
  public final ConstraintLayout itemContainerView;

  @NonNull
  public final CircleImageView postGroupLogoUrl;

  @NonNull
  public final View rank;

  /**
   * Holds the Post for the data variable; only setData in the subclass writes it.
   */
  @Bindable
  protected Post mData;

  /**
   * Fixes the field set once, after the base class records the component, root and local field
   * count.
   */
  protected ItemPostChallengesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, ImageView imageView3, ConstraintLayout itemContainerView,
      CircleImageView postGroupLogoUrl, View rank) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.imageView3 = imageView3;
    this.itemContainerView = itemContainerView;
    this.postGroupLogoUrl = postGroupLogoUrl;
    this.rank = rank;
  }

  /**
   * Stores the Post, which may be null, and schedules the views to update on a later pass.
   */
  public abstract void setData(@Nullable Post data);

  @Nullable
  public Post getData() {
    return mData;
  }

  @NonNull
  public static ItemPostChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPostChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base helper inflates R.layout.item_post_challenges and returns its concrete binding.
    return ViewDataBinding.<ItemPostChallengesBinding>inflateInternal(inflater, R.layout.item_post_challenges, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPostChallengesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPostChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPostChallengesBinding>inflateInternal(inflater, R.layout.item_post_challenges, null, false, component);
  }

  public static ItemPostChallengesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPostChallengesBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing item_post_challenges view tree and casts it.
    return (ItemPostChallengesBinding)bind(component, view, R.layout.item_post_challenges);
  }
}
