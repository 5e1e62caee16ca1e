/*
 * Binds the new_view_media_timeline_container layout to typed fields for the timeline area:
 * duration texts, overlay and indicator views, an add-video image and three custom timeline views.
 * Unlike the other bindings, inflate attaches the layout straight into the caller's parent and
 * then binds that parent. getRoot therefore returns the caller's container rather than a view
 * created here. bind resolves fourteen children by id in field order and throws a
 * NullPointerException naming the first one missing, so a returned binding has every field set.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineSingleView;
import com.google.android.material.textview.MaterialTextView;

public final class NewViewMediaTimelineContainerBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; after inflate this is the caller's parent, not a view from
   * the inflated layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View dimmedArea;

  @NonNull
  public final LinearLayout durationsLayout;

  @NonNull
  public final View durationsOverlayView;

  @NonNull
  public final AppCompatImageView timelineAddVideo;

  @NonNull
  public final View timelineContainerBottomTouchLine;

  @NonNull
  public final MaterialTextView timelineContainerCurrentDuration;

  @NonNull
  public final ConstraintLayout timelineContainerParentView;

  @NonNull
  public final View timelineContainerPlayerLine;

  @NonNull
  public final MaterialTextView timelineContainerTotalDuration;

  @NonNull
  public final View timelineEffectContainerBottomIncrementIndicatorView;

  @NonNull
  public final View timelineEffectContainerTopIncrementIndicatorView;

  /**
   * Declared with custom timeline view types, so the views under these ids must be those classes
   * or subclasses. Otherwise the assignment in bind fails with ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final TimelineEffectsContainerView timelineEffectContainerView;

  @NonNull
  public final TimelineSingleView timelineSingleTimelineView;

  @NonNull
  public final TimelineVideoContainerV2View timelineVideoTimelineView;

  private NewViewMediaTimelineContainerBinding(@NonNull View rootView,
      @NonNull View dimmedArea, @NonNull LinearLayout durationsLayout,
      @NonNull View durationsOverlayView, @NonNull AppCompatImageView timelineAddVideo,
      @NonNull View timelineContainerBottomTouchLine,
      @NonNull MaterialTextView timelineContainerCurrentDuration,
      @NonNull ConstraintLayout timelineContainerParentView, @NonNull View timelineContainerPlayerLine,
      @NonNull MaterialTextView timelineContainerTotalDuration,
      @NonNull View timelineEffectContainerBottomIncrementIndicatorView,
      @NonNull View timelineEffectContainerTopIncrementIndicatorView,
      @NonNull TimelineEffectsContainerView timelineEffectContainerView,
      @NonNull TimelineSingleView timelineSingleTimelineView,
      @NonNull TimelineVideoContainerV2View timelineVideoTimelineView) {
    this.rootView = rootView;
    this.dimmedArea = dimmedArea;
    this.durationsLayout = durationsLayout;
    this.durationsOverlayView = durationsOverlayView;
    this.timelineAddVideo = timelineAddVideo;
    this.timelineContainerBottomTouchLine = timelineContainerBottomTouchLine;
    this.timelineContainerCurrentDuration = timelineContainerCurrentDuration;
    this.timelineContainerParentView = timelineContainerParentView;
    this.timelineContainerPlayerLine = timelineContainerPlayerLine;
    this.timelineContainerTotalDuration = timelineContainerTotalDuration;
    this.timelineEffectContainerBottomIncrementIndicatorView = timelineEffectContainerBottomIncrementIndicatorView;
    this.timelineEffectContainerTopIncrementIndicatorView = timelineEffectContainerTopIncrementIndicatorView;
    this.timelineEffectContainerView = timelineEffectContainerView;
    this.timelineSingleTimelineView = timelineSingleTimelineView;
    this.timelineVideoTimelineView = timelineVideoTimelineView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload: there is no detached or optional-parent form, because the
   * layout is always added to parent.
   */
  @NonNull
  public static NewViewMediaTimelineContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check raises a NullPointerException named after the parameter before inflation
    // starts; without a parent there is nothing to attach to or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null, so the layout's
    // content is in parent's hierarchy immediately.
    inflater.inflate(R.layout.new_view_media_timeline_container, parent);
    // Binding parent rather than the inflated result means the lookups cover all of parent's
    // descendants, not only the views added by this call.
    return bind(parent);
  }

  /**
   * bind can also be called directly on a container that already holds this layout's views; it
   * inflates nothing.
   */
  @NonNull
  public static NewViewMediaTimelineContainerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Fourteen lookups run in the order of the fields. If both durationsLayout and
      // timelineAddVideo are absent, the exception names durationsLayout, because the block exits
      // at the second lookup.
      id = R.id.dimmedArea;
      View dimmedArea = ViewBindings.findChildViewById(rootView, id);
      if (dimmedArea == null) {
        break missingId;
      }

      id = R.id.durationsLayout;
      LinearLayout durationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (durationsLayout == null) {
        break missingId;
      }

      id = R.id.durationsOverlayView;
      View durationsOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (durationsOverlayView == null) {
        break missingId;
      }

      id = R.id.timelineAddVideo;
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

      // This ConstraintLayout is found by id below the root, so it is a descendant and not the
      // root itself.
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

      id = R.id.timelineEffectContainerTopIncrementIndicatorView;
      View timelineEffectContainerTopIncrementIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectContainerTopIncrementIndicatorView == null) {
        break missingId;
      }

      id = R.id.timelineEffectContainerView;
      TimelineEffectsContainerView timelineEffectContainerView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectContainerView == null) {
        break missingId;
      }

      id = R.id.timelineSingleTimelineView;
      TimelineSingleView timelineSingleTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (timelineSingleTimelineView == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all fourteen children were found.
      id = R.id.timelineVideoTimelineView;
      TimelineVideoContainerV2View timelineVideoTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (timelineVideoTimelineView == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View type is accepted as the root.
      return new NewViewMediaTimelineContainerBinding(rootView, dimmedArea, durationsLayout,
          durationsOverlayView, timelineAddVideo, timelineContainerBottomTouchLine,
          timelineContainerCurrentDuration, timelineContainerParentView,
          timelineContainerPlayerLine, timelineContainerTotalDuration,
          timelineEffectContainerBottomIncrementIndicatorView,
          timelineEffectContainerTopIncrementIndicatorView, timelineEffectContainerView,
          timelineSingleTimelineView, timelineVideoTimelineView);
    }
    // Converts the failing id to its full resource name; a missing timelineVideoTimelineView, for
    // instance, yields a message ending in that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
