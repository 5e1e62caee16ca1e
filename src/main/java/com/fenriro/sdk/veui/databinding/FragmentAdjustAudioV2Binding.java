/*
 * Binds the fragment_adjust_audio_v2 layout under a ConstraintLayout root, including a
 * TrackCutView and an included actions bar bound through EditV2BottomActionsBinding. bind looks up
 * the views in field order and takes background from the root itself instead of by id. It binds
 * the nested actions bar as soon as that view is found. The private constructor runs only when
 * nothing is missing, so each field of a built binding refers to a view in the tree that was
 * bound.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.veui.R;

public final class FragmentAdjustAudioV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView adjustDurationView;

  @NonNull
  public final LinearLayoutCompat adjustHintContainerView;

  @NonNull
  public final TextView adjustHintView;

  @NonNull
  public final AppCompatTextView adjustStartPositionView;

  /**
   * The same object as getRoot. bind assigns it from the cast root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout background;

  /**
   * A nested binding over the included actions view. Its fields hold the cancel, done and title
   * views.
   */
  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final TrackCutView trackCutView;

  private FragmentAdjustAudioV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView adjustDurationView,
      @NonNull LinearLayoutCompat adjustHintContainerView, @NonNull TextView adjustHintView,
      @NonNull AppCompatTextView adjustStartPositionView, @NonNull ConstraintLayout background,
      @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull RelativeLayout bottomContainer, @NonNull TrackCutView trackCutView) {
    this.rootView = rootView;
    this.adjustDurationView = adjustDurationView;
    this.adjustHintContainerView = adjustHintContainerView;
    this.adjustHintView = adjustHintView;
    this.adjustStartPositionView = adjustStartPositionView;
    this.background = background;
    this.bottomActionsView = bottomActionsView;
    this.bottomContainer = bottomContainer;
    this.trackCutView = trackCutView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdjustAudioV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, then adds the root to parent itself when attachToParent is true.
   * That case needs a non-null parent.
   */
  @NonNull
  public static FragmentAdjustAudioV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_adjust_audio_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. It is cast once to fill background and again when the
   * binding is built.
   */
  @NonNull
  public static FragmentAdjustAudioV2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.adjustDurationView;
      AppCompatTextView adjustDurationView = ViewBindings.findChildViewById(rootView, id);
      if (adjustDurationView == null) {
        break missingId;
      }

      id = R.id.adjustHintContainerView;
      LinearLayoutCompat adjustHintContainerView = ViewBindings.findChildViewById(rootView, id);
      if (adjustHintContainerView == null) {
        break missingId;
      }

      id = R.id.adjustHintView;
      TextView adjustHintView = ViewBindings.findChildViewById(rootView, id);
      if (adjustHintView == null) {
        break missingId;
      }

      id = R.id.adjustStartPositionView;
      AppCompatTextView adjustStartPositionView = ViewBindings.findChildViewById(rootView, id);
      if (adjustStartPositionView == null) {
        break missingId;
      }

      // The cast comes after the first four lookups. If one of those four views is missing, it is
      // reported as a missing id even when the root has the wrong type. Once those four are found,
      // a root of the wrong type fails here with ClassCastException.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.bottomActionsView;
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // Binding the nested view now means a missing cancelView, doneView or titleView throws from
      // EditV2BottomActionsBinding.bind with the inner id, before bottomContainer and trackCutView
      // are checked.
      EditV2BottomActionsBinding binding_bottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.bottomContainer;
      RelativeLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.trackCutView;
      TrackCutView trackCutView = ViewBindings.findChildViewById(rootView, id);
      if (trackCutView == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. background and the first argument are the
      // same ConstraintLayout.
      return new FragmentAdjustAudioV2Binding((ConstraintLayout) rootView, adjustDurationView,
          adjustHintContainerView, adjustHintView, adjustStartPositionView, background,
          binding_bottomActionsView, bottomContainer, trackCutView);
    }
    // Gives the id in its package:id/name form. If both bottomContainer and trackCutView were
    // missing, only bottomContainer is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
