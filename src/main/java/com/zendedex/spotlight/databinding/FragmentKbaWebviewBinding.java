/*
 * Exposes the back button, navigation bar and WebView of the fragment_kba_webview layout as final
 * fields of a ViewDataBinding. Every static inflate and bind overload passes that layout id to the
 * data binding library, which builds the concrete subclass. The overloads without a component
 * argument supply DataBindingUtil's default component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class FragmentKbaWebviewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final FrameLayout navigationBar;

  @NonNull
  public final WebView webView;

  /**
   * Called by the concrete subclass with views already found in the layout; the three fields never
   * change afterward.
   */
  protected FragmentKbaWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton, FrameLayout navigationBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.navigationBar = navigationBar;
    this.webView = webView;
  }

  @NonNull
  public static FragmentKbaWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentKbaWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; either way the binding for the
    // new view is returned.
    return ViewDataBinding.<FragmentKbaWebviewBinding>inflateInternal(inflater, R.layout.fragment_kba_webview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentKbaWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentKbaWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is returned detached and without parent layout
    // params.
    return ViewDataBinding.<FragmentKbaWebviewBinding>inflateInternal(inflater, R.layout.fragment_kba_webview, null, false, component);
  }

  public static FragmentKbaWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentKbaWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding class is chosen from the layout id passed here, then cast to this type.
    return (FragmentKbaWebviewBinding)bind(component, view, R.layout.fragment_kba_webview);
  }
}
