/*
 * Binds the playback controller layout, whose views are inflated straight into a caller-supplied
 * parent, to three AppCompatImageView children. inflate requires a non-null parent, lets the
 * inflater attach the layout's views to it and hands the parent to bind. bind finds the three
 * image views by id and keeps the root as a plain View without a cast. The first missing child
 * causes a NullPointerException naming its id.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewPlaybackControllerBinding implements ViewBinding {
  /**
   * The parent given to inflate; getRoot returns that container, not a view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView playbackControllerCancelButton;

  @NonNull
  public final AppCompatImageView playbackControllerDoneButton;

  @NonNull
  public final AppCompatImageView playbackControllerPlayButton;

  private ViewPlaybackControllerBinding(@NonNull View rootView,
      @NonNull AppCompatImageView playbackControllerCancelButton,
      @NonNull AppCompatImageView playbackControllerDoneButton,
      @NonNull AppCompatImageView playbackControllerPlayButton) {
    this.rootView = rootView;
    this.playbackControllerCancelButton = playbackControllerCancelButton;
    this.playbackControllerDoneButton = playbackControllerDoneButton;
    this.playbackControllerPlayButton = playbackControllerPlayButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlaybackControllerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null with the message parent before any inflation, as @NonNull is not enforced at
    // run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is ignored: a non-null root makes this call attach the views to parent, and
    // bind reads them from there.
    inflater.inflate(R.layout.view_playback_controller, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlaybackControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups go cancel, done, play; if cancel is present and done is not, the break leaves id
      // at R.id.playbackControllerDoneButton.
      id = R.id.playbackControllerCancelButton;
      AppCompatImageView playbackControllerCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackControllerCancelButton == null) {
        break missingId;
      }

      id = R.id.playbackControllerDoneButton;
      AppCompatImageView playbackControllerDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackControllerDoneButton == null) {
        break missingId;
      }

      id = R.id.playbackControllerPlayButton;
      AppCompatImageView playbackControllerPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackControllerPlayButton == null) {
        break missingId;
      }

      // Reached only with all three buttons found; rootView goes in uncast, so any container class
      // holding these ids is accepted.
      return new ViewPlaybackControllerBinding(rootView, playbackControllerCancelButton,
          playbackControllerDoneButton, playbackControllerPlayButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
