/*
 * Declares the data-binding class for the custom_binding_recycler_view layout and exposes its
 * RecyclerView as a final field. The class is abstract: every inflate and bind overload goes
 * through ViewDataBinding, either inflateInternal or the inherited bind, with this layout id, and
 * casts or returns the result as this type. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The deprecated overloads let the caller supply the
 * component directly, and it may be null.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.R;

public abstract class CustomBindingRecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Protected, so only subclasses construct it; _localFieldCount is forwarded unchanged to
   * ViewDataBinding along with the component and root.
   */
  protected CustomBindingRecyclerViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static CustomBindingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomBindingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded to inflateInternal, which does the attaching itself rather than
    // calling addView here.
    return ViewDataBinding.<CustomBindingRecyclerViewBinding>inflateInternal(inflater, R.layout.custom_binding_recycler_view, root, attachToRoot, component);
  }

  @NonNull
  public static CustomBindingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomBindingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, like the three-argument overload called with null
    // and false.
    return ViewDataBinding.<CustomBindingRecyclerViewBinding>inflateInternal(inflater, R.layout.custom_binding_recycler_view, null, false, component);
  }

  public static CustomBindingRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomBindingRecyclerViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind takes the component first and the view second, the reverse of this
    // method's parameter order.
    return (CustomBindingRecyclerViewBinding)bind(component, view, R.layout.custom_binding_recycler_view);
  }
}
