/*
 * Abstract data-binding class for the fragment_parent_direct_notice layout, holding its close
 * button, continue button, navigation bar frame and web view as final fields. Callers get an
 * instance through the static inflate or bind methods, which pass the layout resource to the data
 * binding library's ViewDataBinding helpers. The concrete instance comes back from the library,
 * and the protected constructor only stores the views it is handed. The overloads without a
 * component argument forward to the deprecated ones with DataBindingUtil.getDefaultComponent().
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class FragmentParentDirectNoticeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final FrameLayout navigationBar;

  @NonNull
  public final WebView webView;

  /**
   * Passes the component, root view and count of observed local fields up to ViewDataBinding, then
   * stores each view exactly as received.
   */
  protected FragmentParentDirectNoticeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView closeButton, AppCompatButton continueButton,
      FrameLayout navigationBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.navigationBar = navigationBar;
    this.webView = webView;
  }

  @NonNull
  public static FragmentParentDirectNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentParentDirectNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root; with a null root, the
    // layout's own root params are not resolved against any parent.
    return ViewDataBinding.<FragmentParentDirectNoticeBinding>inflateInternal(inflater, R.layout.fragment_parent_direct_notice, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentParentDirectNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentParentDirectNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentParentDirectNoticeBinding>inflateInternal(inflater, R.layout.fragment_parent_direct_notice, null, false, component);
  }

  public static FragmentParentDirectNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentParentDirectNoticeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the top of a fragment_parent_direct_notice tree, since the
    // library binds it against that layout id.
    return (FragmentParentDirectNoticeBinding)bind(component, view, R.layout.fragment_parent_direct_notice);
  }
}
