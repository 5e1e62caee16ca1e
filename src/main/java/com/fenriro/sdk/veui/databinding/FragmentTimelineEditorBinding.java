/*
 * Holds typed references to the views of the fragment_timeline_editor layout, so callers reach
 * them without repeated lookups. Both inflate overloads build the view tree and pass its root to
 * bind. Callers that already have a tree can call bind directly. bind looks up each required child
 * by id in a fixed order, checks each result for null, and hands them all to the private
 * constructor. Every reference is therefore set once in the constructor and never reassigned, and
 * getRoot returns the top CoordinatorLayout, which is also the object stored in
 * effectEditorParentView.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.PlaybackControllerView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;

public final class FragmentTimelineEditorBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot with its concrete CoordinatorLayout type rather
   * than plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Barrier bottomControlsBarrier;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout effectEditorParentView;

  @NonNull
  public final PlaybackControllerView playbackView;

  @NonNull
  public final FrameLayout timelineEffectEditorActionButtonsContainer;

  @NonNull
  public final RecyclerView timelineEffectEditorActionButtonsRecyclerView;

  @NonNull
  public final BoardView timelineEffectEditorBoardView;

  @NonNull
  public final ConstraintLayout timelineEffectEditorParentView;

  @NonNull
  public final FrameLayout timelineEffectEditorSurfaceParentView;

  @NonNull
  public final SurfaceView timelineEffectEditorSurfaceView;

  @NonNull
  public final FrameLayout timelineEffectEditorVideoTimelineParentView;

  @NonNull
  public final TimelineContainerView timelineEffectEditorVideoTimelineView;

  @NonNull
  public final VoiceRecordingButton timelineEffectEditorVoiceRecordingBtn;

  @NonNull
  public final FrameLayout timelineEffectEditorVoiceRecordingContainer;

  @NonNull
  public final TextView voiceRecordingControllerUndoButton;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so each argument is
   * non-null; it just stores them.
   */
  private FragmentTimelineEditorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Barrier bottomControlsBarrier, @NonNull CoordinatorLayout effectEditorParentView,
      @NonNull PlaybackControllerView playbackView,
      @NonNull FrameLayout timelineEffectEditorActionButtonsContainer,
      @NonNull RecyclerView timelineEffectEditorActionButtonsRecyclerView,
      @NonNull BoardView timelineEffectEditorBoardView,
      @NonNull ConstraintLayout timelineEffectEditorParentView,
      @NonNull FrameLayout timelineEffectEditorSurfaceParentView,
      @NonNull SurfaceView timelineEffectEditorSurfaceView,
      @NonNull FrameLayout timelineEffectEditorVideoTimelineParentView,
      @NonNull TimelineContainerView timelineEffectEditorVideoTimelineView,
      @NonNull VoiceRecordingButton timelineEffectEditorVoiceRecordingBtn,
      @NonNull FrameLayout timelineEffectEditorVoiceRecordingContainer,
      @NonNull TextView voiceRecordingControllerUndoButton) {
    this.rootView = rootView;
    this.bottomControlsBarrier = bottomControlsBarrier;
    this.effectEditorParentView = effectEditorParentView;
    this.playbackView = playbackView;
    this.timelineEffectEditorActionButtonsContainer = timelineEffectEditorActionButtonsContainer;
    this.timelineEffectEditorActionButtonsRecyclerView = timelineEffectEditorActionButtonsRecyclerView;
    this.timelineEffectEditorBoardView = timelineEffectEditorBoardView;
    this.timelineEffectEditorParentView = timelineEffectEditorParentView;
    this.timelineEffectEditorSurfaceParentView = timelineEffectEditorSurfaceParentView;
    this.timelineEffectEditorSurfaceView = timelineEffectEditorSurfaceView;
    this.timelineEffectEditorVideoTimelineParentView = timelineEffectEditorVideoTimelineParentView;
    this.timelineEffectEditorVideoTimelineView = timelineEffectEditorVideoTimelineView;
    this.timelineEffectEditorVoiceRecordingBtn = timelineEffectEditorVoiceRecordingBtn;
    this.timelineEffectEditorVoiceRecordingContainer = timelineEffectEditorVoiceRecordingContainer;
    this.voiceRecordingControllerUndoButton = voiceRecordingControllerUndoButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout attributes from the XML
   * are not resolved against any container; use the three-argument form when a parent is known.
   */
  @NonNull
  public static FragmentTimelineEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimelineEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params for the
    // root from that parent, while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_timeline_editor, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the lookups in a fixed order inside the labeled block missingId. The first absent view
   * breaks out of the block, skipping the return, and id still holds that view's resource id for
   * the error message.
   */
  @NonNull
  public static FragmentTimelineEditorBinding bind(@NonNull View rootView) {
    int id;
    // The label and the String declared after the block share a name without clashing, since Java
    // keeps labels and local variables in separate namespaces.
    missingId: {
      id = R.id.bottomControlsBarrier;
      Barrier bottomControlsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsBarrier == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up. A root that is not a CoordinatorLayout
      // fails here with ClassCastException instead of the missing-view error, and only after the
      // barrier lookup has passed.
      CoordinatorLayout effectEditorParentView = (CoordinatorLayout) rootView;

      // Example: if the barrier was found but playbackView is absent, the following check breaks
      // with id equal to R.id.playbackView, and the exception names that id.
      id = R.id.playbackView;
      PlaybackControllerView playbackView = ViewBindings.findChildViewById(rootView, id);
      if (playbackView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorActionButtonsContainer;
      FrameLayout timelineEffectEditorActionButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorActionButtonsContainer == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorActionButtonsRecyclerView;
      RecyclerView timelineEffectEditorActionButtonsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorActionButtonsRecyclerView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorBoardView;
      BoardView timelineEffectEditorBoardView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorBoardView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorParentView;
      ConstraintLayout timelineEffectEditorParentView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorParentView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorSurfaceParentView;
      FrameLayout timelineEffectEditorSurfaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorSurfaceParentView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorSurfaceView;
      SurfaceView timelineEffectEditorSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorSurfaceView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorVideoTimelineParentView;
      FrameLayout timelineEffectEditorVideoTimelineParentView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorVideoTimelineParentView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorVideoTimelineView;
      TimelineContainerView timelineEffectEditorVideoTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorVideoTimelineView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorVoiceRecordingBtn;
      VoiceRecordingButton timelineEffectEditorVoiceRecordingBtn = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorVoiceRecordingBtn == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorVoiceRecordingContainer;
      FrameLayout timelineEffectEditorVoiceRecordingContainer = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorVoiceRecordingContainer == null) {
        break missingId;
      }

      id = R.id.voiceRecordingControllerUndoButton;
      TextView voiceRecordingControllerUndoButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordingControllerUndoButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; rootView is cast a second time for the
      // root field, so root and effectEditorParentView hold the same object.
      return new FragmentTimelineEditorBinding((CoordinatorLayout) rootView, bottomControlsBarrier,
          effectEditorParentView, playbackView, timelineEffectEditorActionButtonsContainer,
          timelineEffectEditorActionButtonsRecyclerView, timelineEffectEditorBoardView,
          timelineEffectEditorParentView, timelineEffectEditorSurfaceParentView,
          timelineEffectEditorSurfaceView, timelineEffectEditorVideoTimelineParentView,
          timelineEffectEditorVideoTimelineView, timelineEffectEditorVoiceRecordingBtn,
          timelineEffectEditorVoiceRecordingContainer, voiceRecordingControllerUndoButton);
    }
    // id is the last value assigned before the break; getResourceName turns it into the full
    // package:type/entry name, and throws Resources.NotFoundException instead if these resources
    // do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
