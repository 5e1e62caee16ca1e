/*
 * Binds the single icon of the voice recording button layout, whose children are merged into the
 * given parent instead of getting a root of their own. inflate adds them to that parent and bind
 * finds the icon there, so getRoot returns the parent. A missing icon id ends in a
 * NullPointerException naming it.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

/**
 * Binding for view_voice_recording_button, a merge layout whose icon goes straight into the voice recording button.
 */
public final class ViewVoiceRecordingButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView voiceRecordingIcon;

  private ViewVoiceRecordingButtonBinding(@NonNull View rootView, @NonNull ImageView voiceRecordingIcon) {
    this.rootView = rootView;
    this.voiceRecordingIcon = voiceRecordingIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVoiceRecordingButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the parent, which a merge layout needs.
    inflater.inflate(R.layout.view_voice_recording_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVoiceRecordingButtonBinding bind(@NonNull View rootView) {
    int id;
    // With one view, the block only breaks when the icon is absent.
    missingId: {
      id = R.id.voiceRecordingIcon;
      ImageView voiceRecordingIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordingIcon == null) {
        break missingId;
      }

      return new ViewVoiceRecordingButtonBinding(rootView, voiceRecordingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
