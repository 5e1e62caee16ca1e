/*
 * Holds typed references to the views of the editor overlay layout, so callers can reach them
 * through final fields instead of repeated id lookups. Instances come only from bind. It looks up
 * each required id under a root view, stops at the first id that is absent, and throws a
 * NullPointerException that names that id's resource. inflate inflates the layout into a given
 * parent and then binds against that parent, so the parent becomes the root. The config viewer is
 * found as a plain view and wrapped in its own binding class before the constructor runs.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.PlaybackControllerView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.EditorActionsView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;

/**
 * Implements ViewBinding so generic code can call getRoot. Every field is final and set once by
 * the private constructor. Only bind calls that constructor, after every lookup has returned
 * non-null, so no public reference here can be null once an instance exists.
 */
public final class ViewEditorOverlayBinding implements ViewBinding {
  /**
   * Holds the view that was passed to bind. When the binding comes from inflate, this is the
   * caller's parent container, not a view created by the inflation.
   */
  @NonNull
  private final View rootView;

  /**
   * Each field's declared type must match the view class the layout uses for that id. bind assigns
   * the found view to this type, and a mismatch fails with a ClassCastException at that assignment
   * rather than with the missing-view message.
   */
  @NonNull
  public final RecyclerView autoCutMusicList;

  @NonNull
  public final TextView autoCutTrackArtist;

  @NonNull
  public final AppCompatImageView autoCutTrackCover;

  @NonNull
  public final TrackCutView autoCutTrackCutView;

  @NonNull
  public final TextView autoCutTrackName;

  @NonNull
  public final ImageView cameraOverlayMusicDeleteBtn;

  /**
   * Typed as plain View, so bind accepts any view class under this id, but only View methods are
   * available on it without a cast. The same holds for the other View-typed fields such as
   * dividerAdjust and the background views.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerAdjust;

  @NonNull
  public final EditorActionsView editorActionsView;

  @NonNull
  public final TextView editorApplyEffectHint;

  @NonNull
  public final ImageView editorAutoCutAdjustSoundApplyBtn;

  @NonNull
  public final View editorAutoCutAdjustSoundBackground;

  @NonNull
  public final ImageView editorAutoCutAdjustSoundCloseBtn;

  @NonNull
  public final ConstraintLayout editorAutoCutAdjustSoundParentView;

  @NonNull
  public final ImageView editorAutoCutMusicApplyBtn;

  @NonNull
  public final ImageView editorAutoCutMusicCloseBtn;

  @NonNull
  public final ConstraintLayout editorAutoCutMusicParentView;

  @NonNull
  public final ConstraintLayout editorAutoCutMusicVolumeParentView;

  @NonNull
  public final ImageView editorAutoCutVolumeApplyBtn;

  @NonNull
  public final ImageView editorAutoCutVolumeCloseBtn;

  @NonNull
  public final AppCompatImageView editorBackView;

  @NonNull
  public final BoardView editorBoardView;

  @NonNull
  public final AppCompatImageView editorBottomFadeGradient;

  @NonNull
  public final TextView editorColorEffectsLabel;

  @NonNull
  public final LinearLayout editorColorEffectsParentView;

  @NonNull
  public final RecyclerView editorColorEffectsRv;

  @NonNull
  public final TextView editorEffectUndoBtn;

  @NonNull
  public final PlaybackControllerView editorEffectsPlaybackView;

  @NonNull
  public final View editorMusicBackground;

  @NonNull
  public final View editorMusicVolumeBackground;

  @NonNull
  public final ImageView editorMusicVolumeBtn;

  @NonNull
  public final TitledImageView editorOverlayMusicTopBtn;

  @NonNull
  public final View editorOverlayMusicTopBtnBackground;

  @NonNull
  public final FrameLayout editorSurfaceParentView;

  @NonNull
  public final SurfaceView editorSurfaceView;

  @NonNull
  public final TimeLineEditorView editorTimeLineView;

  @NonNull
  public final AppCompatImageView editorTopFadeGradient;

  @NonNull
  public final TitledImageView editorTrimBtn;

  @NonNull
  public final ConstraintLayout editorVisualAndTimeEffectsParentView;

  @NonNull
  public final RecyclerView editorVisualAndTimeEffectsRv;

  @NonNull
  public final WaitDialogView editorWaitDialog;

  @NonNull
  public final AppCompatSeekBar externalVideoVolumeSeekBar;

  @NonNull
  public final TextView externalVideoVolumeTitle;

  @NonNull
  public final TextView externalVideoVolumeValue;

  @NonNull
  public final LinearLayoutCompat lutIntensityContainer;

  @NonNull
  public final AppCompatSeekBar lutIntensitySeekBar;

  @NonNull
  public final TextView lutIntensityValue;

  @NonNull
  public final ImageView recommendedSoundSearchBtn;

  @NonNull
  public final AppCompatSeekBar recordedVideoVolumeSeekBar;

  @NonNull
  public final TextView recordedVideoVolumeTitle;

  @NonNull
  public final TextView recordedVideoVolumeValue;

  @NonNull
  public final AppCompatTextView timeStart;

  @NonNull
  public final AppCompatTextView trackDuration;

  /**
   * This field is a nested binding rather than a view. Its own fields give access to the config
   * viewer's children, and its root is the view found under the viewEditorConfigViewer id.
   */
  @NonNull
  public final ViewEditorConfigViewerBinding viewEditorConfigViewer;

