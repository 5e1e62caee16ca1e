/*
 * Holds direct references to the views of the dialog_edit_track layout so that callers can read
 * and change them without repeated lookups. A caller gets an instance from inflate, which inflates
 * the layout and passes the root to bind. A caller with an existing view tree can call bind
 * directly. bind finds every required child by id and calls the private constructor only after all
 * of them are found, so a constructed instance never has a null field. The fields are final and
 * set once, so each instance stays tied to the view tree it was bound to, and inflating again
 * produces new views and a new binding.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView;

public final class DialogEditTrackBinding implements ViewBinding {
  /**
   * The root of the inflated layout. bind casts the view it receives to ConstraintLayout and
   * stores that same object here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView audioDurationTextView;

  @NonNull
  public final TextView audioDurationTitleTextView;

  @NonNull
  public final SeekBar audioFadeInSeekBar;

  @NonNull
  public final TextView audioFadeInTitleView;

  @NonNull
  public final TextView audioFadeInValueView;

  @NonNull
  public final SeekBar audioFadeOutSeekBar;

  @NonNull
  public final TextView audioFadeOutTitleView;

  @NonNull
  public final TextView audioFadeOutValueView;

  @NonNull
  public final TextView audioPositionTextView;

  @NonNull
  public final SeekBar audioVolumeSeekBar;

  @NonNull
  public final ImageView editTrackCloseBtn;

  @NonNull
  public final ImageView editTrackDoneBtn;

  @NonNull
  public final TextView editTrackName;

  @NonNull
  public final TextView editTrackVolumeLabelView;

  @NonNull
  public final TextView editTrackVolumePercentView;

  /**
   * A ConstraintLayout Group. Setting its visibility applies to every view it references, so those
   * views can be shown or hidden together through this one field.
   */
  @NonNull
  public final Group groupOfFades;

  /**
   * A Guideline is a layout helper that draws nothing, but bind still requires it, and a layout
   * without it makes bind throw.
   */
  @NonNull
  public final Guideline midGuideline;

  @NonNull
  public final MediaTrimmerContainerView trimmerView;

  /**
   * Private, so instances come only from bind after all eighteen views have been found. It only
   * stores the references.
   */
  private DialogEditTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView audioDurationTextView, @NonNull TextView audioDurationTitleTextView,
      @NonNull SeekBar audioFadeInSeekBar, @NonNull TextView audioFadeInTitleView,
      @NonNull TextView audioFadeInValueView, @NonNull SeekBar audioFadeOutSeekBar,
      @NonNull TextView audioFadeOutTitleView, @NonNull TextView audioFadeOutValueView,
      @NonNull TextView audioPositionTextView, @NonNull SeekBar audioVolumeSeekBar,
      @NonNull ImageView editTrackCloseBtn, @NonNull ImageView editTrackDoneBtn,
      @NonNull TextView editTrackName, @NonNull TextView editTrackVolumeLabelView,
      @NonNull TextView editTrackVolumePercentView, @NonNull Group groupOfFades,
      @NonNull Guideline midGuideline, @NonNull MediaTrimmerContainerView trimmerView) {
    this.rootView = rootView;
    this.audioDurationTextView = audioDurationTextView;
    this.audioDurationTitleTextView = audioDurationTitleTextView;
    this.audioFadeInSeekBar = audioFadeInSeekBar;
    this.audioFadeInTitleView = audioFadeInTitleView;
    this.audioFadeInValueView = audioFadeInValueView;
    this.audioFadeOutSeekBar = audioFadeOutSeekBar;
    this.audioFadeOutTitleView = audioFadeOutTitleView;
    this.audioFadeOutValueView = audioFadeOutValueView;
    this.audioPositionTextView = audioPositionTextView;
    this.audioVolumeSeekBar = audioVolumeSeekBar;
    this.editTrackCloseBtn = editTrackCloseBtn;
    this.editTrackDoneBtn = editTrackDoneBtn;
    this.editTrackName = editTrackName;
    this.editTrackVolumeLabelView = editTrackVolumeLabelView;
    this.editTrackVolumePercentView = editTrackVolumePercentView;
    this.groupOfFades = groupOfFades;
    this.midGuideline = midGuideline;
    this.trimmerView = trimmerView;
  }

  /**
   * Returns the same ConstraintLayout that bind received. This is the view to add to a window or a
   * parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and its layout attributes have no
   * parent to be resolved against.
   */
  @NonNull
  public static DialogEditTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot set to false, so the parent only supplies layout params, and then
   * adds the root itself when attachToParent is true. In that case parent must be non-null,
   * because addView is called on it directly. Either way the root goes to bind, which throws if
   * any required view is missing.
   */
  @NonNull
  public static DialogEditTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_edit_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view below rootView in a fixed order. It writes each id into id before
   * the lookup, so a break out of the labeled block leaves id naming the view that was not found.
   * rootView must be a ConstraintLayout, because it is cast when the binding is built.
   */
  @NonNull
  public static DialogEditTrackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.audioDurationTextView;
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when no view has the id. The assignment to a typed local casts the result, so a view
      // that has the right id but the wrong class fails with ClassCastException rather than a
      // missing-id error.
      TextView audioDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioDurationTextView == null) {
        break missingId;
      }

      id = R.id.audioDurationTitleTextView;
      TextView audioDurationTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioDurationTitleTextView == null) {
        break missingId;
      }

      id = R.id.audioFadeInSeekBar;
      SeekBar audioFadeInSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (audioFadeInSeekBar == null) {
        break missingId;
      }

      id = R.id.audioFadeInTitleView;
      TextView audioFadeInTitleView = ViewBindings.findChildViewById(rootView, id);
      if (audioFadeInTitleView == null) {
        break missingId;
      }

      id = R.id.audioFadeInValueView;
      TextView audioFadeInValueView = ViewBindings.findChildViewById(rootView, id);
      if (audioFadeInValueView == null) {
        break missingId;
      }

      id = R.id.audioFadeOutSeekBar;
      SeekBar audioFadeOutSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (audioFadeOutSeekBar == null) {
        break missingId;
      }

      id = R.id.audioFadeOutTitleView;
      TextView audioFadeOutTitleView = ViewBindings.findChildViewById(rootView, id);
      if (audioFadeOutTitleView == null) {
        break missingId;
      }

      id = R.id.audioFadeOutValueView;
      TextView audioFadeOutValueView = ViewBindings.findChildViewById(rootView, id);
      if (audioFadeOutValueView == null) {
        break missingId;
      }

      id = R.id.audioPositionTextView;
      TextView audioPositionTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioPositionTextView == null) {
        break missingId;
      }

      id = R.id.audioVolumeSeekBar;
      SeekBar audioVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (audioVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.editTrackCloseBtn;
      ImageView editTrackCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (editTrackCloseBtn == null) {
        break missingId;
      }

      id = R.id.editTrackDoneBtn;
      ImageView editTrackDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (editTrackDoneBtn == null) {
        break missingId;
      }

      id = R.id.editTrackName;
      TextView editTrackName = ViewBindings.findChildViewById(rootView, id);
      if (editTrackName == null) {
        break missingId;
      }

      id = R.id.editTrackVolumeLabelView;
      TextView editTrackVolumeLabelView = ViewBindings.findChildViewById(rootView, id);
      if (editTrackVolumeLabelView == null) {
        break missingId;
      }

      id = R.id.editTrackVolumePercentView;
      TextView editTrackVolumePercentView = ViewBindings.findChildViewById(rootView, id);
      if (editTrackVolumePercentView == null) {
        break missingId;
      }

      id = R.id.groupOfFades;
      Group groupOfFades = ViewBindings.findChildViewById(rootView, id);
      if (groupOfFades == null) {
        break missingId;
      }

      id = R.id.midGuideline;
      Guideline midGuideline = ViewBindings.findChildViewById(rootView, id);
      if (midGuideline == null) {
        break missingId;
      }

      id = R.id.trimmerView;
      MediaTrimmerContainerView trimmerView = ViewBindings.findChildViewById(rootView, id);
      if (trimmerView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if rootView
      // is some other view type.
      return new DialogEditTrackBinding((ConstraintLayout) rootView, audioDurationTextView,
          audioDurationTitleTextView, audioFadeInSeekBar, audioFadeInTitleView,
          audioFadeInValueView, audioFadeOutSeekBar, audioFadeOutTitleView, audioFadeOutValueView,
          audioPositionTextView, audioVolumeSeekBar, editTrackCloseBtn, editTrackDoneBtn,
          editTrackName, editTrackVolumeLabelView, editTrackVolumePercentView, groupOfFades,
          midGuideline, trimmerView);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the message ends in a
    // name such as id/trimmerView rather than a number. Only the first missing view is named: if
    // both editTrackName and trimmerView were missing, the message would name editTrackName,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException even though nothing was dereferenced, so code that
    // handles a missing view has to catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
