/*
 * Binds the track-cut bottom sheet layout, whose ConstraintLayout root holds thirteen required
 * children: five text views, three image views, the TrackCutView widget from the core module, and
 * four plain View instances. inflate creates the tree and passes its root to bind, which checks
 * every child in a fixed order and throws on the first absent one. Every public field is final and
 * set once in the constructor, so a binding either has all thirteen views or is never created.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;
import com.fenriro.sdk.core.ui.widget.TrackCutView;

public final class FragmentTrackCutBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView choosePart;

  /**
   * Declared as View, like divider, trackBackground and trackCutBackground; these expose only base
   * View methods.
   */
  @NonNull
  public final View controlsBackground;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView timeStart;

  @NonNull
  public final View trackBackground;

  @NonNull
  public final AppCompatImageView trackCover;

  @NonNull
  public final AppCompatImageView trackCutApply;

  @NonNull
  public final View trackCutBackground;

  @NonNull
  public final AppCompatImageView trackCutClose;

  /**
   * Widget type from the core module; bind requires the view under this id to be an instance of
   * it.
   */
  @NonNull
  public final TrackCutView trackCutView;

  @NonNull
  public final AppCompatTextView trackDuration;

  @NonNull
  public final AppCompatTextView trackSubtitle;

  @NonNull
  public final AppCompatTextView trackTitle;

  /**
   * Private: instances come only from bind, which ensures every argument is non-null.
   */
  private FragmentTrackCutBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView choosePart, @NonNull View controlsBackground,
      @NonNull View divider, @NonNull AppCompatTextView timeStart, @NonNull View trackBackground,
      @NonNull AppCompatImageView trackCover, @NonNull AppCompatImageView trackCutApply,
      @NonNull View trackCutBackground, @NonNull AppCompatImageView trackCutClose,
      @NonNull TrackCutView trackCutView, @NonNull AppCompatTextView trackDuration,
      @NonNull AppCompatTextView trackSubtitle, @NonNull AppCompatTextView trackTitle) {
    this.rootView = rootView;
    this.choosePart = choosePart;
    this.controlsBackground = controlsBackground;
    this.divider = divider;
    this.timeStart = timeStart;
    this.trackBackground = trackBackground;
    this.trackCover = trackCover;
    this.trackCutApply = trackCutApply;
    this.trackCutBackground = trackCutBackground;
    this.trackCutClose = trackCutClose;
    this.trackCutView = trackCutView;
    this.trackDuration = trackDuration;
    this.trackSubtitle = trackSubtitle;
    this.trackTitle = trackTitle;
  }

  /**
   * Returns the root with the narrower ConstraintLayout type rather than ViewBinding's View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackCutBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes yield no layout params at this
    // point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackCutBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the sheet's root, which bind casts; attaching is
    // done separately below, where parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_track_cut_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackCutBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. Example: if both divider and
    // trackCover are absent, the break happens at divider with id equal to R.id.divider, so only
    // divider appears in the message.
    missingId: {
      id = R.id.choosePart;
      AppCompatTextView choosePart = ViewBindings.findChildViewById(rootView, id);
      if (choosePart == null) {
        break missingId;
      }

      id = R.id.controlsBackground;
      View controlsBackground = ViewBindings.findChildViewById(rootView, id);
      if (controlsBackground == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.timeStart;
      AppCompatTextView timeStart = ViewBindings.findChildViewById(rootView, id);
      if (timeStart == null) {
        break missingId;
      }

      id = R.id.trackBackground;
      View trackBackground = ViewBindings.findChildViewById(rootView, id);
      if (trackBackground == null) {
        break missingId;
      }

      id = R.id.trackCover;
      AppCompatImageView trackCover = ViewBindings.findChildViewById(rootView, id);
      if (trackCover == null) {
        break missingId;
      }

      id = R.id.trackCutApply;
      AppCompatImageView trackCutApply = ViewBindings.findChildViewById(rootView, id);
      if (trackCutApply == null) {
        break missingId;
      }

      id = R.id.trackCutBackground;
      View trackCutBackground = ViewBindings.findChildViewById(rootView, id);
      if (trackCutBackground == null) {
        break missingId;
      }

      id = R.id.trackCutClose;
      AppCompatImageView trackCutClose = ViewBindings.findChildViewById(rootView, id);
      if (trackCutClose == null) {
        break missingId;
      }

      id = R.id.trackCutView;
      TrackCutView trackCutView = ViewBindings.findChildViewById(rootView, id);
      if (trackCutView == null) {
        break missingId;
      }

      id = R.id.trackDuration;
      AppCompatTextView trackDuration = ViewBindings.findChildViewById(rootView, id);
      if (trackDuration == null) {
        break missingId;
      }

      id = R.id.trackSubtitle;
      AppCompatTextView trackSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (trackSubtitle == null) {
        break missingId;
      }

      id = R.id.trackTitle;
      AppCompatTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is given a view that is not a
      // ConstraintLayout, even when all children were found.
      return new FragmentTrackCutBottomSheetBinding((ConstraintLayout) rootView, choosePart,
          controlsBackground, divider, timeStart, trackBackground, trackCover, trackCutApply,
          trackCutBackground, trackCutClose, trackCutView, trackDuration, trackSubtitle, trackTitle);
    }
    // Reached only through a break. id then holds the missing view's id, and getResourceName turns
    // it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
