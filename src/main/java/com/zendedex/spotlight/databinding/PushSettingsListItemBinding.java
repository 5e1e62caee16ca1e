/*
 * Binds the push settings list item, whose whole layout is a single Switch, so the root and
 * switchPushNotifications are the same view object. inflate builds that view, and bind wraps it
 * without looking up any children.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendedex.spotlight.R;

public final class PushSettingsListItemBinding implements ViewBinding {
  @NonNull
  private final Switch rootView;

  @NonNull
  public final Switch switchPushNotifications;

  private PushSettingsListItemBinding(@NonNull Switch rootView,
      @NonNull Switch switchPushNotifications) {
    this.rootView = rootView;
    this.switchPushNotifications = switchPushNotifications;
  }

  @Override
  @NonNull
  public Switch getRoot() {
    return rootView;
  }

  @NonNull
  public static PushSettingsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushSettingsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachToParent true requires a non-null parent
    // because addView is called on it.
    View root = inflater.inflate(R.layout.push_settings_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushSettingsListItemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime; without this check a null would pass the casts below
    // and produce a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the root is the switch; a root of any other type throws
    // ClassCastException here.
    Switch switchPushNotifications = (Switch) rootView;

    return new PushSettingsListItemBinding((Switch) rootView, switchPushNotifications);
  }
}
