/*
 * Binds the fragment_edit_volume layout to typed references: a seek bar, title and value text
 * views, and close and done image buttons under a ConstraintLayout root. Callers either inflate
 * the layout through one of the inflate overloads or pass an existing view tree to bind. Both
 * paths end in bind, which looks up each child by id and fails fast on the first one that is
 * absent.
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

public final class FragmentEditVolumeBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; bind passes the same view it searched, so the root
   * and the public fields come from one tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSeekBar videoVolumeSeekBar;

  @NonNull
  public final TextView videoVolumeTitle;

  @NonNull
  public final TextView videoVolumeValue;

  @NonNull
  public final AppCompatImageView volumeCloseButton;

  @NonNull
  public final AppCompatImageView volumeDoneButton;

  private FragmentEditVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSeekBar videoVolumeSeekBar, @NonNull TextView videoVolumeTitle,
      @NonNull TextView videoVolumeValue, @NonNull AppCompatImageView volumeCloseButton,
      @NonNull AppCompatImageView volumeDoneButton) {
    this.rootView = rootView;
    this.videoVolumeSeekBar = videoVolumeSeekBar;
    this.videoVolumeTitle = videoVolumeTitle;
    this.videoVolumeValue = videoVolumeValue;
    this.volumeCloseButton = volumeCloseButton;
    this.volumeDoneButton = volumeDoneButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until
    // something else adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent but never attaches there, so the parent only supplies layout
    // params for the root; attaching is done separately below and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditVolumeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in field order, so with both videoVolumeTitle and volumeDoneButton absent
      // the exception names videoVolumeTitle, which is checked second while the done button is
      // checked fifth.
      id = R.id.videoVolumeSeekBar;
      AppCompatSeekBar videoVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.videoVolumeTitle;
      TextView videoVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoVolumeTitle == null) {
        break missingId;
      }

      id = R.id.videoVolumeValue;
      TextView videoVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (videoVolumeValue == null) {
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

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException, after all five children were found.
      return new FragmentEditVolumeBinding((ConstraintLayout) rootView, videoVolumeSeekBar,
          videoVolumeTitle, videoVolumeValue, volumeCloseButton, volumeDoneButton);
    }
    // Only reached by a break; id still holds the id of the failed lookup, and getResourceName
    // turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
