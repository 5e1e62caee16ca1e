/*
 * Gives typed access to four views of activity_update_password: edit texts for the confirmation
 * code and the password, a TextView title and an AppCompatButton. inflate without a component uses
 * DataBindingUtil's default component and forwards to the overload with one, which inflates the
 * layout by resource ID. bind takes an already inflated view. The protected constructor fills each
 * view field once, with views from the concrete subclass.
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

import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the activity_update_password layout; each view field is final and assigned once in the constructor.
 */
public abstract class ActivityUpdatePasswordBinding extends ViewDataBinding {
  @NonNull
  public final EditText confirmCodeInputEditText;

  @NonNull
  public final EditText passwordInputEditText;

  @NonNull
  public final TextView passwordTitleTextView;

  @NonNull
  public final AppCompatButton updatePasswordButton;

  /**
   * The order of views matches slots 1 to 4 of the subclass's mapped array.
   */
  protected ActivityUpdatePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText confirmCodeInputEditText, EditText passwordInputEditText, TextView passwordTitleTextView, AppCompatButton updatePasswordButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmCodeInputEditText = confirmCodeInputEditText;
    this.passwordInputEditText = passwordInputEditText;
    this.passwordTitleTextView = passwordTitleTextView;
    this.updatePasswordButton = updatePasswordButton;
  }

  @NonNull
  public static ActivityUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is read at call time, so one set later on DataBindingUtil applies to
    // the next inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdatePasswordBinding>inflateInternal(inflater, R.layout.activity_update_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached with no parent, so the root gets no layout parameters from one.
    return ViewDataBinding.<ActivityUpdatePasswordBinding>inflateInternal(inflater, R.layout.activity_update_password, null, false, component);
  }

  public static ActivityUpdatePasswordBinding bind(@NonNull View view) {
    // Uses the same default component lookup as the inflate overloads before binding to the
    // existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdatePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_update_password.
    return (ActivityUpdatePasswordBinding)bind(component, view, R.layout.activity_update_password);
  }
}
