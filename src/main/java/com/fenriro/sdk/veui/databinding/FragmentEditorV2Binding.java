/*
 * Holds direct references to the views of the fragment_editor_v2 layout, so callers can use them
 * without repeated id lookups. A caller either inflates the layout through one of the inflate
 * overloads, which end in bind, or passes an already inflated root straight to bind. bind searches
 * under the root for each required id in turn and throws at the first one it cannot find.
 * Otherwise it hands every found view to the private constructor. The view under the topContainer
 * id is wrapped in its own ViewV2TopContainerBinding, and the root itself doubles as
 * videoEditingParentView, so it must be a ConstraintLayout.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;
import com.fenriro.sdk.veui.ui.widget.BoardView;

/**
 * Only bind creates instances, since the constructor is private, and bind builds one only after
 * every lookup has succeeded, so each public field is non-null and fixed for the life of the
 * binding. A binding belongs to the single view tree passed to bind, and a new tree needs a new
 * instance.
 */
public final class FragmentEditorV2Binding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it, and
   * videoEditingParentView refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView audioActionsRecyclerView;

  /**
   * A ConstraintLayout Group is a helper that refers to other views by id rather than containing
   * them, unlike the container fields here.
   */
  @NonNull
  public final Group baseEditTextGroup;

  @NonNull
  public final RecyclerView captionsRecyclerView;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final View editTextBackground;

  @NonNull
  public final NestedScrollView editTextContainer;

  @NonNull
  public final Group editTextGroup;

  @NonNull
  public final AutoSizeEditText editTextView;

  @NonNull
  public final EditorV2TextActionsView editorTextActionsView;

  @NonNull
  public final TimelineContainerV2View editorTimelineView;

  @NonNull
  public final RecyclerView effectTypesRecyclerView;

  @NonNull
  public final ImageButton effectsBack;

  @NonNull
  public final RecyclerView effectsRecyclerView;

  @NonNull
  public final RecyclerView pixelationRecyclerView;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final AppCompatImageButton previewButton;

  @NonNull
  public final ImageView redoView;

  @NonNull
  public final FrameLayout redoViewContainer;

  @NonNull
  public final RecyclerView stickersRecyclerView;

  @NonNull
  public final RoundedConstraintLayout surfaceContainer;

  @NonNull
  public final RecyclerView textColorsRecyclerView;

  @NonNull
  public final RecyclerView textEffectsRecyclerView;

  @NonNull
  public final RecyclerView textTypefacesRecyclerView;

  @NonNull
  public final View timelineDimmedArea;

  @NonNull
  public final BoardView timelineEffectsBoardView;

  /**
   * Unlike the other fields this holds a nested binding, not a view: it is built by calling
   * ViewV2TopContainerBinding.bind on the view found under the topContainer id.
   */
  @NonNull
  public final ViewV2TopContainerBinding topContainer;

  @NonNull
  public final RecyclerView trimmerActionsRecyclerView;

  @NonNull
  public final ImageView undoView;

  @NonNull
  public final FrameLayout undoViewContainer;

  /**
   * Not looked up by id: bind assigns the root view itself, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout videoEditingParentView;

  @NonNull
  public final SurfaceView videoSurfaceView;

  @NonNull
  public final RecyclerView voiceActionsRecyclerView;

  @NonNull
  public final AppCompatImageButton voiceRecordButton;

  /**
   * Stores each argument unchanged, with parameters in field order, and bind passes them in
   * exactly that order. Many parameters share the type RecyclerView, so a transposed argument
   * would still compile and bind the wrong list to a field.
   */
  private FragmentEditorV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView audioActionsRecyclerView, @NonNull Group baseEditTextGroup,
      @NonNull RecyclerView captionsRecyclerView, @NonNull TextView doneButton,
      @NonNull View editTextBackground, @NonNull NestedScrollView editTextContainer,
      @NonNull Group editTextGroup, @NonNull AutoSizeEditText editTextView,
      @NonNull EditorV2TextActionsView editorTextActionsView,
      @NonNull TimelineContainerV2View editorTimelineView,
      @NonNull RecyclerView effectTypesRecyclerView, @NonNull ImageButton effectsBack,
      @NonNull RecyclerView effectsRecyclerView, @NonNull RecyclerView pixelationRecyclerView,
      @NonNull AppCompatImageButton playButton, @NonNull AppCompatImageButton previewButton,
      @NonNull ImageView redoView, @NonNull FrameLayout redoViewContainer,
      @NonNull RecyclerView stickersRecyclerView, @NonNull RoundedConstraintLayout surfaceContainer,
      @NonNull RecyclerView textColorsRecyclerView,
      @NonNull RecyclerView textEffectsRecyclerView,
      @NonNull RecyclerView textTypefacesRecyclerView, @NonNull View timelineDimmedArea,
      @NonNull BoardView timelineEffectsBoardView, @NonNull ViewV2TopContainerBinding topContainer,
      @NonNull RecyclerView trimmerActionsRecyclerView, @NonNull ImageView undoView,
      @NonNull FrameLayout undoViewContainer,
      @NonNull ConstraintLayout videoEditingParentView, @NonNull SurfaceView videoSurfaceView,
      @NonNull RecyclerView voiceActionsRecyclerView,
      @NonNull AppCompatImageButton voiceRecordButton) {
    this.rootView = rootView;
    this.audioActionsRecyclerView = audioActionsRecyclerView;
    this.baseEditTextGroup = baseEditTextGroup;
    this.captionsRecyclerView = captionsRecyclerView;
    this.doneButton = doneButton;
    this.editTextBackground = editTextBackground;
    this.editTextContainer = editTextContainer;
    this.editTextGroup = editTextGroup;
    this.editTextView = editTextView;
    this.editorTextActionsView = editorTextActionsView;
    this.editorTimelineView = editorTimelineView;
    this.effectTypesRecyclerView = effectTypesRecyclerView;
    this.effectsBack = effectsBack;
    this.effectsRecyclerView = effectsRecyclerView;
    this.pixelationRecyclerView = pixelationRecyclerView;
    this.playButton = playButton;
    this.previewButton = previewButton;
    this.redoView = redoView;
    this.redoViewContainer = redoViewContainer;
    this.stickersRecyclerView = stickersRecyclerView;
    this.surfaceContainer = surfaceContainer;
    this.textColorsRecyclerView = textColorsRecyclerView;
    this.textEffectsRecyclerView = textEffectsRecyclerView;
    this.textTypefacesRecyclerView = textTypefacesRecyclerView;
    this.timelineDimmedArea = timelineDimmedArea;
    this.timelineEffectsBoardView = timelineEffectsBoardView;
    this.topContainer = topContainer;
    this.trimmerActionsRecyclerView = trimmerActionsRecyclerView;
    this.undoView = undoView;
    this.undoViewContainer = undoViewContainer;
    this.videoEditingParentView = videoEditingParentView;
    this.videoSurfaceView = videoSurfaceView;
    this.voiceActionsRecyclerView = voiceActionsRecyclerView;
    this.voiceRecordButton = voiceRecordButton;
  }

  /**
   * Returns the same view bind received, cast to ConstraintLayout once during bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes of the root element have no parent to turn
   * them into layout params, and nothing is attached.
   */
  @NonNull
  public static FragmentEditorV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root, which bind
    // expects; with true it would return parent instead. Passing parent still lets the inflater
    // build layout params for the root without adding it.
    View root = inflater.inflate(R.layout.fragment_editor_v2, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the same root whether or not it was attached, so the resulting binding does
    // not depend on attachToParent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout or an equivalent tree. A root that is not a
   * ConstraintLayout fails with ClassCastException, but only once the lookups before
   * videoEditingParentView have succeeded.
   */
  @NonNull
  public static FragmentEditorV2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The return at the end of this block is its only normal exit. Every failed lookup leaves by
    // break with id still holding the id just tried. Lookups run in field order, so when several
    // views are absent only the first in that order is reported.
    missingId: {
      // findChildViewById searches the views under rootView, and its result is cast to the
      // declared type at the assignment. A view of another class under this id would throw
      // ClassCastException rather than the missing-view error.
      id = R.id.audioActionsRecyclerView;
      RecyclerView audioActionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (audioActionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.baseEditTextGroup;
      Group baseEditTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (baseEditTextGroup == null) {
        break missingId;
      }

      id = R.id.captionsRecyclerView;
      RecyclerView captionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (captionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.doneButton;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.editTextBackground;
      View editTextBackground = ViewBindings.findChildViewById(rootView, id);
      if (editTextBackground == null) {
        break missingId;
      }

      id = R.id.editTextContainer;
      NestedScrollView editTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
        break missingId;
      }

      id = R.id.editTextGroup;
      Group editTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (editTextGroup == null) {
        break missingId;
      }

      id = R.id.editTextView;
      AutoSizeEditText editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.editorTextActionsView;
      EditorV2TextActionsView editorTextActionsView = ViewBindings.findChildViewById(rootView, id);
      if (editorTextActionsView == null) {
        break missingId;
      }

      id = R.id.editorTimelineView;
      TimelineContainerV2View editorTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (editorTimelineView == null) {
        break missingId;
      }

      id = R.id.effectTypesRecyclerView;
      RecyclerView effectTypesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (effectTypesRecyclerView == null) {
        break missingId;
      }

      id = R.id.effectsBack;
      ImageButton effectsBack = ViewBindings.findChildViewById(rootView, id);
      if (effectsBack == null) {
        break missingId;
      }

      id = R.id.effectsRecyclerView;
      RecyclerView effectsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (effectsRecyclerView == null) {
        break missingId;
      }

      id = R.id.pixelationRecyclerView;
      RecyclerView pixelationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pixelationRecyclerView == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.previewButton;
      AppCompatImageButton previewButton = ViewBindings.findChildViewById(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      id = R.id.redoView;
      ImageView redoView = ViewBindings.findChildViewById(rootView, id);
      if (redoView == null) {
        break missingId;
      }

      id = R.id.redoViewContainer;
      FrameLayout redoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (redoViewContainer == null) {
        break missingId;
      }

      id = R.id.stickersRecyclerView;
      RecyclerView stickersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stickersRecyclerView == null) {
        break missingId;
      }

      id = R.id.surfaceContainer;
      RoundedConstraintLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.textColorsRecyclerView;
      RecyclerView textColorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (textColorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.textEffectsRecyclerView;
      RecyclerView textEffectsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (textEffectsRecyclerView == null) {
        break missingId;
      }

      id = R.id.textTypefacesRecyclerView;
      RecyclerView textTypefacesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (textTypefacesRecyclerView == null) {
        break missingId;
      }

      id = R.id.timelineDimmedArea;
      View timelineDimmedArea = ViewBindings.findChildViewById(rootView, id);
      if (timelineDimmedArea == null) {
        break missingId;
      }

      id = R.id.timelineEffectsBoardView;
      BoardView timelineEffectsBoardView = ViewBindings.findChildViewById(rootView, id);
      if (timelineEffectsBoardView == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Any exception thrown by ViewV2TopContainerBinding.bind propagates from here instead of
      // going through the missingId break. The nested binding is built before the remaining
      // lookups, so it is discarded if one of them fails.
      ViewV2TopContainerBinding binding_topContainer = ViewV2TopContainerBinding.bind(topContainer);

      id = R.id.trimmerActionsRecyclerView;
      RecyclerView trimmerActionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trimmerActionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.undoView;
      ImageView undoView = ViewBindings.findChildViewById(rootView, id);
      if (undoView == null) {
        break missingId;
      }

      id = R.id.undoViewContainer;
      FrameLayout undoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (undoViewContainer == null) {
        break missingId;
      }

      // The root is cast rather than searched for. id is left at its previous value because no
      // lookup happens at this step.
      ConstraintLayout videoEditingParentView = (ConstraintLayout) rootView;

      id = R.id.videoSurfaceView;
      SurfaceView videoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceView == null) {
        break missingId;
      }

      id = R.id.voiceActionsRecyclerView;
      RecyclerView voiceActionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (voiceActionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.voiceRecordButton;
      AppCompatImageButton voiceRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordButton == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is cast again for rootView, so rootView
      // and videoEditingParentView end up as the same object.
      return new FragmentEditorV2Binding((ConstraintLayout) rootView, audioActionsRecyclerView,
          baseEditTextGroup, captionsRecyclerView, doneButton, editTextBackground, editTextContainer,
          editTextGroup, editTextView, editorTextActionsView, editorTimelineView,
          effectTypesRecyclerView, effectsBack, effectsRecyclerView, pixelationRecyclerView,
          playButton, previewButton, redoView, redoViewContainer, stickersRecyclerView,
          surfaceContainer, textColorsRecyclerView, textEffectsRecyclerView,
          textTypefacesRecyclerView, timelineDimmedArea, timelineEffectsBoardView,
          binding_topContainer, trimmerActionsRecyclerView, undoView, undoViewContainer,
          videoEditingParentView, videoSurfaceView, voiceActionsRecyclerView, voiceRecordButton);
    }
    // Turns the numeric id into its full resource name for the message. For example, if
    // audioActionsRecyclerView, baseEditTextGroup and captionsRecyclerView are found but
    // doneButton is not, id holds R.id.doneButton and the message ends with a name of the form
    // package:id/doneButton.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries only this message text; the numeric id itself is not attached to it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
