/*
 * Holds typed references to the views of the fragment_video_preview_v2 layout. The inflate
 * overloads build the tree and pass its root to bind. bind finds eight required children by id in
 * a fixed order and hands them, plus the root, to the private constructor. If any child is absent,
 * bind throws with that child's id, so a binding it returns has every field set.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.BoardView;

public final class FragmentVideoPreviewV2Binding implements ViewBinding {
  /**
   * Top of the inflated tree; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatButton editButton;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final AppCompatSeekBar playbackSeekbar;

  @NonNull
  public final AppCompatTextView playbackTextView;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final BoardView timelineEffectEditorBoardView;

  /**
   * Same object as rootView: bind takes it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout videoPreviewParentView;

  private FragmentVideoPreviewV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatButton editButton,
      @NonNull AppCompatButton nextButton, @NonNull AppCompatImageButton playButton,
      @NonNull AppCompatSeekBar playbackSeekbar, @NonNull AppCompatTextView playbackTextView,
      @NonNull SurfaceView surfaceView, @NonNull BoardView timelineEffectEditorBoardView,
      @NonNull ConstraintLayout videoPreviewParentView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.editButton = editButton;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.playbackSeekbar = playbackSeekbar;
    this.playbackTextView = playbackTextView;
    this.surfaceView = surfaceView;
    this.timelineEffectEditorBoardView = timelineEffectEditorBoardView;
    this.videoPreviewParentView = videoPreviewParentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPreviewV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPreviewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root while attachToRoot stays false. Attachment,
    // if requested, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_preview_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id before searching, so when a check breaks out of the missingId block,
   * the thrown message names the first missing view. For instance, a tree lacking only surfaceView
   * fails after six successful lookups and reports R.id.surfaceView.
   */
  @NonNull
  public static FragmentVideoPreviewV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      AppCompatButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playbackSeekbar;
      AppCompatSeekBar playbackSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playbackSeekbar == null) {
        break missingId;
      }

      id = R.id.playbackTextView;
      AppCompatTextView playbackTextView = ViewBindings.findChildViewById(rootView, id);
      if (playbackTextView == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.timelineEffectEditorBoardView;
      BoardView timelineEffectEditorBoardView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectEditorBoardView == null) {
        break missingId;
      }

      // The root cast comes after all lookups here, so a root that is not a ConstraintLayout
      // passes the missing-view checks and then fails with ClassCastException.
      ConstraintLayout videoPreviewParentView = (ConstraintLayout) rootView;

      return new FragmentVideoPreviewV2Binding((ConstraintLayout) rootView, backButton, editButton,
          nextButton, playButton, playbackSeekbar, playbackTextView, surfaceView,
          timelineEffectEditorBoardView, videoPreviewParentView);
    }
    // Reached only through a break; id is the failed lookup's id, resolved to its full resource
    // name for the message, and getResourceName throws Resources.NotFoundException if it cannot
    // resolve it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
