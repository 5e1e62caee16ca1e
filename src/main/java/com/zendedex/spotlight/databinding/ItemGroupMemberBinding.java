/*
 * Holds typed references to the views of the item_group_member layout and gives static ways to
 * obtain one. The inflate overloads build a fresh view tree from that layout, while bind wraps a
 * view tree that already exists. The overloads without a component fetch DataBindingUtil's default
 * component and pass it on to the overloads that take one, and those call the ViewDataBinding
 * helpers with R.layout.item_group_member. The class is abstract, so the data binding runtime
 * returns the concrete object for that layout. The seven view fields are final and set once, in
 * the constructor.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemGroupMemberBinding extends ViewDataBinding {
  @NonNull
  public final TextView adminStatusTextView;

  @NonNull
  public final TextView friendsJoinedCountTextView;

  @NonNull
  public final TextView friendsJoinedLabelTextView;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final CircleImageView profileImageView;

  @NonNull
  public final TextView rankTextView;

  /**
   * Hands the binding component, root view and count of observed local fields to ViewDataBinding,
   * then keeps each child view in its final field so callers can reach it without findViewById.
   */
  protected ItemGroupMemberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adminStatusTextView, TextView friendsJoinedCountTextView,
      TextView friendsJoinedLabelTextView, ImageButton moreButton, TextView nameTextView,
      CircleImageView profileImageView, TextView rankTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminStatusTextView = adminStatusTextView;
    this.friendsJoinedCountTextView = friendsJoinedCountTextView;
    this.friendsJoinedLabelTextView = friendsJoinedLabelTextView;
    this.moreButton = moreButton;
    this.nameTextView = nameTextView;
    this.profileImageView = profileImageView;
    this.rankTextView = rankTextView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows LayoutInflater rules: when attachToRoot is true the new root view is added to root,
    // and a non-null root also supplies the layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGroupMemberBinding>inflateInternal(inflater, R.layout.item_group_member, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and leaves it unattached, so the caller decides where the
    // returned root view goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGroupMemberBinding>inflateInternal(inflater, R.layout.item_group_member, null, false, component);
  }

  public static ItemGroupMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupMemberBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this existing view against the item_group_member layout through the
    // base class, then casts it to this type.
    return (ItemGroupMemberBinding)bind(component, view, R.layout.item_group_member);
  }
}
