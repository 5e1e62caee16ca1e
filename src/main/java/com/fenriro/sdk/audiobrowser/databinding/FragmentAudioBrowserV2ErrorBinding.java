/*
 * Binds the error layout's views: a root ConstraintLayout holding one image view and one text
 * view, both required. inflate builds the view tree and hands its root to bind, which finds each
 * child once and keeps it in a final field, or throws if the layout lacks one.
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

public final class FragmentAudioBrowserV2ErrorBinding implements ViewBinding {
  /**
   * Private so callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView audioUnavailableImage;

  @NonNull
  public final AppCompatTextView audioUnavailableText;

  private FragmentAudioBrowserV2ErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView audioUnavailableImage,
      @NonNull AppCompatTextView audioUnavailableText) {
    this.rootView = rootView;
    this.audioUnavailableImage = audioUnavailableImage;
    this.audioUnavailableText = audioUnavailableText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioBrowserV2ErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioBrowserV2ErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root, not parent, and bind
    // needs that root; parent still supplies layout params. With attachToParent true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.fragment_audio_browser_v2_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioBrowserV2ErrorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the first missing view's id for the
    // message below.
    missingId: {
      id = R.id.audio_unavailable_image;
      AppCompatImageView audioUnavailableImage = ViewBindings.findChildViewById(rootView, id);
      if (audioUnavailableImage == null) {
        break missingId;
      }

      id = R.id.audio_unavailable_text;
      AppCompatTextView audioUnavailableText = ViewBindings.findChildViewById(rootView, id);
      if (audioUnavailableText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new FragmentAudioBrowserV2ErrorBinding((ConstraintLayout) rootView,
          audioUnavailableImage, audioUnavailableText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
