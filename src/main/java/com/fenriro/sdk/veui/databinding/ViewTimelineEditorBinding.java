/*
 * Wraps the timeline editor pieces (an effects view, a seek bar and a thumbnails view) in one
 * typed holder. inflate adds view_timeline_editor into the given parent and binds on that parent;
 * bind checks the three ids in order and throws if any is absent.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView;
import com.fenriro.sdk.veui.ui.widget.TimelineEffectsView;

public final class ViewTimelineEditorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TimelineEffectsView timelineEffectsView;

  @NonNull
  public final AppCompatSeekBar timelineSeekBar;

  @NonNull
  public final ThumbnailsView timelineThumbNailsView;

  private ViewTimelineEditorBinding(@NonNull View rootView,
      @NonNull TimelineEffectsView timelineEffectsView,
      @NonNull AppCompatSeekBar timelineSeekBar,
      @NonNull ThumbnailsView timelineThumbNailsView) {
    this.rootView = rootView;
    this.timelineEffectsView = timelineEffectsView;
    this.timelineSeekBar = timelineSeekBar;
    this.timelineThumbNailsView = timelineThumbNailsView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimelineEditorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent, which is why bind searches parent rather than a returned view.
    inflater.inflate(R.layout.view_timeline_editor, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTimelineEditorBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id the exception names when several are missing. If both the
    // seek bar and the thumbnails view are absent, the message names timelineSeekBar because it is
    // checked first.
    missingId: {
      id = R.id.timelineEffectsView;
      TimelineEffectsView timelineEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectsView == null) {
        break missingId;
      }

      id = R.id.timelineSeekBar;
      AppCompatSeekBar timelineSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (timelineSeekBar == null) {
        break missingId;
      }

      id = R.id.timelineThumbNailsView;
      ThumbnailsView timelineThumbNailsView = ViewBindings.findChildViewById(rootView, id);
      if (timelineThumbNailsView == null) {
        break missingId;
      }

      return new ViewTimelineEditorBinding(rootView, timelineEffectsView, timelineSeekBar,
          timelineThumbNailsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
