/*
 * Abstract binding for the fragment_consent_landing layout that exposes four views, a close
 * ImageButton, a continue AppCompatButton, a DotsIndicator and a ViewPager2, and offers static
 * ways to obtain an instance. The inflate overloads build the layout from its resource id,
 * optionally under a parent, and bind wraps a view already inflated from it. Overloads lacking a
 * component argument pass DataBindingUtil's default component to those that take one.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import com.zendedex.spotlight.R;

/**
 * Binding for the fragment_consent_landing layout; each view field is final and assigned once in the constructor.
 */
public abstract class FragmentConsentLandingBinding extends ViewDataBinding {
  /**
   * The four view fields are final and set once by the constructor, so they point at the same
   * views for the binding's whole life.
   */
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final DotsIndicator dotsIndicatorView;

  @NonNull
  public final ViewPager2 imageSliderViewPager;

  /**
   * The views come in the order closeButton, continueButton, dotsIndicatorView,
   * imageSliderViewPager, which the subclass matches with its slots 1 to 4.
   */
  protected FragmentConsentLandingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton closeButton, AppCompatButton continueButton, DotsIndicator dotsIndicatorView, ViewPager2 imageSliderViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.dotsIndicatorView = dotsIndicatorView;
    this.imageSliderViewPager = imageSliderViewPager;
  }

  @NonNull
  public static FragmentConsentLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsentLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters, and the view is not added to it.
    return ViewDataBinding.<FragmentConsentLandingBinding>inflateInternal(inflater, R.layout.fragment_consent_landing, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConsentLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsentLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the view is detached and lacks parent layout parameters.
    return ViewDataBinding.<FragmentConsentLandingBinding>inflateInternal(inflater, R.layout.fragment_consent_landing, null, false, component);
  }

  public static FragmentConsentLandingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConsentLandingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentConsentLandingBinding)bind(component, view, R.layout.fragment_consent_landing);
  }
}
