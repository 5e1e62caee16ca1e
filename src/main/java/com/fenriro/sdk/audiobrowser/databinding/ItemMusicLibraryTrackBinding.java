/*
 * Binds one music library track row so adapter code can update it through plain fields. The row
 * has a ConstraintLayout root and fourteen children found by id: layouts, titles, a cover, two
 * circular progress indicators, four image buttons, a play/stop image and a tap area. A fifteenth
 * field, trackRootView, is the root itself. inflate creates the row and delegates to bind, which
 * also accepts an already inflated root. bind looks up the children in a fixed order and either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package com.fenriro.sdk.audiobrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.audiobrowser.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemMusicLibraryTrackBinding implements ViewBinding {
  /**
   * The same object that trackRootView holds; getRoot returns this reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final FrameLayout buttonsContainer;

  @NonNull
  public final CircularProgressIndicator downloadProgress;

  @NonNull
  public final AppCompatImageView playStopView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatImageButton trackAccept;

  @NonNull
  public final AppCompatImageButton trackBookmark;

  @NonNull
  public final AppCompatImageButton trackCancel;

  @NonNull
  public final AppCompatImageView trackCover;

  @NonNull
  public final TextView trackLength;

  @NonNull
  public final CircularProgressIndicator trackProgress;

  /**
   * Refers to the same ConstraintLayout as rootView, since bind takes it from the root by a cast,
   * not by lookup. Changing one through either field affects both.
   */
  @NonNull
  public final ConstraintLayout trackRootView;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View trackTapArea;

  @NonNull
  public final AppCompatImageButton warningImageView;

  /**
   * Private, so only bind builds instances, and it passes the constructor only views it has
   * already located.
   */
  private ItemMusicLibraryTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout background, @NonNull FrameLayout buttonsContainer,
      @NonNull CircularProgressIndicator downloadProgress, @NonNull AppCompatImageView playStopView,
      @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull AppCompatImageButton trackAccept, @NonNull AppCompatImageButton trackBookmark,
      @NonNull AppCompatImageButton trackCancel, @NonNull AppCompatImageView trackCover,
      @NonNull TextView trackLength, @NonNull CircularProgressIndicator trackProgress,
      @NonNull ConstraintLayout trackRootView, @NonNull View trackTapArea,
      @NonNull AppCompatImageButton warningImageView) {
    this.rootView = rootView;
    this.background = background;
    this.buttonsContainer = buttonsContainer;
    this.downloadProgress = downloadProgress;
    this.playStopView = playStopView;
    this.subtitle = subtitle;
    this.title = title;
    this.trackAccept = trackAccept;
    this.trackBookmark = trackBookmark;
    this.trackCancel = trackCancel;
    this.trackCover = trackCover;
    this.trackLength = trackLength;
    this.trackProgress = trackProgress;
    this.trackRootView = trackRootView;
    this.trackTapArea = trackTapArea;
    this.warningImageView = warningImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicLibraryTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicLibraryTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToParent false, so a non-null parent only contributes layout params.
    // The explicit addView performs the attach and requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_music_library_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicLibraryTrackBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id before searching, so the throw below always reports the first
    // failure in this order. For example, if background, buttonsContainer and downloadProgress are
    // found but playStopView is not, id ends as R.id.playStopView, and the message names that id.
    missingId: {
      id = R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      FrameLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      CircularProgressIndicator downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.playStopView;
      AppCompatImageView playStopView = ViewBindings.findChildViewById(rootView, id);
      if (playStopView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.trackAccept;
      AppCompatImageButton trackAccept = ViewBindings.findChildViewById(rootView, id);
      if (trackAccept == null) {
        break missingId;
      }

      id = R.id.trackBookmark;
      AppCompatImageButton trackBookmark = ViewBindings.findChildViewById(rootView, id);
      if (trackBookmark == null) {
        break missingId;
      }

      id = R.id.trackCancel;
      AppCompatImageButton trackCancel = ViewBindings.findChildViewById(rootView, id);
      if (trackCancel == null) {
        break missingId;
      }

      id = R.id.trackCover;
      AppCompatImageView trackCover = ViewBindings.findChildViewById(rootView, id);
      if (trackCover == null) {
        break missingId;
      }

      id = R.id.trackLength;
      TextView trackLength = ViewBindings.findChildViewById(rootView, id);
      if (trackLength == null) {
        break missingId;
      }

      id = R.id.trackProgress;
      CircularProgressIndicator trackProgress = ViewBindings.findChildViewById(rootView, id);
      if (trackProgress == null) {
        break missingId;
      }

      // No lookup is needed because this entry is the root, so it can never cause the missing-view
      // error. A root that is not a ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout trackRootView = (ConstraintLayout) rootView;

      // id is reassigned here, so the value left from the trackProgress lookup never reaches the
      // error path once the cast above has passed.
      id = R.id.trackTapArea;
      View trackTapArea = ViewBindings.findChildViewById(rootView, id);
      if (trackTapArea == null) {
        break missingId;
      }

      id = R.id.warningImageView;
      AppCompatImageButton warningImageView = ViewBindings.findChildViewById(rootView, id);
      if (warningImageView == null) {
        break missingId;
      }

      // Only reached when all fourteen lookups succeed. rootView and trackRootView are passed as
      // the same object.
      return new ItemMusicLibraryTrackBinding((ConstraintLayout) rootView, background,
          buttonsContainer, downloadProgress, playStopView, subtitle, title, trackAccept,
          trackBookmark, trackCancel, trackCover, trackLength, trackProgress, trackRootView,
          trackTapArea, warningImageView);
    }
    // getResourceName converts the numeric id into a "package:id/name" string, so the
    // NullPointerException names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
