/*
 * Binds the media trimmer container layout, whose views are inflated straight into a
 * caller-supplied parent, to a SoundWaveView, a TextView and a MediaTrimmerView. inflate requires
 * a non-null parent, attaches the layout's views to it and passes the parent to bind. bind looks
 * up the three children by id and keeps the root as a plain View with no cast. A missing child
 * throws a NullPointerException naming its id.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView;
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView;

public final class ViewMediaTrimmerContainerBinding implements ViewBinding {
  /**
   * Holds the parent from inflate, so getRoot returns the caller's own container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SoundWaveView audioSoundWaveView;

  @NonNull
  public final TextView audioTrimmerPositionTextView;

  @NonNull
  public final MediaTrimmerView mediaTrimmerView;

  private ViewMediaTrimmerContainerBinding(@NonNull View rootView,
      @NonNull SoundWaveView audioSoundWaveView,
      @NonNull TextView audioTrimmerPositionTextView,
      @NonNull MediaTrimmerView mediaTrimmerView) {
    this.rootView = rootView;
    this.audioSoundWaveView = audioSoundWaveView;
    this.audioTrimmerPositionTextView = audioTrimmerPositionTextView;
    this.mediaTrimmerView = mediaTrimmerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaTrimmerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message parent, since @NonNull alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root the two-argument inflate attaches, so parent ends up holding the
    // trimmer views that bind then searches.
    inflater.inflate(R.layout.view_media_trimmer_container, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMediaTrimmerContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Order here decides what is reported: audioSoundWaveView first, then the position text
      // view, then mediaTrimmerView.
      id = R.id.audioSoundWaveView;
      SoundWaveView audioSoundWaveView = ViewBindings.findChildViewById(rootView, id);
      if (audioSoundWaveView == null) {
        break missingId;
      }

      id = R.id.audioTrimmerPositionTextView;
      TextView audioTrimmerPositionTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioTrimmerPositionTextView == null) {
        break missingId;
      }

      id = R.id.mediaTrimmerView;
      MediaTrimmerView mediaTrimmerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaTrimmerView == null) {
        break missingId;
      }

      // No cast is applied, so any view class that contains all three ids can serve as the root.
      return new ViewMediaTrimmerContainerBinding(rootView, audioSoundWaveView,
          audioTrimmerPositionTextView, mediaTrimmerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
