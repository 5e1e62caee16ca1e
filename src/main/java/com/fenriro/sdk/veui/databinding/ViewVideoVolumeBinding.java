/*
 * Binds the icon and text of the video volume layout, which has no root of its own. inflate merges
 * the layout's children straight into the given parent, and bind then searches for them inside
 * that parent. The binding's root is therefore the parent view passed in, not an inflated view.
 * bind returns the binding only when both ids are found and otherwise throws, naming the first
 * missing one.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

/**
 * Binding for view_video_volume, a merge layout whose icon and text go straight into the video volume view.
 */
public final class ViewVideoVolumeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView videoVolumeIconView;

  @NonNull
  public final TextView videoVolumeTextView;

  private ViewVideoVolumeBinding(@NonNull View rootView, @NonNull ImageView videoVolumeIconView, @NonNull TextView videoVolumeTextView) {
    this.rootView = rootView;
    this.videoVolumeIconView = videoVolumeIconView;
    this.videoVolumeTextView = videoVolumeTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoVolumeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent must be given, since merged children need a container to land in; a null one
    // throws before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_video_volume, parent);
    // The parent, now holding the merged children, serves as the root.
    return bind(parent);
  }

  @NonNull
  public static ViewVideoVolumeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.videoVolumeIconView;
      ImageView videoVolumeIconView = ViewBindings.findChildViewById(rootView, id);
      if (videoVolumeIconView == null) {
        break missingId;
      }

      id = R.id.videoVolumeTextView;
      TextView videoVolumeTextView = ViewBindings.findChildViewById(rootView, id);
      if (videoVolumeTextView == null) {
        break missingId;
      }

      return new ViewVideoVolumeBinding(rootView, videoVolumeIconView, videoVolumeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