  /**
   * Private, so bind is the only way to get an instance. Many parameters share a type, such as the
   * several ImageView, TextView and AppCompatSeekBar ones. If two of them were swapped here or in
   * bind's call, the code would still compile but the fields would hold the wrong views.
   */
  private ViewEditorOverlayBinding(@NonNull View rootView,
      @NonNull RecyclerView autoCutMusicList, @NonNull TextView autoCutTrackArtist,
      @NonNull AppCompatImageView autoCutTrackCover, @NonNull TrackCutView autoCutTrackCutView,
      @NonNull TextView autoCutTrackName, @NonNull ImageView cameraOverlayMusicDeleteBtn,
      @NonNull View divider, @NonNull View dividerAdjust,
      @NonNull EditorActionsView editorActionsView, @NonNull TextView editorApplyEffectHint,
      @NonNull ImageView editorAutoCutAdjustSoundApplyBtn,
      @NonNull View editorAutoCutAdjustSoundBackground,
      @NonNull ImageView editorAutoCutAdjustSoundCloseBtn,
      @NonNull ConstraintLayout editorAutoCutAdjustSoundParentView,
      @NonNull ImageView editorAutoCutMusicApplyBtn, @NonNull ImageView editorAutoCutMusicCloseBtn,
      @NonNull ConstraintLayout editorAutoCutMusicParentView,
      @NonNull ConstraintLayout editorAutoCutMusicVolumeParentView,
      @NonNull ImageView editorAutoCutVolumeApplyBtn, @NonNull ImageView editorAutoCutVolumeCloseBtn,
      @NonNull AppCompatImageView editorBackView, @NonNull BoardView editorBoardView,
      @NonNull AppCompatImageView editorBottomFadeGradient,
      @NonNull TextView editorColorEffectsLabel,
      @NonNull LinearLayout editorColorEffectsParentView,
      @NonNull RecyclerView editorColorEffectsRv, @NonNull TextView editorEffectUndoBtn,
      @NonNull PlaybackControllerView editorEffectsPlaybackView,
      @NonNull View editorMusicBackground, @NonNull View editorMusicVolumeBackground,
      @NonNull ImageView editorMusicVolumeBtn, @NonNull TitledImageView editorOverlayMusicTopBtn,
      @NonNull View editorOverlayMusicTopBtnBackground,
      @NonNull FrameLayout editorSurfaceParentView, @NonNull SurfaceView editorSurfaceView,
      @NonNull TimeLineEditorView editorTimeLineView,
      @NonNull AppCompatImageView editorTopFadeGradient, @NonNull TitledImageView editorTrimBtn,
      @NonNull ConstraintLayout editorVisualAndTimeEffectsParentView,
      @NonNull RecyclerView editorVisualAndTimeEffectsRv,
      @NonNull WaitDialogView editorWaitDialog, @NonNull AppCompatSeekBar externalVideoVolumeSeekBar,
      @NonNull TextView externalVideoVolumeTitle, @NonNull TextView externalVideoVolumeValue,
      @NonNull LinearLayoutCompat lutIntensityContainer,
      @NonNull AppCompatSeekBar lutIntensitySeekBar, @NonNull TextView lutIntensityValue,
      @NonNull ImageView recommendedSoundSearchBtn,
      @NonNull AppCompatSeekBar recordedVideoVolumeSeekBar,
      @NonNull TextView recordedVideoVolumeTitle, @NonNull TextView recordedVideoVolumeValue,
      @NonNull AppCompatTextView timeStart, @NonNull AppCompatTextView trackDuration,
      @NonNull ViewEditorConfigViewerBinding viewEditorConfigViewer) {
    // Plain assignments with no checks of their own. Non-null values rest entirely on bind's null
    // test after each lookup.
    this.rootView = rootView;
    this.autoCutMusicList = autoCutMusicList;
    this.autoCutTrackArtist = autoCutTrackArtist;
    this.autoCutTrackCover = autoCutTrackCover;
    this.autoCutTrackCutView = autoCutTrackCutView;
    this.autoCutTrackName = autoCutTrackName;
    this.cameraOverlayMusicDeleteBtn = cameraOverlayMusicDeleteBtn;
    this.divider = divider;
    this.dividerAdjust = dividerAdjust;
    this.editorActionsView = editorActionsView;
    this.editorApplyEffectHint = editorApplyEffectHint;
    this.editorAutoCutAdjustSoundApplyBtn = editorAutoCutAdjustSoundApplyBtn;
    this.editorAutoCutAdjustSoundBackground = editorAutoCutAdjustSoundBackground;
    this.editorAutoCutAdjustSoundCloseBtn = editorAutoCutAdjustSoundCloseBtn;
    this.editorAutoCutAdjustSoundParentView = editorAutoCutAdjustSoundParentView;
    this.editorAutoCutMusicApplyBtn = editorAutoCutMusicApplyBtn;
    this.editorAutoCutMusicCloseBtn = editorAutoCutMusicCloseBtn;
    this.editorAutoCutMusicParentView = editorAutoCutMusicParentView;
    this.editorAutoCutMusicVolumeParentView = editorAutoCutMusicVolumeParentView;
    this.editorAutoCutVolumeApplyBtn = editorAutoCutVolumeApplyBtn;
    this.editorAutoCutVolumeCloseBtn = editorAutoCutVolumeCloseBtn;
    this.editorBackView = editorBackView;
    this.editorBoardView = editorBoardView;
    this.editorBottomFadeGradient = editorBottomFadeGradient;
    this.editorColorEffectsLabel = editorColorEffectsLabel;
    this.editorColorEffectsParentView = editorColorEffectsParentView;
    this.editorColorEffectsRv = editorColorEffectsRv;
    this.editorEffectUndoBtn = editorEffectUndoBtn;
    this.editorEffectsPlaybackView = editorEffectsPlaybackView;
    this.editorMusicBackground = editorMusicBackground;
    this.editorMusicVolumeBackground = editorMusicVolumeBackground;
    this.editorMusicVolumeBtn = editorMusicVolumeBtn;
    this.editorOverlayMusicTopBtn = editorOverlayMusicTopBtn;
    this.editorOverlayMusicTopBtnBackground = editorOverlayMusicTopBtnBackground;
    this.editorSurfaceParentView = editorSurfaceParentView;
    this.editorSurfaceView = editorSurfaceView;
    this.editorTimeLineView = editorTimeLineView;
    this.editorTopFadeGradient = editorTopFadeGradient;
    this.editorTrimBtn = editorTrimBtn;
    this.editorVisualAndTimeEffectsParentView = editorVisualAndTimeEffectsParentView;
    this.editorVisualAndTimeEffectsRv = editorVisualAndTimeEffectsRv;
    this.editorWaitDialog = editorWaitDialog;
    this.externalVideoVolumeSeekBar = externalVideoVolumeSeekBar;
    this.externalVideoVolumeTitle = externalVideoVolumeTitle;
    this.externalVideoVolumeValue = externalVideoVolumeValue;
    this.lutIntensityContainer = lutIntensityContainer;
    this.lutIntensitySeekBar = lutIntensitySeekBar;
    this.lutIntensityValue = lutIntensityValue;
    this.recommendedSoundSearchBtn = recommendedSoundSearchBtn;
    this.recordedVideoVolumeSeekBar = recordedVideoVolumeSeekBar;
    this.recordedVideoVolumeTitle = recordedVideoVolumeTitle;
    this.recordedVideoVolumeValue = recordedVideoVolumeValue;
    this.timeStart = timeStart;
    this.trackDuration = trackDuration;
    this.viewEditorConfigViewer = viewEditorConfigViewer;
  }

