/*
 * Holds the two child views of exoplayer_video_surface_view, a paused overlay RelativeLayout and a
 * PlayerView, under a FrameLayout root. inflate creates the views and delegates to bind, which
 * looks up each child in turn and throws as soon as one is absent, naming the last id it tried.
 */
package com.zendedex.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zendedex.spotlight.R;

public final class ExoplayerVideoSurfaceViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout pausedView;

  @NonNull
  public final PlayerView videoSurfaceView;

  private ExoplayerVideoSurfaceViewBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout pausedView, @NonNull PlayerView videoSurfaceView) {
    this.rootView = rootView;
    this.pausedView = pausedView;
    this.videoSurfaceView = videoSurfaceView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoplayerVideoSurfaceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoplayerVideoSurfaceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.exoplayer_video_surface_view, parent, false);
    // Attaching here rather than inside inflate keeps root as the inflated view itself, which bind
    // needs, since inflate with attachment returns the parent instead; a true attachToParent with
    // a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoplayerVideoSurfaceViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.paused_view;
      RelativeLayout pausedView = ViewBindings.findChildViewById(rootView, id);
      if (pausedView == null) {
        break missingId;
      }

      // id is reassigned before each lookup, so after a break it still names the view that was not
      // found; for example, a layout lacking video_surface_view reports that name, not
      // paused_view.
      id = R.id.video_surface_view;
      PlayerView videoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ExoplayerVideoSurfaceViewBinding((FrameLayout) rootView, pausedView,
          videoSurfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
