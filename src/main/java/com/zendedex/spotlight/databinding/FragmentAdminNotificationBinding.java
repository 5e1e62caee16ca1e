/*
 * Holds direct references to four views of the fragment_admin_notification layout and offers
 * static ways to obtain them. The inflate overloads build a new view tree from that layout, while
 * bind attaches to a tree that already exists. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to their Object-taking versions, which do the work
 * through ViewDataBinding. No bindable variable is declared, so callers only read the public view
 * fields once they hold an instance.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendedex.spotlight.R;

/**
 * Being abstract, every instance is a subclass object returned by inflate or bind, and its view
 * fields are fixed at construction.
 */
public abstract class FragmentAdminNotificationBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView applicationRecyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView schoolWarningMessageView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The three leading arguments go to ViewDataBinding unchanged; the view arguments are stored as
   * given, so each field keeps pointing at the same view for the life of the binding.
   */
  protected FragmentAdminNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView applicationRecyclerView, TextView emptyView, TextView schoolWarningMessageView,
      MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applicationRecyclerView = applicationRecyclerView;
    this.emptyView = emptyView;
    this.schoolWarningMessageView = schoolWarningMessageView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentAdminNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot true adds the new tree to root, while false uses root,
    // which may be null, only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentAdminNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAdminNotificationBinding>inflateInternal(inflater, R.layout.fragment_admin_notification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAdminNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentAdminNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view, so the caller must add
    // it to a container itself.
    return ViewDataBinding.<FragmentAdminNotificationBinding>inflateInternal(inflater, R.layout.fragment_admin_notification, null, false, component);
  }

  public static FragmentAdminNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentAdminNotificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding for this layout id and casts the result, so view is expected to
    // be the root of a fragment_admin_notification tree.
    return (FragmentAdminNotificationBinding)bind(component, view, R.layout.fragment_admin_notification);
  }
}
