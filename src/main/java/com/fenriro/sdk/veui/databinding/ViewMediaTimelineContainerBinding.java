/*
 * Binds the media timeline container layout, whose views are inflated straight into a
 * caller-supplied parent, to fourteen child views. These are one AppCompatImageView, two
 * MaterialTextViews, a ConstraintLayout, six plain Views and four timeline widget views. inflate
 * requires a non-null parent, lets the inflater attach the layout's views to it and hands the
 * parent to bind. bind looks up the children in field order and keeps the root typed as a plain
 * View, so it casts nothing and accepts any parent class. A missing child ends in a
 * NullPointerException naming its id.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineSingleView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.VideoVolumeView;
import com.google.android.material.textview.MaterialTextView;

public final class ViewMediaTimelineContainerBinding implements ViewBinding {
  /**
   * The parent given to inflate, or whatever view bind was called with; it is not a view created
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView timelineAddVideo;

  /**
   * Fields typed as plain View accept whatever class carries the id, since the lookup narrows only
   * to View.
   */
  @NonNull
  public final View timelineContainerBottomTouchLine;

  @NonNull
  public final MaterialTextView timelineContainerCurrentDuration;

  /**
   * A ConstraintLayout found beneath rootView; it is a separate view from the root, which is the
   * caller's parent.
   */
  @NonNull
  public final ConstraintLayout timelineContainerParentView;

  @NonNull
  public final View timelineContainerPlayerLine;

  @NonNull
  public final MaterialTextView timelineContainerTotalDuration;

  @NonNull
  public final View timelineEffectContainerBottomIncrementIndicatorView;

  @NonNull
  public final View timelineEffectContainerBottomShadowView;

  @NonNull
  public final View timelineEffectContainerTopIncrementIndicatorView;

  @NonNull
  public final View timelineEffectContainerTopShadowView;

  @NonNull
  public final TimelineEffectsContainerView timelineEffectContainerView;

  @NonNull
  public final TimelineSingleView timelineSingleTimelineView;

  @NonNull
  public final TimelineVideoContainerView timelineVideoTimelineView;

  @NonNull
  public final VideoVolumeView videoVolumeView;

  private ViewMediaTimelineContainerBinding(@NonNull View rootView,
      @NonNull AppCompatImageView timelineAddVideo,
      @NonNull View timelineContainerBottomTouchLine,
      @NonNull MaterialTextView timelineContainerCurrentDuration,
      @NonNull ConstraintLayout timelineContainerParentView,
      @NonNull View timelineContainerPlayerLine,
      @NonNull MaterialTextView timelineContainerTotalDuration,
      @NonNull View timelineEffectContainerBottomIncrementIndicatorView,
      @NonNull View timelineEffectContainerBottomShadowView,
      @NonNull View timelineEffectContainerTopIncrementIndicatorView,
      @NonNull View timelineEffectContainerTopShadowView,
      @NonNull TimelineEffectsContainerView timelineEffectContainerView,
      @NonNull TimelineSingleView timelineSingleTimelineView,
      @NonNull TimelineVideoContainerView timelineVideoTimelineView,
      @NonNull VideoVolumeView videoVolumeView) {
    this.rootView = rootView;
    this.timelineAddVideo = timelineAddVideo;
    this.timelineContainerBottomTouchLine = timelineContainerBottomTouchLine;
    this.timelineContainerCurrentDuration = timelineContainerCurrentDuration;
    this.timelineContainerParentView = timelineContainerParentView;
    this.timelineContainerPlayerLine = timelineContainerPlayerLine;
    this.timelineContainerTotalDuration = timelineContainerTotalDuration;
    this.timelineEffectContainerBottomIncrementIndicatorView = timelineEffectContainerBottomIncrementIndicatorView;
    this.timelineEffectContainerBottomShadowView = timelineEffectContainerBottomShadowView;
    this.timelineEffectContainerTopIncrementIndicatorView = timelineEffectContainerTopIncrementIndicatorView;
    this.timelineEffectContainerTopShadowView = timelineEffectContainerTopShadowView;
    this.timelineEffectContainerView = timelineEffectContainerView;
    this.timelineSingleTimelineView = timelineSingleTimelineView;
    this.timelineVideoTimelineView = timelineVideoTimelineView;
    this.videoVolumeView = videoVolumeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No attach flag is offered: with a non-null root the two-argument LayoutInflater.inflate always
   * attaches, so the layout's views always end up inside parent.
   */
  @NonNull
  public static ViewMediaTimelineContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws an NPE with the message parent before any inflation, because
    // @NonNull is not enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is ignored; bind works from parent, which now holds the layout's views,
    // and getRoot later returns that same parent.
    inflater.inflate(R.layout.view_media_timeline_container, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMediaTimelineContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Fourteen lookups follow in field order, and id is overwritten before each, so at a break
      // it names the child just found missing.
      id = R.id.timelineAddVideo;
      // findChildViewById is generic, so if the view under this id is not an AppCompatImageView
      // the assignment throws ClassCastException instead of reaching the missing-view message.
      AppCompatImageView timelineAddVideo = ViewBindings.findChildViewById(rootView, id);
      if (timelineAddVideo == null) {
        break missingId;
      }

      id = R.id.timelineContainerBottomTouchLine;
      View timelineContainerBottomTouchLine = ViewBindings.findChildViewById(rootView, id);
      if (timelineContainerBottomTouchLine == null) {
        break missingId;
      }

      id = R.id.timelineContainerCurrentDuration;
      MaterialTextView timelineContainerCurrentDuration = ViewBindings.findChildViewById(rootView, id);
      if (timelineContainerCurrentDuration == null) {
        break missingId;
      }

      id = R.id.timelineContainerParentView;
      ConstraintLayout timelineContainerParentView = ViewBindings.findChildViewById(rootView, id);
      if (timelineContainerParentView == null) {
        break missingId;
      }

      id = R.id.timelineContainerPlayerLine;
      View timelineContainerPlayerLine = ViewBindings.findChildViewById(rootView, id);
      if (timelineContainerPlayerLine == null) {
        break missingId;
      }

      id = R.id.timelineContainerTotalDuration;
      MaterialTextView timelineContainerTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (timelineContainerTotalDuration == null) {
        break missingId;
      }

      id = R.id.timelineEffectContainerBottomIncrementIndicatorView;
      View timelineEffectContainerBottomIncrementIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectContainerBottomIncrementIndicatorView == null) {
        break missingId;
      }

      id = R.id.timelineEffectContainerBottomShadowView;
      View timelineEffectContainerBottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectContainerBottomShadowView == null) {
        break missingId;
      }

      id = R.id.timelineEffectContainerTopIncrementIndicatorView;
      View timelineEffectContainerTopIncrementIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectContainerTopIncrementIndicatorView == null) {
        break missingId;
      }

      id = R.id.timelineEffectContainerTopShadowView;
      View timelineEffectContainerTopShadowView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectContainerTopShadowView == null) {
        break missingId;
      }

      id = R.id.timelineEffectContainerView;
      // The three timeline widgets and the volume view are found last; a missing one is reported
      // only if all earlier lookups passed.
      TimelineEffectsContainerView timelineEffectContainerView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectContainerView == null) {
        break missingId;
      }

      id = R.id.timelineSingleTimelineView;
      TimelineSingleView timelineSingleTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (timelineSingleTimelineView == null) {
        break missingId;
      }

      id = R.id.timelineVideoTimelineView;
      TimelineVideoContainerView timelineVideoTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (timelineVideoTimelineView == null) {
        break missingId;
      }

      id = R.id.videoVolumeView;
      VideoVolumeView videoVolumeView = ViewBindings.findChildViewById(rootView, id);
      if (videoVolumeView == null) {
        break missingId;
      }

      // rootView is passed without a cast, unlike the bindings whose root is a specific widget
      // class.
      return new ViewMediaTimelineContainerBinding(rootView, timelineAddVideo,
          timelineContainerBottomTouchLine, timelineContainerCurrentDuration,
          timelineContainerParentView, timelineContainerPlayerLine, timelineContainerTotalDuration,
          timelineEffectContainerBottomIncrementIndicatorView,
          timelineEffectContainerBottomShadowView, timelineEffectContainerTopIncrementIndicatorView,
          timelineEffectContainerTopShadowView, timelineEffectContainerView,
          timelineSingleTimelineView, timelineVideoTimelineView, videoVolumeView);
    }
    // Example: if every lookup up to timelineEffectContainerView succeeds and that one returns
    // null, id is R.id.timelineEffectContainerView and the message ends with its
    // id/timelineEffectContainerView name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