  /**
   * Returns the stored root unchanged. For a binding made by inflate, this is the parent the
   * caller passed in, so any operation on getRoot() acts on that whole container and not only on
   * the overlay's views.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Takes a required parent and no attach flag, so the overlay is always added to a parent here. A
   * caller that needs the views detached has to inflate the layout itself and call bind on the
   * result.
   */
  @NonNull
  public static ViewEditorOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time. This explicit check makes a null parent fail here with
    // the message "parent" before the inflater is touched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument LayoutInflater.inflate attaches the new views to
    // that parent. Its return value is ignored because the lookups start from parent anyway.
    inflater.inflate(R.layout.view_editor_overlay, parent);
    // Binding from parent means the lookups search all of parent's descendants, not only the views
    // just inflated. Any other child of parent that carries one of these ids is part of the same
    // search.
    return bind(parent);
  }

  /**
   * Does not inflate anything. It works on a tree that already exists, such as the parent after
   * inflate or a view inflated elsewhere from the same layout.
   */
  @NonNull
  public static ViewEditorOverlayBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed. The error path after the block reads that value.
    int id;
    // Each lookup that returns null breaks out of this block. Success returns from inside it, so
    // control reaches the code after the block only when a view was missing.
    missingId: {
      // id is set before each lookup so the error can name the right view. If autoCutTrackArtist
      // were absent, id would last have been set to R.id.autoCutTrackArtist, and the exception
      // would name that resource. A new lookup added without first setting id would report the
      // previous view's name instead.
      id = R.id.autoCutMusicList;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when nothing
      // carries the id. It is generic, so the cast to RecyclerView happens at this assignment and
      // depends on the declared local type.
      RecyclerView autoCutMusicList = ViewBindings.findChildViewById(rootView, id);
      if (autoCutMusicList == null) {
        break missingId;
      }

      // Lookups run strictly in the order written. When several ids are missing, only the first
      // one in this sequence is reported, and the later ones are never looked up.
      id = R.id.autoCutTrackArtist;
      TextView autoCutTrackArtist = ViewBindings.findChildViewById(rootView, id);
      if (autoCutTrackArtist == null) {
        break missingId;
      }

      id = R.id.autoCutTrackCover;
      AppCompatImageView autoCutTrackCover = ViewBindings.findChildViewById(rootView, id);
      if (autoCutTrackCover == null) {
        break missingId;
      }

      id = R.id.autoCutTrackCutView;
      TrackCutView autoCutTrackCutView = ViewBindings.findChildViewById(rootView, id);
      if (autoCutTrackCutView == null) {
        break missingId;
      }

      id = R.id.autoCutTrackName;
      TextView autoCutTrackName = ViewBindings.findChildViewById(rootView, id);
      if (autoCutTrackName == null) {
        break missingId;
      }

      id = R.id.cameraOverlayMusicDeleteBtn;
      ImageView cameraOverlayMusicDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayMusicDeleteBtn == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerAdjust;
      View dividerAdjust = ViewBindings.findChildViewById(rootView, id);
      if (dividerAdjust == null) {
        break missingId;
      }

      id = R.id.editorActionsView;
      // EditorActionsView is a custom class, so the layout must declare exactly this class, or a
      // subclass, under this id for the implicit cast to succeed.
      EditorActionsView editorActionsView = ViewBindings.findChildViewById(rootView, id);
      if (editorActionsView == null) {
        break missingId;
      }

      id = R.id.editorApplyEffectHint;
      TextView editorApplyEffectHint = ViewBindings.findChildViewById(rootView, id);
      if (editorApplyEffectHint == null) {
        break missingId;
      }

      id = R.id.editorAutoCutAdjustSoundApplyBtn;
      ImageView editorAutoCutAdjustSoundApplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutAdjustSoundApplyBtn == null) {
        break missingId;
      }

      id = R.id.editorAutoCutAdjustSoundBackground;
      View editorAutoCutAdjustSoundBackground = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutAdjustSoundBackground == null) {
        break missingId;
      }

      id = R.id.editorAutoCutAdjustSoundCloseBtn;
      ImageView editorAutoCutAdjustSoundCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutAdjustSoundCloseBtn == null) {
        break missingId;
      }

      id = R.id.editorAutoCutAdjustSoundParentView;
      // The ConstraintLayout type means only a ConstraintLayout, or a subclass, under this id
      // passes. A plain container with the same id would throw ClassCastException here, not the
      // missing-view error.
      ConstraintLayout editorAutoCutAdjustSoundParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutAdjustSoundParentView == null) {
        break missingId;
      }

      id = R.id.editorAutoCutMusicApplyBtn;
      ImageView editorAutoCutMusicApplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutMusicApplyBtn == null) {
        break missingId;
      }

      id = R.id.editorAutoCutMusicCloseBtn;
      ImageView editorAutoCutMusicCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutMusicCloseBtn == null) {
        break missingId;
      }

      id = R.id.editorAutoCutMusicParentView;
      ConstraintLayout editorAutoCutMusicParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutMusicParentView == null) {
        break missingId;
      }

      id = R.id.editorAutoCutMusicVolumeParentView;
      ConstraintLayout editorAutoCutMusicVolumeParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutMusicVolumeParentView == null) {
        break missingId;
      }

      id = R.id.editorAutoCutVolumeApplyBtn;
      ImageView editorAutoCutVolumeApplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutVolumeApplyBtn == null) {
        break missingId;
      }

      id = R.id.editorAutoCutVolumeCloseBtn;
      ImageView editorAutoCutVolumeCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoCutVolumeCloseBtn == null) {
        break missingId;
      }

      id = R.id.editorBackView;
      AppCompatImageView editorBackView = ViewBindings.findChildViewById(rootView, id);
      if (editorBackView == null) {
        break missingId;
      }

      id = R.id.editorBoardView;
      // Found by the same search from rootView as the other views. Nothing here checks where
      // BoardView sits in the hierarchy, only that it exists under this id with a compatible
      // class.
      BoardView editorBoardView = ViewBindings.findChildViewById(rootView, id);
      if (editorBoardView == null) {
        break missingId;
      }

      id = R.id.editorBottomFadeGradient;
      AppCompatImageView editorBottomFadeGradient = ViewBindings.findChildViewById(rootView, id);
      if (editorBottomFadeGradient == null) {
        break missingId;
      }

      id = R.id.editorColorEffectsLabel;
      TextView editorColorEffectsLabel = ViewBindings.findChildViewById(rootView, id);
      if (editorColorEffectsLabel == null) {
        break missingId;
      }

      id = R.id.editorColorEffectsParentView;
      LinearLayout editorColorEffectsParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorColorEffectsParentView == null) {
        break missingId;
      }

      id = R.id.editorColorEffectsRv;
      RecyclerView editorColorEffectsRv = ViewBindings.findChildViewById(rootView, id);
      if (editorColorEffectsRv == null) {
        break missingId;
      }

      id = R.id.editorEffectUndoBtn;
      TextView editorEffectUndoBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorEffectUndoBtn == null) {
        break missingId;
      }

      id = R.id.editorEffectsPlaybackView;
      PlaybackControllerView editorEffectsPlaybackView = ViewBindings.findChildViewById(rootView, id);
      if (editorEffectsPlaybackView == null) {
        break missingId;
      }

      id = R.id.editorMusicBackground;
      View editorMusicBackground = ViewBindings.findChildViewById(rootView, id);
      if (editorMusicBackground == null) {
        break missingId;
      }

      id = R.id.editorMusicVolumeBackground;
      View editorMusicVolumeBackground = ViewBindings.findChildViewById(rootView, id);
      if (editorMusicVolumeBackground == null) {
        break missingId;
      }

      id = R.id.editorMusicVolumeBtn;
      ImageView editorMusicVolumeBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorMusicVolumeBtn == null) {
        break missingId;
      }

      id = R.id.editorOverlayMusicTopBtn;
      TitledImageView editorOverlayMusicTopBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorOverlayMusicTopBtn == null) {
        break missingId;
      }

      id = R.id.editorOverlayMusicTopBtnBackground;
      View editorOverlayMusicTopBtnBackground = ViewBindings.findChildViewById(rootView, id);
      if (editorOverlayMusicTopBtnBackground == null) {
        break missingId;
      }

      id = R.id.editorSurfaceParentView;
      // The surface container and the SurfaceView are both searched from rootView, not from each
      // other. A successful bind proves both ids exist under the root, but not that the surface
      // lies inside this FrameLayout.
      FrameLayout editorSurfaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorSurfaceParentView == null) {
        break missingId;
      }

      id = R.id.editorSurfaceView;
      // Only the reference is taken. The binding neither adds a SurfaceHolder callback nor touches
      // the surface, so surface lifecycle handling stays with whoever uses the field.
      SurfaceView editorSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (editorSurfaceView == null) {
        break missingId;
      }

      id = R.id.editorTimeLineView;
      TimeLineEditorView editorTimeLineView = ViewBindings.findChildViewById(rootView, id);
      if (editorTimeLineView == null) {
        break missingId;
      }

      id = R.id.editorTopFadeGradient;
      AppCompatImageView editorTopFadeGradient = ViewBindings.findChildViewById(rootView, id);
      if (editorTopFadeGradient == null) {
        break missingId;
      }

      id = R.id.editorTrimBtn;
      TitledImageView editorTrimBtn = ViewBindings.findChildViewById(rootView, id);
      if (editorTrimBtn == null) {
        break missingId;
      }

      id = R.id.editorVisualAndTimeEffectsParentView;
      ConstraintLayout editorVisualAndTimeEffectsParentView = ViewBindings.findChildViewById(rootView, id);
      if (editorVisualAndTimeEffectsParentView == null) {
        break missingId;
      }

      id = R.id.editorVisualAndTimeEffectsRv;
      // As with the other lists, the RecyclerView is returned without an adapter or layout manager
      // being set here. Callers must configure it before it shows any items.
      RecyclerView editorVisualAndTimeEffectsRv = ViewBindings.findChildViewById(rootView, id);
      if (editorVisualAndTimeEffectsRv == null) {
        break missingId;
      }

      id = R.id.editorWaitDialog;
      // WaitDialogView is bound like any other child view. Its visibility is whatever the layout
      // declares until a caller changes it.
      WaitDialogView editorWaitDialog = ViewBindings.findChildViewById(rootView, id);
      if (editorWaitDialog == null) {
        break missingId;
      }

      id = R.id.externalVideoVolumeSeekBar;
      AppCompatSeekBar externalVideoVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (externalVideoVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.externalVideoVolumeTitle;
      TextView externalVideoVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (externalVideoVolumeTitle == null) {
        break missingId;
      }

      id = R.id.externalVideoVolumeValue;
      TextView externalVideoVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (externalVideoVolumeValue == null) {
        break missingId;
      }

      id = R.id.lutIntensityContainer;
      LinearLayoutCompat lutIntensityContainer = ViewBindings.findChildViewById(rootView, id);
      if (lutIntensityContainer == null) {
        break missingId;
      }

      id = R.id.lutIntensitySeekBar;
      // The seek bar's range, progress and listeners are not set by this class. Reading or
      // changing them is left to callers after bind returns.
      AppCompatSeekBar lutIntensitySeekBar = ViewBindings.findChildViewById(rootView, id);
      if (lutIntensitySeekBar == null) {
        break missingId;
      }

      id = R.id.lutIntensityValue;
      TextView lutIntensityValue = ViewBindings.findChildViewById(rootView, id);
      if (lutIntensityValue == null) {
        break missingId;
      }

      id = R.id.recommendedSoundSearchBtn;
      ImageView recommendedSoundSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundSearchBtn == null) {
        break missingId;
      }

      id = R.id.recordedVideoVolumeSeekBar;
      // This lookup is independent of the external video volume bar above. Both seek bars must be
      // present, and each must be an AppCompatSeekBar or a subclass, or bind fails.
      AppCompatSeekBar recordedVideoVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (recordedVideoVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.recordedVideoVolumeTitle;
      TextView recordedVideoVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordedVideoVolumeTitle == null) {
        break missingId;
      }

      id = R.id.recordedVideoVolumeValue;
      TextView recordedVideoVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (recordedVideoVolumeValue == null) {
        break missingId;
      }

      id = R.id.timeStart;
      // This view and trackDuration are typed as AppCompatTextView, unlike the plain TextView
      // fields. The layout must therefore provide AppCompat text views under these two ids for the
      // casts to succeed.
      AppCompatTextView timeStart = ViewBindings.findChildViewById(rootView, id);
      if (timeStart == null) {
        break missingId;
      }

      id = R.id.trackDuration;
      AppCompatTextView trackDuration = ViewBindings.findChildViewById(rootView, id);
      if (trackDuration == null) {
        break missingId;
      }

      id = R.id.viewEditorConfigViewer;
      // Looked up as a plain View because the binding class below is the only one that needs its
      // concrete type. Any view class under this id passes this step.
      View viewEditorConfigViewer = ViewBindings.findChildViewById(rootView, id);
      if (viewEditorConfigViewer == null) {
        break missingId;
      }
      // Runs only after all of this class's own lookups have succeeded. Anything this call throws
      // propagates unchanged, so it is never reported through the missing-view message at the end
      // of this method.
      ViewEditorConfigViewerBinding binding_viewEditorConfigViewer = ViewEditorConfigViewerBinding.bind(viewEditorConfigViewer);

      // Arguments must follow the constructor's parameter order exactly. The config viewer is
      // passed as its binding object, not as the raw view found above.
      return new ViewEditorOverlayBinding(rootView, autoCutMusicList, autoCutTrackArtist,
          autoCutTrackCover, autoCutTrackCutView, autoCutTrackName, cameraOverlayMusicDeleteBtn,
          divider, dividerAdjust, editorActionsView, editorApplyEffectHint,
          editorAutoCutAdjustSoundApplyBtn, editorAutoCutAdjustSoundBackground,
          editorAutoCutAdjustSoundCloseBtn, editorAutoCutAdjustSoundParentView,
          editorAutoCutMusicApplyBtn, editorAutoCutMusicCloseBtn, editorAutoCutMusicParentView,
          editorAutoCutMusicVolumeParentView, editorAutoCutVolumeApplyBtn,
          editorAutoCutVolumeCloseBtn, editorBackView, editorBoardView, editorBottomFadeGradient,
          editorColorEffectsLabel, editorColorEffectsParentView, editorColorEffectsRv,
          editorEffectUndoBtn, editorEffectsPlaybackView, editorMusicBackground,
          editorMusicVolumeBackground, editorMusicVolumeBtn, editorOverlayMusicTopBtn,
          editorOverlayMusicTopBtnBackground, editorSurfaceParentView, editorSurfaceView,
          editorTimeLineView, editorTopFadeGradient, editorTrimBtn,
          editorVisualAndTimeEffectsParentView, editorVisualAndTimeEffectsRv, editorWaitDialog,
          externalVideoVolumeSeekBar, externalVideoVolumeTitle, externalVideoVolumeValue,
          lutIntensityContainer, lutIntensitySeekBar, lutIntensityValue, recommendedSoundSearchBtn,
          recordedVideoVolumeSeekBar, recordedVideoVolumeTitle, recordedVideoVolumeValue, timeStart,
          trackDuration, binding_viewEditorConfigViewer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name so
    // the message identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // The whole bind call fails here, so a binding with some of its views unset is never returned.
    // Callers see a NullPointerException whose message ends with the missing resource's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
