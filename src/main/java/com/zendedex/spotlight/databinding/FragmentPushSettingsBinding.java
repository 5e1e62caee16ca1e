/*
 * Binds the fragment_push_settings layout, whose root must be a LinearLayout, to six typed view
 * fields. inflate builds the tree, and bind looks up each id in a fixed order. bind returns an
 * instance only when all six views are present; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendedex.spotlight.R;

public final class FragmentPushSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final ImageView notificationArrowImageView;

  @NonNull
  public final ImageView notificationImageView;

  @NonNull
  public final ConstraintLayout notificationSettingView;

  @NonNull
  public final TextView notificationTitle;

  /**
   * Only the reference is kept; the caller supplies the list's adapter and item handling.
   */
  @NonNull
  public final ListView pushSettingsList;

  private FragmentPushSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull ImageView notificationArrowImageView,
      @NonNull ImageView notificationImageView,
      @NonNull ConstraintLayout notificationSettingView, @NonNull TextView notificationTitle,
      @NonNull ListView pushSettingsList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.notificationArrowImageView = notificationArrowImageView;
    this.notificationImageView = notificationImageView;
    this.notificationSettingView = notificationSettingView;
    this.notificationTitle = notificationTitle;
    this.pushSettingsList = pushSettingsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root afterwards, so a null parent is allowed
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_push_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the return and lands at the error code, with id still holding the id that
    // was not found.
    missingId: {
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.notificationArrowImageView;
      ImageView notificationArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationArrowImageView == null) {
        break missingId;
      }

      id = R.id.notificationImageView;
      ImageView notificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageView == null) {
        break missingId;
      }

      id = R.id.notificationSettingView;
      ConstraintLayout notificationSettingView = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingView == null) {
        break missingId;
      }

      id = R.id.notificationTitle;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.push_settings_list;
      ListView pushSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (pushSettingsList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's top view is not a LinearLayout;
      // arguments follow the constructor's order.
      return new FragmentPushSettingsBinding((LinearLayout) rootView, backButton,
          notificationArrowImageView, notificationImageView, notificationSettingView,
          notificationTitle, pushSettingsList);
    }
    // For example, a missing push_settings_list is reported as
    // com.zendedex.spotlight:id/push_settings_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
