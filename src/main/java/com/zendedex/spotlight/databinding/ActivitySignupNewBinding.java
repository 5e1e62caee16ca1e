/*
 * Holds typed references to the eleven views with ids in the sign-up layout: the email, username
 * and password inputs with their titles, an age radio button, a back button, the sign-up button
 * and a sign-in link. Static inflate and bind factories hand off to the data-binding library,
 * which creates the concrete subclass for activity_signup_new and fills the protected constructor.
 * The overloads without a component delegate to the deprecated ones using DataBindingUtil's
 * default component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class ActivitySignupNewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnSignup;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final EditText inputEmail;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final EditText inputUsername;

  @NonNull
  public final TextView linkToSignIn;

  @NonNull
  public final TextView passwordTitle;

  @NonNull
  public final RadioButton rbIsValidAge;

  @NonNull
  public final TextView textTitle7;

  @NonNull
  public final TextView usernameTitle;

  /**
   * The argument order must match the subclass's call exactly. Three EditTexts and five TextViews
   * share types, so a mix-up, for example inputPassword with inputUsername, would compile and
   * silently route input to the wrong field.
   */
  protected ActivitySignupNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnSignup, TextView emailTitle, ImageButton ibBack, EditText inputEmail,
      EditText inputPassword, EditText inputUsername, TextView linkToSignIn,
      TextView passwordTitle, RadioButton rbIsValidAge, TextView textTitle7, TextView usernameTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSignup = btnSignup;
    this.emailTitle = emailTitle;
    this.ibBack = ibBack;
    this.inputEmail = inputEmail;
    this.inputPassword = inputPassword;
    this.inputUsername = inputUsername;
    this.linkToSignIn = linkToSignIn;
    this.passwordTitle = passwordTitle;
    this.rbIsValidAge = rbIsValidAge;
    this.textTitle7 = textTitle7;
    this.usernameTitle = usernameTitle;
  }

  @NonNull
  public static ActivitySignupNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to the deprecated overload called with the app-wide default component, which may
    // be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignupNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the tree is added to root. With false, root only lends layout
    // params.
    return ViewDataBinding.<ActivitySignupNewBinding>inflateInternal(inflater, R.layout.activity_signup_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignupNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached binding with no parent; the caller attaches getRoot().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignupNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root gets no container layout params until the caller adds it
    // somewhere.
    return ViewDataBinding.<ActivitySignupNewBinding>inflateInternal(inflater, R.layout.activity_signup_new, null, false, component);
  }

  public static ActivitySignupNewBinding bind(@NonNull View view) {
    // Finds or creates the binding for an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignupNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of an activity_signup_new layout.
    return (ActivitySignupNewBinding)bind(component, view, R.layout.activity_signup_new);
  }
}
