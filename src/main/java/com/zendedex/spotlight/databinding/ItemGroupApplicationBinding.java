/*
 * Exposes the five views of an item_group_application row (two buttons, two text views and a
 * circular image) and the ways to create the binding. The inflate overloads pass
 * R.layout.item_group_application to inflateInternal, with DataBindingUtil's default component
 * unless one is supplied. bind obtains the binding for a view that already exists and casts it. A
 * subclass locates the views and passes them to the protected constructor.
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
import de.hdodenhof.circleimageview.CircleImageView;

import com.zendedex.spotlight.R;

/**
 * Binding for the item_group_application layout; each view field is final and assigned once in the constructor.
 */
public abstract class ItemGroupApplicationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final AppCompatButton denyButton;

  @NonNull
  public final TextView requestJoinLabel;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView usernameTextView;

  /**
   * The views are positional. acceptButton and denyButton share a type, as do requestJoinLabel and
   * usernameTextView, so swapping either pair still compiles but wires the wrong view.
   */
  protected ItemGroupApplicationBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton acceptButton, AppCompatButton denyButton, TextView requestJoinLabel, CircleImageView userImageView, TextView usernameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.denyButton = denyButton;
    this.requestJoinLabel = requestJoinLabel;
    this.userImageView = userImageView;
    this.usernameTextView = usernameTextView;
  }

  @NonNull
  public static ItemGroupApplicationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupApplicationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated row to root; false only uses root, if given, for layout
    // parameters.
    return ViewDataBinding.<ItemGroupApplicationBinding>inflateInternal(inflater, R.layout.item_group_application, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupApplicationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupApplicationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Equivalent to passing a null root and attachToRoot false to the four-argument form.
    return ViewDataBinding.<ItemGroupApplicationBinding>inflateInternal(inflater, R.layout.item_group_application, null, false, component);
  }

  public static ItemGroupApplicationBinding bind(@NonNull View view) {
    // Uses the default component, as the non-deprecated inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupApplicationBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemGroupApplicationBinding)bind(component, view, R.layout.item_group_application);
  }
}
