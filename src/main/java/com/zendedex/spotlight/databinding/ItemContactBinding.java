/*
 * Holds the two text views and the invite button of an item_contact row and provides inflate and
 * bind entry points. Every inflate variant resolves to inflateInternal with R.layout.item_contact.
 * The three-argument and one-argument forms add DataBindingUtil's default component. bind casts
 * what the superclass static bind returns for a view already inflated from this layout.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;


import com.zendedex.spotlight.R;

/**
 * Binding for the item_contact layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemContactBinding extends ViewDataBinding {
  @NonNull
  public final TextView contactNameTextView;

  @NonNull
  public final TextView contactPhoneTextView;

  @NonNull
  public final AppCompatButton inviteButton;

  /**
   * The fields are final, so they are fixed here. ItemContactBindingImpl passes them in the same
   * order as its cast slots 1 to 3.
   */
  protected ItemContactBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView contactNameTextView, TextView contactPhoneTextView, AppCompatButton inviteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactNameTextView = contactNameTextView;
    this.contactPhoneTextView = contactPhoneTextView;
    this.inviteButton = inviteButton;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies layout parameters for the new view, and attachToRoot decides whether the view
    // is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemContactBinding>inflateInternal(inflater, R.layout.item_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemContactBinding>inflateInternal(inflater, R.layout.item_contact, null, false, component);
  }

  public static ItemContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) returns the general binding type, hence the cast to
    // ItemContactBinding.
    return (ItemContactBinding)bind(component, view, R.layout.item_contact);
  }
}
