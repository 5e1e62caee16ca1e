/*
 * Declares the binding type for the layout_challenges_screen layout. It holds a RecyclerView, a
 * TextView and two bindable strings, title and icon, whose setters a subclass must implement. The
 * static inflate and bind methods hand the layout id to ViewDataBinding, which creates the
 * concrete binding. Overloads without a component argument pass DataBindingUtil's default
 * component.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;

public abstract class LayoutChallengesScreenBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final TextView textView12;

  /**
   * Read by getTitle; only a subclass's setTitle writes it, so it stays null until that runs.
   */
  @Bindable
  protected String mTitle;

  @Bindable
  protected String mIcon;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the two views are
   * stored as given.
   */
  protected LayoutChallengesScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView2, TextView textView12) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView2 = recyclerView2;
    this.textView12 = textView12;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setIcon(@Nullable String Icon);

  @Nullable
  public String getIcon() {
    return mIcon;
  }

  @NonNull
  public static LayoutChallengesScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChallengesScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it only when attachToRoot is true,
    // and returns the binding made for that layout id.
    return ViewDataBinding.<LayoutChallengesScreenBinding>inflateInternal(inflater, R.layout.layout_challenges_screen, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutChallengesScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChallengesScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must add getRoot() to a view hierarchy.
    return ViewDataBinding.<LayoutChallengesScreenBinding>inflateInternal(inflater, R.layout.layout_challenges_screen, null, false, component);
  }

  @NonNull
  public static LayoutChallengesScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChallengesScreenBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding is created for the view; the result is cast to this
    // type.
    return (LayoutChallengesScreenBinding)bind(component, view, R.layout.layout_challenges_screen);
  }
}
