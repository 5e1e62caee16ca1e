/*
 * Holds typed references to the views of the advanced audio volume bottom sheet: two seek bars,
 * each with a title and a value text, and close and done image views, all under a ConstraintLayout
 * root. Both inflate overloads build the view tree and pass it to bind. bind looks up each child
 * by ID and creates the instance only when all eight are found. Every field is final and set once
 * in the private constructor, so a binding always reflects the views found at bind time.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class FragmentAdvancedAudioVolumeBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSeekBar externalVideoVolumeSeekBar;

  @NonNull
  public final TextView externalVideoVolumeTitle;

  @NonNull
  public final TextView externalVideoVolumeValue;

  @NonNull
  public final AppCompatSeekBar recordedVideoVolumeSeekBar;

  @NonNull
  public final TextView recordedVideoVolumeTitle;

  @NonNull
  public final TextView recordedVideoVolumeValue;

  @NonNull
  public final AppCompatImageView volumeCloseButton;

  @NonNull
  public final AppCompatImageView volumeDoneButton;

  /**
   * Private, so bind is the only way to get an instance, and every field holds a view that was
   * actually found.
   */
  private FragmentAdvancedAudioVolumeBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSeekBar externalVideoVolumeSeekBar,
      @NonNull TextView externalVideoVolumeTitle, @NonNull TextView externalVideoVolumeValue,
      @NonNull AppCompatSeekBar recordedVideoVolumeSeekBar,
      @NonNull TextView recordedVideoVolumeTitle, @NonNull TextView recordedVideoVolumeValue,
      @NonNull AppCompatImageView volumeCloseButton, @NonNull AppCompatImageView volumeDoneButton) {
    this.rootView = rootView;
    this.externalVideoVolumeSeekBar = externalVideoVolumeSeekBar;
    this.externalVideoVolumeTitle = externalVideoVolumeTitle;
    this.externalVideoVolumeValue = externalVideoVolumeValue;
    this.recordedVideoVolumeSeekBar = recordedVideoVolumeSeekBar;
    this.recordedVideoVolumeTitle = recordedVideoVolumeTitle;
    this.recordedVideoVolumeValue = recordedVideoVolumeValue;
    this.volumeCloseButton = volumeCloseButton;
    this.volumeDoneButton = volumeDoneButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attaching, so the returned
   * root gets no layout params from a container.
   */
  @NonNull
  public static FragmentAdvancedAudioVolumeBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly and a null parent would throw NullPointerException.
   */
  @NonNull
  public static FragmentAdvancedAudioVolumeBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of the parent, while
    // a non-null parent still supplies matching layout params; any attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_advanced_audio_volume_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvancedAudioVolumeBottomSheetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in field order and stop at the first absent view, so if externalVideoVolumeValue
    // and volumeDoneButton are both missing, only externalVideoVolumeValue is reported.
    missingId: {
      id = R.id.externalVideoVolumeSeekBar;
      AppCompatSeekBar externalVideoVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (externalVideoVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.externalVideoVolumeTitle;
      TextView externalVideoVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (externalVideoVolumeTitle == null) {
        break missingId;
      }

      id = R.id.externalVideoVolumeValue;
      TextView externalVideoVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (externalVideoVolumeValue == null) {
        break missingId;
      }

      id = R.id.recordedVideoVolumeSeekBar;
      AppCompatSeekBar recordedVideoVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (recordedVideoVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.recordedVideoVolumeTitle;
      TextView recordedVideoVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordedVideoVolumeTitle == null) {
        break missingId;
      }

      id = R.id.recordedVideoVolumeValue;
      TextView recordedVideoVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (recordedVideoVolumeValue == null) {
        break missingId;
      }

      id = R.id.volumeCloseButton;
      AppCompatImageView volumeCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeCloseButton == null) {
        break missingId;
      }

      id = R.id.volumeDoneButton;
      AppCompatImageView volumeDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeDoneButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentAdvancedAudioVolumeBottomSheetBinding((ConstraintLayout) rootView,
          externalVideoVolumeSeekBar, externalVideoVolumeTitle, externalVideoVolumeValue,
          recordedVideoVolumeSeekBar, recordedVideoVolumeTitle, recordedVideoVolumeValue,
          volumeCloseButton, volumeDoneButton);
    }
    // Reached only through a break, when id still holds the ID that failed; getResourceName
    // expands it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
