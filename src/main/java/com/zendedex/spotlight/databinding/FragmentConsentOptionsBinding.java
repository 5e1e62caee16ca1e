/*
 * Declares typed handles to the views of R.layout.fragment_consent_options, plus static factories
 * that return them. The inflate overloads create a new view tree through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a tree that was already inflated.
 * Either way the library constructs a concrete subclass, which looks up the views and passes them
 * to the protected constructor. No bindable variable is declared, so callers only read the final
 * view fields.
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

import android.widget.ImageButton;
import androidx.cardview.widget.CardView;
import com.zendedex.spotlight.ui.component.CountDownLabel;

import com.zendedex.spotlight.R;

/**
 * Binding for the fragment_consent_options layout; each view field is final and assigned once in the constructor.
 */
public abstract class FragmentConsentOptionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final CountDownLabel countdownPaymentOptionLabel;

  @NonNull
  public final CountDownLabel countdownQuestionOptionLabel;

  @NonNull
  public final CountDownLabel countdownVideoOptionLabel;

  @NonNull
  public final CardView verifyWithPaymentOptionView;

  @NonNull
  public final CardView verifyWithQuestionOptionView;

  @NonNull
  public final CardView verifyWithVideoOptionView;

  /**
   * _localFieldCount tells the superclass how many observable fields the subclass watches. Each
   * view argument must be the view found under the matching id, because the final fields are set
   * only here.
   */
  protected FragmentConsentOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton closeButton, CountDownLabel countdownPaymentOptionLabel, CountDownLabel countdownQuestionOptionLabel, CountDownLabel countdownVideoOptionLabel, CardView verifyWithPaymentOptionView, CardView verifyWithQuestionOptionView, CardView verifyWithVideoOptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.countdownPaymentOptionLabel = countdownPaymentOptionLabel;
    this.countdownQuestionOptionLabel = countdownQuestionOptionLabel;
    this.countdownVideoOptionLabel = countdownVideoOptionLabel;
    this.verifyWithPaymentOptionView = verifyWithPaymentOptionView;
    this.verifyWithQuestionOptionView = verifyWithQuestionOptionView;
    this.verifyWithVideoOptionView = verifyWithVideoOptionView;
  }

  @NonNull
  public static FragmentConsentOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Falls back to the app-wide default DataBindingComponent, which stays null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsentOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal adds the new tree to root when attachToRoot is true; when it is false, root
    // only supplies layout parameters. It returns the binding created for the new tree.
    return ViewDataBinding.<FragmentConsentOptionsBinding>inflateInternal(inflater, R.layout.fragment_consent_options, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConsentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsentOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attach set to false, the returned root belongs to no view group until
    // the caller adds it.
    return ViewDataBinding.<FragmentConsentOptionsBinding>inflateInternal(inflater, R.layout.fragment_consent_options, null, false, component);
  }

  public static FragmentConsentOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConsentOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding over an existing tree inflated from this layout; the layout id selects
    // the binding class that the cast expects.
    return (FragmentConsentOptionsBinding)bind(component, view, R.layout.fragment_consent_options);
  }
}
