/*
 * Binds a track item: a ConstraintLayout root with ten children found by id, including texts,
 * image buttons, a seek bar, a circular progress indicator, a linear layout and a constraint
 * Barrier. A further field, trackItemParentView, is the root itself. inflate creates the item
 * layout and passes it to bind, which also works on a root inflated elsewhere. bind resolves the
 * children in declaration order, returns only a complete binding, and otherwise throws naming the
 * first absent id.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemTrackBinding implements ViewBinding {
  /**
   * The same object as trackItemParentView; getRoot returns this reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout trackDes;

  @NonNull
  public final CircularProgressIndicator trackDownloadingAnimationView;

  @NonNull
  public final ImageView trackDownloadingCancelButton;

  @NonNull
  public final TextView trackDuration;

  /**
   * A Barrier is found by id like any other view, so its absence also stops bind.
   */
  @NonNull
  public final Barrier trackEndBarrier;

  @NonNull
  public final ImageView trackErrorImage;

  /**
   * Refers to the same ConstraintLayout as rootView, because bind takes it from the root by a
   * cast, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout trackItemParentView;

  @NonNull
  public final TextView trackName;

  @NonNull
  public final ImageView trackPlaybackBtn;

  @NonNull
  public final AppCompatSeekBar trackSeekBar;

  @NonNull
  public final TextView trackUseBtn;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ItemTrackBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout trackDes,
      @NonNull CircularProgressIndicator trackDownloadingAnimationView,
      @NonNull ImageView trackDownloadingCancelButton, @NonNull TextView trackDuration,
      @NonNull Barrier trackEndBarrier, @NonNull ImageView trackErrorImage,
      @NonNull ConstraintLayout trackItemParentView, @NonNull TextView trackName,
      @NonNull ImageView trackPlaybackBtn, @NonNull AppCompatSeekBar trackSeekBar,
      @NonNull TextView trackUseBtn) {
    this.rootView = rootView;
    this.trackDes = trackDes;
    this.trackDownloadingAnimationView = trackDownloadingAnimationView;
    this.trackDownloadingCancelButton = trackDownloadingCancelButton;
    this.trackDuration = trackDuration;
    this.trackEndBarrier = trackEndBarrier;
    this.trackErrorImage = trackErrorImage;
    this.trackItemParentView = trackItemParentView;
    this.trackName = trackName;
    this.trackPlaybackBtn = trackPlaybackBtn;
    this.trackSeekBar = trackSeekBar;
    this.trackUseBtn = trackUseBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so a supplied parent only provides layout params. The
    // addView call attaches on request and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so the first child missing in this order is the one reported.
    // If trackDes and trackDownloadingAnimationView are present but trackDownloadingCancelButton
    // is not, id is R.id.trackDownloadingCancelButton when control leaves the block.
    missingId: {
      id = R.id.trackDes;
      LinearLayout trackDes = ViewBindings.findChildViewById(rootView, id);
      if (trackDes == null) {
        break missingId;
      }

      id = R.id.trackDownloadingAnimationView;
      CircularProgressIndicator trackDownloadingAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (trackDownloadingAnimationView == null) {
        break missingId;
      }

      id = R.id.trackDownloadingCancelButton;
      ImageView trackDownloadingCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (trackDownloadingCancelButton == null) {
        break missingId;
      }

      id = R.id.trackDuration;
      TextView trackDuration = ViewBindings.findChildViewById(rootView, id);
      if (trackDuration == null) {
        break missingId;
      }

      id = R.id.trackEndBarrier;
      Barrier trackEndBarrier = ViewBindings.findChildViewById(rootView, id);
      if (trackEndBarrier == null) {
        break missingId;
      }

      id = R.id.trackErrorImage;
      ImageView trackErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (trackErrorImage == null) {
        break missingId;
      }

      // This entry is the root, so it cannot be missing. A root that is not a ConstraintLayout
      // fails here with a ClassCastException before trackName is checked.
      ConstraintLayout trackItemParentView = (ConstraintLayout) rootView;

      // id is reassigned before the next lookup, so the value left from trackErrorImage is never
      // reported once the cast has passed.
      id = R.id.trackName;
      TextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
        break missingId;
      }

      id = R.id.trackPlaybackBtn;
      ImageView trackPlaybackBtn = ViewBindings.findChildViewById(rootView, id);
      if (trackPlaybackBtn == null) {
        break missingId;
      }

      id = R.id.trackSeekBar;
      AppCompatSeekBar trackSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (trackSeekBar == null) {
        break missingId;
      }

      id = R.id.trackUseBtn;
      TextView trackUseBtn = ViewBindings.findChildViewById(rootView, id);
      if (trackUseBtn == null) {
        break missingId;
      }

      // All ten lookups passed by this point, and rootView and trackItemParentView go in as one
      // object.
      return new ItemTrackBinding((ConstraintLayout) rootView, trackDes,
          trackDownloadingAnimationView, trackDownloadingCancelButton, trackDuration,
          trackEndBarrier, trackErrorImage, trackItemParentView, trackName, trackPlaybackBtn,
          trackSeekBar, trackUseBtn);
    }
    // getResourceName turns the numeric id into a "package:id/name" string for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
