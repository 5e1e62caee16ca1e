/*
 * Exposes the views of a recommended sound track adjust panel as typed fields: a nested actions
 * binding, artist, name, title, duration and start-time text views, a TrackCutView, a divider and
 * an image. inflate builds the layout and calls bind. bind looks up nine children in field order
 * and either returns an instance holding all of them or throws a NullPointerException naming the
 * first absent ID. The root is typed as ConstraintLayout and has no separate background field.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.veui.R;

public final class ViewAiClippingRecommendedSoundAdjustTrackBinding implements ViewBinding {
  /**
   * Cast to ConstraintLayout only when the instance is built, after every lookup has passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding created from the view found under the bottomActionsView ID, giving typed access
   * to that included subtree.
   */
  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final TextView recommendedSoundAdjustTrackArtistView;

  @NonNull
  public final TrackCutView recommendedSoundAdjustTrackCutView;

  /**
   * Typed as plain View, so bind checks only that some view carries this ID, whatever its class.
   */
  @NonNull
  public final View recommendedSoundAdjustTrackDividerView;

  /**
   * Declared as AppCompatTextView rather than TextView. Assigning the found view fails with
   * ClassCastException if the view under this ID is not an AppCompatTextView.
   */
  @NonNull
  public final AppCompatTextView recommendedSoundAdjustTrackDurationView;

  /**
   * Same rule as the AppCompat text fields: the view under this ID must be an AppCompatImageView
   * for the assignment in bind to pass.
   */
  @NonNull
  public final AppCompatImageView recommendedSoundAdjustTrackImageView;

  @NonNull
  public final TextView recommendedSoundAdjustTrackNameView;

  @NonNull
  public final AppCompatTextView recommendedSoundAdjustTrackStartTimeView;

  @NonNull
  public final TextView recommendedSoundAdjustTrackTitleView;

  /**
   * Private, so bind is the only path to an instance, and every argument has been found by the
   * time it is called.
   */
  private ViewAiClippingRecommendedSoundAdjustTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull TextView recommendedSoundAdjustTrackArtistView,
      @NonNull TrackCutView recommendedSoundAdjustTrackCutView,
      @NonNull View recommendedSoundAdjustTrackDividerView,
      @NonNull AppCompatTextView recommendedSoundAdjustTrackDurationView,
      @NonNull AppCompatImageView recommendedSoundAdjustTrackImageView,
      @NonNull TextView recommendedSoundAdjustTrackNameView,
      @NonNull AppCompatTextView recommendedSoundAdjustTrackStartTimeView,
      @NonNull TextView recommendedSoundAdjustTrackTitleView) {
    this.rootView = rootView;
    this.bottomActionsView = bottomActionsView;
    this.recommendedSoundAdjustTrackArtistView = recommendedSoundAdjustTrackArtistView;
    this.recommendedSoundAdjustTrackCutView = recommendedSoundAdjustTrackCutView;
    this.recommendedSoundAdjustTrackDividerView = recommendedSoundAdjustTrackDividerView;
    this.recommendedSoundAdjustTrackDurationView = recommendedSoundAdjustTrackDurationView;
    this.recommendedSoundAdjustTrackImageView = recommendedSoundAdjustTrackImageView;
    this.recommendedSoundAdjustTrackNameView = recommendedSoundAdjustTrackNameView;
    this.recommendedSoundAdjustTrackStartTimeView = recommendedSoundAdjustTrackStartTimeView;
    this.recommendedSoundAdjustTrackTitleView = recommendedSoundAdjustTrackTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form: no parent, so no parent layout params and no attachment.
   */
  @NonNull
  public static ViewAiClippingRecommendedSoundAdjustTrackBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater, which always gets false. Attachment
   * happens through addView when attachToParent is true, and that needs a non-null parent.
   */
  @NonNull
  public static ViewAiClippingRecommendedSoundAdjustTrackBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ai_clipping_recommended_sound_adjust_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the frame-rooted bindings, nothing is cast before the lookups. A root of the wrong
   * class is therefore reported only after all nine IDs resolve, by a ClassCastException at the
   * constructor call below.
   */
  @NonNull
  public static ViewAiClippingRecommendedSoundAdjustTrackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomActionsView;
      // findChildViewById searches the root's descendants, so the root's own ID cannot satisfy
      // this or any later lookup.
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // The nested binding is created before the other eight lookups. If one of them then fails,
      // the nested binding is discarded along with the other locals.
      EditV2BottomActionsBinding bindBottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.recommendedSoundAdjustTrackArtistView;
      TextView recommendedSoundAdjustTrackArtistView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackArtistView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundAdjustTrackCutView;
      TrackCutView recommendedSoundAdjustTrackCutView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackCutView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundAdjustTrackDividerView;
      View recommendedSoundAdjustTrackDividerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackDividerView == null) {
        break missingId;
      }

      // The order of these checks decides which ID is reported when several are absent. For
      // example, with both the duration and the image view missing, the duration view's ID is
      // named.
      id = R.id.recommendedSoundAdjustTrackDurationView;
      AppCompatTextView recommendedSoundAdjustTrackDurationView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackDurationView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundAdjustTrackImageView;
      AppCompatImageView recommendedSoundAdjustTrackImageView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackImageView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundAdjustTrackNameView;
      TextView recommendedSoundAdjustTrackNameView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackNameView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundAdjustTrackStartTimeView;
      AppCompatTextView recommendedSoundAdjustTrackStartTimeView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackStartTimeView == null) {
        break missingId;
      }

      // Final check. With all nine found, control reaches the return below.
      id = R.id.recommendedSoundAdjustTrackTitleView;
      TextView recommendedSoundAdjustTrackTitleView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackTitleView == null) {
        break missingId;
      }

      // The root cast happens here, so getRoot returns the same view that bind received.
      return new ViewAiClippingRecommendedSoundAdjustTrackBinding((ConstraintLayout) rootView,
          bindBottomActionsView, recommendedSoundAdjustTrackArtistView,
          recommendedSoundAdjustTrackCutView, recommendedSoundAdjustTrackDividerView,
          recommendedSoundAdjustTrackDurationView, recommendedSoundAdjustTrackImageView,
          recommendedSoundAdjustTrackNameView, recommendedSoundAdjustTrackStartTimeView,
          recommendedSoundAdjustTrackTitleView);
    }
    // Reached only via break. For example, if the artist view is missing, id still holds
    // recommendedSoundAdjustTrackArtistView's ID, and that ID's resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
