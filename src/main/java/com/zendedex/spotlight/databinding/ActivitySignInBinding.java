/*
 * Holds typed references to the seventeen views of the sign-in layout that carry ids, and offers
 * static factories that either inflate that layout or bind to a view already inflated from it.
 * Each factory ends in the data-binding library, which builds the concrete subclass and passes the
 * views into the protected constructor. The overloads without a component fill in
 * DataBindingUtil's default component and delegate to their deprecated twins, so every inflate
 * meets in inflateInternal and every bind in the inherited bind.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class ActivitySignInBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatButton btnSignin;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final Button googleButton;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final EditText inputUsername;

  @NonNull
  public final TextView linkForgotPassword;

  @NonNull
  public final FrameLayout navigationBar;

  @NonNull
  public final TextView orTextView;

  @NonNull
  public final LinearLayout passwordLoginHolderView;

  @NonNull
  public final TextView passwordTitle;

  @NonNull
  public final LinearLayout signInUsernamePasswordContainerView;

  @NonNull
  public final LinearLayout socialOptionContainerView;

  @NonNull
  public final TextView socialTitleTextView;

  @NonNull
  public final TextView supportTextView;

  @NonNull
  public final Button usernamePasswordSignInButton;

  @NonNull
  public final TextView usernameTitle;

  /**
   * The subclass passes the views it looked up in exactly this order. Many parameters share a
   * type, such as the TextViews and LinearLayouts, so a swapped argument would still compile but
   * wire the wrong view. _localFieldCount tells the base class how many observable fields it must
   * watch.
   */
  protected ActivitySignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton, AppCompatButton btnSignin, AppCompatButton continueButton,
      Button googleButton, EditText inputPassword, EditText inputUsername, TextView linkForgotPassword,
      FrameLayout navigationBar, TextView orTextView, LinearLayout passwordLoginHolderView,
      TextView passwordTitle, LinearLayout signInUsernamePasswordContainerView,
      LinearLayout socialOptionContainerView, TextView socialTitleTextView, TextView supportTextView,
      Button usernamePasswordSignInButton, TextView usernameTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.btnSignin = btnSignin;
    this.continueButton = continueButton;
    this.googleButton = googleButton;
    this.inputPassword = inputPassword;
    this.inputUsername = inputUsername;
    this.linkForgotPassword = linkForgotPassword;
    this.navigationBar = navigationBar;
    this.orTextView = orTextView;
    this.passwordLoginHolderView = passwordLoginHolderView;
    this.passwordTitle = passwordTitle;
    this.signInUsernamePasswordContainerView = signInUsernamePasswordContainerView;
    this.socialOptionContainerView = socialOptionContainerView;
    this.socialTitleTextView = socialTitleTextView;
    this.supportTextView = supportTextView;
    this.usernamePasswordSignInButton = usernamePasswordSignInButton;
    this.usernameTitle = usernameTitle;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns the component set for the whole app, which may be null, so this
    // call behaves like the four-argument overload given that value.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout params, and the caller places getRoot() itself.
    return ViewDataBinding.<ActivitySignInBinding>inflateInternal(inflater, R.layout.activity_sign_in, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the detached four-argument path with the default component: there is no parent and
    // nothing is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with a null parent and attach set to false, so the root gets no
    // container layout params until the caller adds it somewhere.
    return ViewDataBinding.<ActivitySignInBinding>inflateInternal(inflater, R.layout.activity_sign_in, null, false, component);
  }

  public static ActivitySignInBinding bind(@NonNull View view) {
    // Looks up or creates the binding for an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignInBinding bind(@NonNull View view, @Nullable Object component) {
    // The library matches the view against activity_sign_in, and the result is cast to this type,
    // so view must be the root of that layout.
    return (ActivitySignInBinding)bind(component, view, R.layout.activity_sign_in);
  }
}
