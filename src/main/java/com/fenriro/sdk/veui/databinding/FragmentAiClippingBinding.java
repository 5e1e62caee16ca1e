/*
 * Wraps the AI clipping layout in typed view references: a preview SurfaceView in a rounded
 * container with a play button and a duration text, a RecyclerView with a title, a progress
 * overlay with a cancel view, several views for a recommended sound, and six included sub-layouts.
 * Both inflate overloads build the view tree and hand it to bind. bind finds each child by ID,
 * wraps each included layout in its own binding class, and calls the private constructor only
 * after every lookup has succeeded. parentView and getRoot refer to the same ConstraintLayout, so
 * either one reaches the root.
 */
package com.fenriro.sdk.veui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.fenriro.sdk.veui.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentAiClippingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView applyThemeCancelView;

  /**
   * Declared as plain View, so the lookup accepts whatever view class the layout uses for this ID.
   */
  @NonNull
  public final View applyThemeOverlayView;

  @NonNull
  public final CircularProgressIndicator applyThemeProgressBar;

  @NonNull
  public final RelativeLayout applyThemeProgressContainer;

  @NonNull
  public final TextView applyThemeProgressTextView;

  /**
   * A ConstraintLayout Group is a helper: changing its visibility applies to the views it
   * references, so it can show or hide a set of views at once.
   */
  @NonNull
  public final Group bottomGroup;

  @NonNull
  public final View closeRecommendedSoundContainer;

  @NonNull
  public final TextView durationView;

  /**
   * A binding for an included layout, not a View; reach the included view itself through
   * errorView.getRoot().
   */
  @NonNull
  public final LayountErrorTryAgainBinding errorView;

  @NonNull
  public final ViewAnimatedProcessingStateBinding loadingView;

  /**
   * Not looked up by ID: bind casts the root itself into this field, so parentView and rootView
   * are the same object.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final LinearLayout playingTrackContainer;

  /**
   * Like errorView, each of these nested bindings wraps an included layout and exposes that
   * layout's children through its own fields.
   */
  @NonNull
  public final ViewAiClippingRecommendedSoundAdjustTrackBinding recommendedSoundAdjustTrackContainerView;

  @NonNull
  public final ImageView recommendedSoundRemoveView;

  @NonNull
  public final TitledImageView recommendedSoundTitleView;

  @NonNull
  public final ViewAiClippingRecommendedSoundVolumeBinding recommendedSoundVolumeContainerView;

  @NonNull
  public final ViewAiClippingRecommendedSoundBinding recommendedSoundsContainer;

  @NonNull
  public final RoundedConstraintLayout surfaceContainer;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final RecyclerView themesRecyclerView;

  @NonNull
  public final TextView themesTitleView;

  @NonNull
  public final ViewV2TopContainerBinding topContainer;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument can be null.
   */
  private FragmentAiClippingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView applyThemeCancelView, @NonNull View applyThemeOverlayView,
      @NonNull CircularProgressIndicator applyThemeProgressBar,
      @NonNull RelativeLayout applyThemeProgressContainer,
      @NonNull TextView applyThemeProgressTextView, @NonNull Group bottomGroup,
      @NonNull View closeRecommendedSoundContainer, @NonNull TextView durationView,
      @NonNull LayountErrorTryAgainBinding errorView,
      @NonNull ViewAnimatedProcessingStateBinding loadingView, @NonNull ConstraintLayout parentView,
      @NonNull AppCompatImageButton playButton, @NonNull LinearLayout playingTrackContainer,
      @NonNull ViewAiClippingRecommendedSoundAdjustTrackBinding recommendedSoundAdjustTrackContainerView,
      @NonNull ImageView recommendedSoundRemoveView,
      @NonNull TitledImageView recommendedSoundTitleView,
      @NonNull ViewAiClippingRecommendedSoundVolumeBinding recommendedSoundVolumeContainerView,
      @NonNull ViewAiClippingRecommendedSoundBinding recommendedSoundsContainer,
      @NonNull RoundedConstraintLayout surfaceContainer, @NonNull SurfaceView surfaceView,
      @NonNull RecyclerView themesRecyclerView, @NonNull TextView themesTitleView,
      @NonNull ViewV2TopContainerBinding topContainer) {
    this.rootView = rootView;
    this.applyThemeCancelView = applyThemeCancelView;
    this.applyThemeOverlayView = applyThemeOverlayView;
    this.applyThemeProgressBar = applyThemeProgressBar;
    this.applyThemeProgressContainer = applyThemeProgressContainer;
    this.applyThemeProgressTextView = applyThemeProgressTextView;
    this.bottomGroup = bottomGroup;
    this.closeRecommendedSoundContainer = closeRecommendedSoundContainer;
    this.durationView = durationView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.parentView = parentView;
    this.playButton = playButton;
    this.playingTrackContainer = playingTrackContainer;
    this.recommendedSoundAdjustTrackContainerView = recommendedSoundAdjustTrackContainerView;
    this.recommendedSoundRemoveView = recommendedSoundRemoveView;
    this.recommendedSoundTitleView = recommendedSoundTitleView;
    this.recommendedSoundVolumeContainerView = recommendedSoundVolumeContainerView;
    this.recommendedSoundsContainer = recommendedSoundsContainer;
    this.surfaceContainer = surfaceContainer;
    this.surfaceView = surfaceView;
    this.themesRecyclerView = themesRecyclerView;
    this.themesTitleView = themesTitleView;
    this.topContainer = topContainer;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout type; it returns the same
   * view that is stored in parentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentAiClippingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers that pass attachToParent true must pass a non-null parent; parent.addView is called on
   * it without a check and would throw NullPointerException.
   */
  @NonNull
  public static FragmentAiClippingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than the
    // parent; a given parent still supplies layout params before the manual addView.
    View root = inflater.inflate(R.layout.fragment_ai_clipping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiClippingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    // Checks run in declaration order and the first failure wins: if both playButton and
    // surfaceView are absent, the exception names playButton only.
    missingId: {
      id = R.id.applyThemeCancelView;
      ImageView applyThemeCancelView = ViewBindings.findChildViewById(rootView, id);
      if (applyThemeCancelView == null) {
        break missingId;
      }

      id = R.id.applyThemeOverlayView;
      View applyThemeOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (applyThemeOverlayView == null) {
        break missingId;
      }

      id = R.id.applyThemeProgressBar;
      CircularProgressIndicator applyThemeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (applyThemeProgressBar == null) {
        break missingId;
      }

      id = R.id.applyThemeProgressContainer;
      RelativeLayout applyThemeProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (applyThemeProgressContainer == null) {
        break missingId;
      }

      id = R.id.applyThemeProgressTextView;
      TextView applyThemeProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (applyThemeProgressTextView == null) {
        break missingId;
      }

      // A Group is found with the same child lookup as ordinary views, because ConstraintLayout
      // holds its helpers as child views.
      id = R.id.bottomGroup;
      Group bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.closeRecommendedSoundContainer;
      View closeRecommendedSoundContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeRecommendedSoundContainer == null) {
        break missingId;
      }

      id = R.id.durationView;
      TextView durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      id = R.id.errorView;
      // Included layouts are first found by their include ID as plain views, which is why they are
      // looked up as View rather than as a specific type.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The found view is handed to the included layout's own bind, which resolves that layout's
      // children; this binding keeps the result, not the raw view.
      LayountErrorTryAgainBinding binding_errorView = LayountErrorTryAgainBinding.bind(errorView);

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      ViewAnimatedProcessingStateBinding binding_loadingView = ViewAnimatedProcessingStateBinding.bind(loadingView);

      // id is not changed in this step, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-view report.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.playButton;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playingTrackContainer;
      LinearLayout playingTrackContainer = ViewBindings.findChildViewById(rootView, id);
      if (playingTrackContainer == null) {
        break missingId;
      }

      id = R.id.recommendedSoundAdjustTrackContainerView;
      View recommendedSoundAdjustTrackContainerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundAdjustTrackContainerView == null) {
        break missingId;
      }
      // Same two steps as errorView: find the include by ID, then wrap it in its own binding.
      ViewAiClippingRecommendedSoundAdjustTrackBinding binding_recommendedSoundAdjustTrackContainerView = ViewAiClippingRecommendedSoundAdjustTrackBinding.bind(recommendedSoundAdjustTrackContainerView);

      id = R.id.recommendedSoundRemoveView;
      ImageView recommendedSoundRemoveView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundRemoveView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundTitleView;
      TitledImageView recommendedSoundTitleView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundTitleView == null) {
        break missingId;
      }

      id = R.id.recommendedSoundVolumeContainerView;
      View recommendedSoundVolumeContainerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundVolumeContainerView == null) {
        break missingId;
      }
      ViewAiClippingRecommendedSoundVolumeBinding binding_recommendedSoundVolumeContainerView = ViewAiClippingRecommendedSoundVolumeBinding.bind(recommendedSoundVolumeContainerView);

      id = R.id.recommendedSoundsContainer;
      View recommendedSoundsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSoundsContainer == null) {
        break missingId;
      }
      ViewAiClippingRecommendedSoundBinding binding_recommendedSoundsContainer = ViewAiClippingRecommendedSoundBinding.bind(recommendedSoundsContainer);

      id = R.id.surfaceContainer;
      RoundedConstraintLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.themesRecyclerView;
      RecyclerView themesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (themesRecyclerView == null) {
        break missingId;
      }

      id = R.id.themesTitleView;
      TextView themesTitleView = ViewBindings.findChildViewById(rootView, id);
      if (themesTitleView == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The top container is the last included layout bound; only after it succeeds is the binding
      // assembled.
      ViewV2TopContainerBinding binding_topContainer = ViewV2TopContainerBinding.bind(topContainer);

      // The root is cast a second time for rootView; both casts yield the same object.
      return new FragmentAiClippingBinding((ConstraintLayout) rootView, applyThemeCancelView,
          applyThemeOverlayView, applyThemeProgressBar, applyThemeProgressContainer,
          applyThemeProgressTextView, bottomGroup, closeRecommendedSoundContainer, durationView,
          binding_errorView, binding_loadingView, parentView, playButton, playingTrackContainer,
          binding_recommendedSoundAdjustTrackContainerView, recommendedSoundRemoveView,
          recommendedSoundTitleView, binding_recommendedSoundVolumeContainerView,
          binding_recommendedSoundsContainer, surfaceContainer, surfaceView, themesRecyclerView,
          themesTitleView, binding_topContainer);
    }
    // Only reachable by break, with id still set to the view that was not found; getResourceName
    // turns it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
