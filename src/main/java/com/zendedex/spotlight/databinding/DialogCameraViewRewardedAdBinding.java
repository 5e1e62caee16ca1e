/*
 * Declares the typed view holder for the rewarded-ad dialog layout on top of the data binding
 * library's ViewDataBinding, with its card, close icon, container, three buttons and a placeholder
 * as final fields. A concrete subclass fills those fields through the protected constructor. Every
 * inflate and bind entry point ends in the library's inflateInternal or bind with
 * R.layout.dialog_camera_view_rewarded_ad. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so callers normally use those instead of the deprecated
 * component variants.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class DialogCameraViewRewardedAdBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final Button getPremiumButton;

  @NonNull
  public final LinearLayout getPremiumPlaceholderView;

  @NonNull
  public final Button saveLaterButton;

  @NonNull
  public final Button viewAdButton;

  /**
   * Lets a subclass hand in views it has already located; _bindingComponent, _root and
   * _localFieldCount go unchanged to ViewDataBinding.
   */
  protected DialogCameraViewRewardedAdBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, AppCompatImageView closeButton,
      LinearLayout containerView, Button getPremiumButton, LinearLayout getPremiumPlaceholderView,
      Button saveLaterButton, Button viewAdButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.closeButton = closeButton;
    this.containerView = containerView;
    this.getPremiumButton = getPremiumButton;
    this.getPremiumPlaceholderView = getPremiumPlaceholderView;
    this.saveLaterButton = saveLaterButton;
    this.viewAdButton = viewAdButton;
  }

  @NonNull
  public static DialogCameraViewRewardedAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so this call matches the deprecated four-argument overload
    // with no explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCameraViewRewardedAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCameraViewRewardedAdBinding>inflateInternal(inflater, R.layout.dialog_camera_view_rewarded_ad, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCameraViewRewardedAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCameraViewRewardedAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attach set to false creates the view unparented, so the caller must add it
    // to a container.
    return ViewDataBinding.<DialogCameraViewRewardedAdBinding>inflateInternal(inflater, R.layout.dialog_camera_view_rewarded_ad, null, false, component);
  }

  @NonNull
  public static DialogCameraViewRewardedAdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCameraViewRewardedAdBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to produce for view, and the result is cast
    // back to this type.
    return (DialogCameraViewRewardedAdBinding)bind(component, view, R.layout.dialog_camera_view_rewarded_ad);
  }
}
