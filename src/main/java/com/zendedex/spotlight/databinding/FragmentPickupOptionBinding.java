/*
 * Abstract data-binding class for the fragment_pickup_option layout, exposing four buttons for
 * browsing a sound, cancelling, recording now and uploading from a library. Instances come only
 * from the static inflate and bind methods, which hand R.layout.fragment_pickup_option to
 * ViewDataBinding's library helpers. The overloads without a component forward to the deprecated
 * ones using DataBindingUtil.getDefaultComponent(), so every path ends in inflateInternal or the
 * library's bind.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.R;

public abstract class FragmentPickupOptionBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBrowseSound;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnRecordNow;

  @NonNull
  public final Button btnUploadFromLibrary;

  protected FragmentPickupOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBrowseSound, Button btnCancel, Button btnRecordNow, Button btnUploadFromLibrary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBrowseSound = btnBrowseSound;
    this.btnCancel = btnCancel;
    this.btnRecordNow = btnRecordNow;
    this.btnUploadFromLibrary = btnUploadFromLibrary;
  }

  @NonNull
  public static FragmentPickupOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPickupOptionBinding>inflateInternal(inflater, R.layout.fragment_pickup_option, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPickupOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<FragmentPickupOptionBinding>inflateInternal(inflater, R.layout.fragment_pickup_option, null, false, component);
  }

  public static FragmentPickupOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPickupOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree rather than inflating a new one; the cast relies on view having
    // been inflated from fragment_pickup_option.
    return (FragmentPickupOptionBinding)bind(component, view, R.layout.fragment_pickup_option);
  }
}
