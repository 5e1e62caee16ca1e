/*
 * Binds the view_ai_clipping_recommended_sound_volume layout: two AppCompatSeekBars, four
 * TextViews and a nested layout exposed through its own binding object rather than as a raw View.
 * Both inflate overloads feed bind, which looks up each child by id in the order the constructor
 * takes them and throws NullPointerException naming the first missing one. The nested layout is
 * bound by calling EditV2BottomActionsBinding.bind on the view found under R.id.bottomActionsView,
 * so this binding holds a second binding for that part of the tree.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.R;

public final class ViewAiClippingRecommendedSoundVolumeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the nested layout's views; its root is the view found under R.id.bottomActionsView.
   */
  @NonNull
  public final EditV2BottomActionsBinding bottomActionsView;

  @NonNull
  public final AppCompatSeekBar recommendedSoundVolumeExternalSeekBar;

  @NonNull
  public final TextView recommendedSoundVolumeExternalTitleView;

  @NonNull
  public final TextView recommendedSoundVolumeExternalValueView;

  @NonNull
  public final AppCompatSeekBar recommendedSoundVolumeSeekBar;

  @NonNull
  public final TextView recommendedSoundVolumeValueView;

  @NonNull
  public final TextView recommendedSoundVolumeVolumeTitleView;

  private ViewAiClippingRecommendedSoundVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditV2BottomActionsBinding bottomActionsView,
      @NonNull AppCompatSeekBar recommendedSoundVolumeExternalSeekBar,
      @NonNull TextView recommendedSoundVolumeExternalTitleView,
      @NonNull TextView recommendedSoundVolumeExternalValueView,
      @NonNull AppCompatSeekBar recommendedSoundVolumeSeekBar,
      @NonNull TextView recommendedSoundVolumeValueView,
      @NonNull TextView recommendedSoundVolumeVolumeTitleView) {
    this.rootView = rootView;
    this.bottomActionsView = bottomActionsView;
    this.recommendedSoundVolumeExternalSeekBar = recommendedSoundVolumeExternalSeekBar;
    this.recommendedSoundVolumeExternalTitleView = recommendedSoundVolumeExternalTitleView;
    this.recommendedSoundVolumeExternalValueView = recommendedSoundVolumeExternalValueView;
    this.recommendedSoundVolumeSeekBar = recommendedSoundVolumeSeekBar;
    this.recommendedSoundVolumeValueView = recommendedSoundVolumeValueView;
    this.recommendedSoundVolumeVolumeTitleView = recommendedSoundVolumeVolumeTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAiClippingRecommendedSoundVolumeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAiClippingRecommendedSoundVolumeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; the
    // explicit addView then attaches only when asked, and in that case needs a non-null parent.
    View root = inflater.inflate(R.layout.view_ai_clipping_recommended_sound_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAiClippingRecommendedSoundVolumeBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup so that, after a break, it holds the id that was not
    // found; the message built below comes from that value.
    missingId: {
      id = R.id.bottomActionsView;
      View bottomActionsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsView == null) {
        break missingId;
      }
      // Runs before the remaining lookups below, so any failure raised by the nested binding comes
      // before the seek bars and text views are resolved.
      EditV2BottomActionsBinding bindingBottomActionsView = EditV2BottomActionsBinding.bind(bottomActionsView);

      id = R.id.recommendedSoundVolumeExternalSeekBar;
      AppCompatSeekBar recommendedSoundVolumeExternalSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeExternalSeekBar == null) {
        break missingId;
      }

      id = R.id.recommendedSoundVolumeExternalTitleView;
      TextView recommendedSoundVolumeExternalTitleView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeExternalTitleView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundVolumeExternalValueView;
      TextView recommendedSoundVolumeExternalValueView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeExternalValueView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundVolumeSeekBar;
      AppCompatSeekBar recommendedSoundVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.recommendedSoundVolumeValueView;
      TextView recommendedSoundVolumeValueView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeValueView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundVolumeVolumeTitleView;
      TextView recommendedSoundVolumeVolumeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeVolumeTitleView == null) {
        break missingId;
      }

      // All seven children were non-null to reach here; the cast requires the root to be a
      // ConstraintLayout.
      return new ViewAiClippingRecommendedSoundVolumeBinding((ConstraintLayout) rootView,
          bindingBottomActionsView, recommendedSoundVolumeExternalSeekBar,
          recommendedSoundVolumeExternalTitleView, recommendedSoundVolumeExternalValueView,
          recommendedSoundVolumeSeekBar, recommendedSoundVolumeValueView,
          recommendedSoundVolumeVolumeTitleView);
    }
    // getResourceName turns the failing id into a name of the form package:id/entry, ending in
    // id/recommendedSoundVolumeSeekBar when that seek bar is absent, and the absence is reported
    // by exception rather than by leaving a field null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
