/*
 * Declares the typed holder for the item_school_list layout. It keeps final references to the logo
 * image, the school name, member count and member label text views and the card, plus a bindable
 * DTOGroup slot that a subclass fills through setData. Every static inflate and bind overload
 * leads into ViewDataBinding, and the overloads without a component pass DataBindingUtil's default
 * one. inflate builds a new view tree from R.layout.item_school_list, while bind wraps a view that
 * already exists.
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
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup;

public abstract class ItemSchoolListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemSchoolLogo;

  @NonNull
  public final TextView itemSchoolName;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final TextView memberText;

  @NonNull
  public final CardView profileHolderCard;

  /**
   * Last group given to setData; it is null until then, and getData returns it unchanged.
   */
  @Bindable
  protected DTOGroup mData;

  /**
   * Receives the views already located by the subclass and passes the first three arguments to
   * ViewDataBinding, so each view reference is assigned once here and never changes.
   */
  protected ItemSchoolListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemSchoolLogo, TextView itemSchoolName, TextView memberCount,
      TextView memberText, CardView profileHolderCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemSchoolLogo = itemSchoolLogo;
    this.itemSchoolName = itemSchoolName;
    this.memberCount = memberCount;
    this.memberText = memberText;
    this.profileHolderCard = profileHolderCard;
  }

  /**
   * The subclass must store the value in mData and schedule a rebind; null is an accepted value.
   */
  public abstract void setData(@Nullable DTOGroup Data);

  @Nullable
  public DTOGroup getData() {
    return mData;
  }

  @NonNull
  public static ItemSchoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, so the result matches the four-argument overload called with
    // that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSchoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSchoolListBinding>inflateInternal(inflater, R.layout.item_school_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSchoolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSchoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return ViewDataBinding.<ItemSchoolListBinding>inflateInternal(inflater, R.layout.item_school_list, null, false, component);
  }

  @NonNull
  public static ItemSchoolListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSchoolListBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for the given view by this layout id and casts it to this type.
    return (ItemSchoolListBinding)bind(component, view, R.layout.item_school_list);
  }
}
