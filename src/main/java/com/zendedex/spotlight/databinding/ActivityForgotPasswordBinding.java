/*
 * Gives typed access to four views of activity_forgot_password: a back button, a recover button, a
 * username edit text and its title. Overloads that take no component call the ones that do with
 * DataBindingUtil's default component, and those inflate or bind by this layout's resource ID. The
 * concrete subclass passes the views to the constructor, which stores each in a final field.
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
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;

import com.zendedex.spotlight.R;

/**
 * Binding for the activity_forgot_password layout; each view field is final and assigned once in the constructor.
 */
public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final AppCompatButton recoverButton;

  @NonNull
  public final EditText usernameInputEditText;

  @NonNull
  public final TextView usernameInputTitle;

  /**
   * The views arrive in the order the subclass reads them from slots 1 to 4 of its mapped array.
   * That subclass passes 0 for _localFieldCount, since nothing in the layout is observed.
   */
  protected ActivityForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton backButton, AppCompatButton recoverButton, EditText usernameInputEditText, TextView usernameInputTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.recoverButton = recoverButton;
    this.usernameInputEditText = usernameInputEditText;
    this.usernameInputTitle = usernameInputTitle;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is read on each call, so one set later on DataBindingUtil applies to
    // the next inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflated root stays detached and gets no layout parameters from one.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, null, false, component);
  }

  public static ActivityForgotPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityForgotPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells the lookup which binding class to build for the view; the cast assumes
    // the view came from activity_forgot_password.
    return (ActivityForgotPasswordBinding)bind(component, view, R.layout.activity_forgot_password);
  }
}
