/*
 * Holds typed references to the five views with ids in the sign-up confirmation layout: the code
 * input, the confirm button, the resend link and two titles. It offers inflate and bind factories,
 * and each one ends in the data-binding library, which builds the concrete subclass for
 * activity_sign_up_confirmation and passes the views to the protected constructor. The overloads
 * without a component supply DataBindingUtil's default component, which may be null.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class ActivitySignUpConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnConfirmCode;

  @NonNull
  public final TextView confirmTitle;

  @NonNull
  public final EditText inputConfirmationCode;

  @NonNull
  public final TextView linkResendCode;

  @NonNull
  public final TextView textTitle4;

  /**
   * The subclass passes the views in this order. The three TextView parameters share a type, so a
   * swapped argument would compile yet bind the wrong view.
   */
  protected ActivitySignUpConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnConfirmCode, TextView confirmTitle,
      EditText inputConfirmationCode, TextView linkResendCode, TextView textTitle4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirmCode = btnConfirmCode;
    this.confirmTitle = confirmTitle;
    this.inputConfirmationCode = inputConfirmationCode;
    this.linkResendCode = linkResendCode;
    this.textTitle4 = textTitle4;
  }

  @NonNull
  public static ActivitySignUpConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignUpConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivitySignUpConfirmationBinding>inflateInternal(inflater, R.layout.activity_sign_up_confirmation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignUpConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignUpConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and detached, so the caller must attach getRoot() itself.
    return ViewDataBinding.<ActivitySignUpConfirmationBinding>inflateInternal(inflater, R.layout.activity_sign_up_confirmation, null, false, component);
  }

  public static ActivitySignUpConfirmationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignUpConfirmationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library's result is cast to this type, so view must be the root of an
    // activity_sign_up_confirmation layout.
    return (ActivitySignUpConfirmationBinding)bind(component, view, R.layout.activity_sign_up_confirmation);
  }
}
