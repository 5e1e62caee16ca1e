/*
 * Abstract data-binding holder for the subscription product page: it exposes the layout's 26 views
 * as public final fields that a concrete subclass fills once through the protected constructor.
 * The static inflate overloads build a new view tree from
 * R.layout.fragment_subscription_product_page through ViewDataBinding.inflateInternal, and the
 * bind overloads wrap a tree that already exists. Each overload without a component argument
 * forwards DataBindingUtil.getDefaultComponent() to its deprecated twin, so both paths end in the
 * same base-class call. The class declares no binding variables, so it serves only as a typed set
 * of view references.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class FragmentSubscriptionProductPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appIconImageView;

  @NonNull
  public final AppCompatImageView backButton;

  /**
   * Guideline views draw nothing; they are invisible anchors that other views in the
   * ConstraintLayout are positioned against.
   */
  @NonNull
  public final Guideline centerHorizontalGuideline;

  @NonNull
  public final Guideline centerVerticalGuideline;

  @NonNull
  public final LinearLayout chipPlaceholderView;

  @NonNull
  public final TextView discountPercentTextView;

  @NonNull
  public final TextView fasterOptionTextView;

  @NonNull
  public final TextView getOnPremiumOptionTextView;

  @NonNull
  public final Button getPremiumButton;

  @NonNull
  public final TextView getPremiumTitleTextView;

  @NonNull
  public final TextView iconOnPFPOptionTextView;

  @NonNull
  public final ProgressBar loadingIndicatorView;

  @NonNull
  public final TextView longerVideoOptionTextView;

  @NonNull
  public final CardView monthlyCardView;

  @NonNull
  public final ConstraintLayout monthlyContentLayout;

  @NonNull
  public final TextView monthlyDescriptionTextView;

  @NonNull
  public final TextView monthlyTitleTextView;

  @NonNull
  public final CardView mostPopularView;

  @NonNull
  public final TextView noAdsOptionTextView;

  @NonNull
  public final ConstraintLayout subscriptionOptionContainerView;

  @NonNull
  public final FrameLayout toolBarContainerView;

  @NonNull
  public final TextView whyChangeFeatureTextView;

  @NonNull
  public final CardView yearlyCardView;

  @NonNull
  public final ConstraintLayout yearlyContentLayout;

  @NonNull
  public final TextView yearlyDescriptionTextView;

  @NonNull
  public final TextView yearlyTitleTextView;

  /**
   * Parameters are positional and twelve of them are TextView, so a subclass that passes views in
   * the wrong order still compiles but wires a field to the wrong view; the subclass call must
   * follow this order exactly.
   */
  protected FragmentSubscriptionProductPageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView appIconImageView, AppCompatImageView backButton,
      Guideline centerHorizontalGuideline, Guideline centerVerticalGuideline,
      LinearLayout chipPlaceholderView, TextView discountPercentTextView,
      TextView fasterOptionTextView, TextView getOnPremiumOptionTextView, Button getPremiumButton,
      TextView getPremiumTitleTextView, TextView iconOnPFPOptionTextView,
      ProgressBar loadingIndicatorView, TextView longerVideoOptionTextView,
      CardView monthlyCardView, ConstraintLayout monthlyContentLayout,
      TextView monthlyDescriptionTextView, TextView monthlyTitleTextView, CardView mostPopularView,
      TextView noAdsOptionTextView, ConstraintLayout subscriptionOptionContainerView,
      FrameLayout toolBarContainerView, TextView whyChangeFeatureTextView, CardView yearlyCardView,
      ConstraintLayout yearlyContentLayout, TextView yearlyDescriptionTextView,
      TextView yearlyTitleTextView) {
    // The base class receives the count of observable local fields it must track; the generated
    // subclass passes 0 because nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.appIconImageView = appIconImageView;
    this.backButton = backButton;
    this.centerHorizontalGuideline = centerHorizontalGuideline;
    this.centerVerticalGuideline = centerVerticalGuideline;
    this.chipPlaceholderView = chipPlaceholderView;
    this.discountPercentTextView = discountPercentTextView;
    this.fasterOptionTextView = fasterOptionTextView;
    this.getOnPremiumOptionTextView = getOnPremiumOptionTextView;
    this.getPremiumButton = getPremiumButton;
    this.getPremiumTitleTextView = getPremiumTitleTextView;
    this.iconOnPFPOptionTextView = iconOnPFPOptionTextView;
    this.loadingIndicatorView = loadingIndicatorView;
    this.longerVideoOptionTextView = longerVideoOptionTextView;
    this.monthlyCardView = monthlyCardView;
    this.monthlyContentLayout = monthlyContentLayout;
    this.monthlyDescriptionTextView = monthlyDescriptionTextView;
    this.monthlyTitleTextView = monthlyTitleTextView;
    this.mostPopularView = mostPopularView;
    this.noAdsOptionTextView = noAdsOptionTextView;
    this.subscriptionOptionContainerView = subscriptionOptionContainerView;
    this.toolBarContainerView = toolBarContainerView;
    this.whyChangeFeatureTextView = whyChangeFeatureTextView;
    this.yearlyCardView = yearlyCardView;
    this.yearlyContentLayout = yearlyContentLayout;
    this.yearlyDescriptionTextView = yearlyDescriptionTextView;
    this.yearlyTitleTextView = yearlyTitleTextView;
  }

  /**
   * With attachToRoot true the new tree is added to root; with false, root only supplies layout
   * parameters, following LayoutInflater rules.
   */
  @NonNull
  public static FragmentSubscriptionProductPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentSubscriptionProductPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base call inflates the fixed layout resource and returns the binding made for its root
    // view; component may be null.
    return ViewDataBinding.<FragmentSubscriptionProductPageBinding>inflateInternal(inflater, R.layout.fragment_subscription_product_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubscriptionProductPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree is inflated detached and without parent layout parameters,
    // the same as the four-argument form with null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentSubscriptionProductPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSubscriptionProductPageBinding>inflateInternal(inflater, R.layout.fragment_subscription_product_page, null, false, component);
  }

  /**
   * Expects the root of a tree inflated from fragment_subscription_product_page; the default
   * component is used for the binding.
   */
  public static FragmentSubscriptionProductPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentSubscriptionProductPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding by layout id and returns it as ViewDataBinding, hence the
    // cast to this type.
    return (FragmentSubscriptionProductPageBinding)bind(component, view, R.layout.fragment_subscription_product_page);
  }
}
