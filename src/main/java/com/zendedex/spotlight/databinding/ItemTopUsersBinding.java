/*
 * Declares the typed holder for the item_top_users layout. It exposes an image view, the profile
 * card and a name text view, plus a bindable User slot. A subclass implements setData to store the
 * user and schedule the view update, and getData returns whatever was last stored. The inflate and
 * bind factories go through ViewDataBinding with R.layout.item_top_users, using DataBindingUtil's
 * default component when none is given.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;
import com.zendedex.spotlight.users.User;

public abstract class ItemTopUsersBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final CardView profileHolderCard;

  @NonNull
  public final TextView txtName;

  /**
   * Null until setData is called; a null user is also accepted.
   */
  @Bindable
  protected User mData;

  /**
   * The view references are final and assigned once from what the subclass located.
   */
  protected ItemTopUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView4, CardView profileHolderCard, TextView txtName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView4 = imageView4;
    this.profileHolderCard = profileHolderCard;
    this.txtName = txtName;
  }

  /**
   * Must store the user in mData and request a rebind.
   */
  public abstract void setData(@Nullable User Data);

  @Nullable
  public User getData() {
    return mData;
  }

  @NonNull
  public static ItemTopUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTopUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated root is added to the given parent.
    return ViewDataBinding.<ItemTopUsersBinding>inflateInternal(inflater, R.layout.item_top_users, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTopUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTopUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTopUsersBinding>inflateInternal(inflater, R.layout.item_top_users, null, false, component);
  }

  @NonNull
  public static ItemTopUsersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTopUsersBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds this layout's binding for the view and casts it.
    return (ItemTopUsersBinding)bind(component, view, R.layout.item_top_users);
  }
}
