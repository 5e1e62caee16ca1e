/*
 * Abstract binding for the dialog_nsfw_warning layout that exposes its two AppCompatButtons,
 * postVideoButton and underStandButton, and offers static ways to obtain an instance. The inflate
 * overloads build the layout from its resource id, optionally under a parent, and bind wraps a
 * view already inflated from it. Overloads without a component argument pass DataBindingUtil's
 * default component on.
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

import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the dialog_nsfw_warning layout; each view field is final and assigned once in the constructor.
 */
public abstract class DialogNsfwWarningBinding extends ViewDataBinding {
  /**
   * Both button fields are final and come from the subclass constructor, so they stay tied to the
   * same views for the binding's life.
   */
  @NonNull
  public final AppCompatButton postVideoButton;

  @NonNull
  public final AppCompatButton underStandButton;

  /**
   * The buttons arrive in the order postVideoButton, underStandButton, and the subclass passes its
   * slot 1 and slot 2 views in that order.
   */
  protected DialogNsfwWarningBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton postVideoButton, AppCompatButton underStandButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postVideoButton = postVideoButton;
    this.underStandButton = underStandButton;
  }

  @NonNull
  public static DialogNsfwWarningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNsfwWarningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return ViewDataBinding.<DialogNsfwWarningBinding>inflateInternal(inflater, R.layout.dialog_nsfw_warning, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNsfwWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNsfwWarningBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogNsfwWarningBinding>inflateInternal(inflater, R.layout.dialog_nsfw_warning, null, false, component);
  }

  public static DialogNsfwWarningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNsfwWarningBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogNsfwWarningBinding)bind(component, view, R.layout.dialog_nsfw_warning);
  }
}
