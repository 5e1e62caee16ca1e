/*
 * Wraps a camera-overlay view tree and holds a typed, final reference to each view the overlay
 * code reaches by ID, plus a nested binding for the config viewer. Callers either call inflate,
 * which adds the layout's views under a given parent and then binds against that parent, or call
 * bind directly on a tree that already holds those views. bind looks up every ID in a fixed order
 * and builds the instance only when all of them are found. The first missing ID ends the lookup
 * with a NullPointerException naming that ID, and a built instance only hands out the references
 * it was given.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.LayoutInflater;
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.cameraui.R;
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView;
import com.fenriro.sdk.cameraui.ui.widget.CustomIconsContainerLayout;
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView;
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView;
import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances exist only through bind, since the constructor is private, so every field of a built
 * instance points to a view that was present under the root when bind ran. The references are
 * cached once and never refreshed, so a view removed or replaced in the tree afterwards is still
 * the one returned here.
 */
public final class ViewCameraOverlayBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; when built through inflate this is the
   * caller's parent container, not a view taken from the overlay layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Each field's declared class must match the class the layout uses for that ID, or be a
   * superclass of it: bind assigns the generic lookup result straight into a variable of this
   * type, so a mismatch surfaces as a ClassCastException in bind rather than as a missing-view
   * error.
   */
  @NonNull
  public final LinearLayout beautyIntensityParentView;

  @NonNull
  public final AppCompatImageView cameraBottomFadeGradient;

  @NonNull
  public final TextView cameraEffectsLabel;

  @NonNull
  public final LinearLayout cameraEffectsListContainerView;

  @NonNull
  public final LinearLayout cameraEffectsParentView;

  @NonNull
  public final RecyclerView cameraEffectsRv;

  @NonNull
  public final CameraGesturesView cameraGesturesView;

  @NonNull
  public final TitledImageView cameraOverlayBackView;

  @NonNull
  public final TitledImageView cameraOverlayBeautyBtn;

  @NonNull
  public final TextView cameraOverlayCameraFpsView;

  @NonNull
  public final TitledImageView cameraOverlayColorEffectsBtn;

  @NonNull
  public final TextView cameraOverlayDebugBtn;

  @NonNull
  public final AppCompatImageView cameraOverlayDeleteLastBtn;

  @NonNull
  public final TextView cameraOverlayExposureInfo;

  @NonNull
  public final TitledImageView cameraOverlayFlashlightBtn;

  @NonNull
  public final TitledImageView cameraOverlayGalleryBtn;

  @NonNull
  public final TextView cameraOverlayGalleryTv;

  @NonNull
  public final TitledImageView cameraOverlayGreenScreenBtn;

  @NonNull
  public final LinearLayout cameraOverlayLeftBottomIconsContainer;

  @NonNull
  public final TitledImageView cameraOverlayMasksBtn;

  @NonNull
  public final TitledImageView cameraOverlayMusicBottomBtn;

  @NonNull
  public final ImageView cameraOverlayMusicDeleteBtn;

  @NonNull
  public final TitledImageView cameraOverlayMusicTopBtn;

  /**
   * Declared as plain View, so callers get only the View API here; anything more specific needs a
   * cast at the call site.
   */
  @NonNull
  public final View cameraOverlayMusicTopBtnBackground;

  @NonNull
  public final TitledImageView cameraOverlayMuteMicBtn;

  @NonNull
  public final TextView cameraOverlayNextBtn;

  @NonNull
  public final TitledImageView cameraOverlayPipBtn;

  @NonNull
  public final FrameLayout cameraOverlayRecordButtonContainer;

  @NonNull
  public final TextView cameraOverlayRemainingTime;

  @NonNull
  public final TextView cameraOverlayRenderFpsView;

  @NonNull
  public final TitledImageView cameraOverlaySpeedBtn;

  @NonNull
  public final LinearLayout cameraOverlaySpeedPickerParentView;

  @NonNull
  public final ItemPickerView cameraOverlaySpeedPickerView;

  @NonNull
  public final TitledImageView cameraOverlaySwitchBtn;

  @NonNull
  public final TitledImageView cameraOverlayTemplateView;

  @NonNull
  public final TimeLineRecorderView cameraOverlayTimeLineRecorderView;

  @NonNull
  public final TitledImageView cameraOverlayTimerBtn;

  @NonNull
  public final FrameLayout cameraOverlayTimerContainer;

  @NonNull
  public final CustomIconsContainerLayout cameraOverlayTopRightIconsContainer;

  @NonNull
  public final AppCompatImageView cameraTopFadeGradient;

  /**
   * Guideline is a ConstraintLayout helper that positions other views and draws nothing, yet it is
   * looked up like the visible views.
   */
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ConstraintLayout intensityContainer;

  @NonNull
  public final TextView intensityName;

  @NonNull
  public final AppCompatSeekBar intensitySeekBar;

  @NonNull
  public final TextView intensityValue;

  @NonNull
  public final LinearLayoutCompat lutIntensityContainer;

  @NonNull
  public final AppCompatSeekBar lutIntensitySeekBar;

  @NonNull
  public final TextView lutIntensityValue;

  @NonNull
  public final TabLayout recordModeTabLayout;

  @NonNull
  public final AppCompatTextView timeIntervalBtn;

  /**
   * A binding rather than a view: bind finds the view with this ID and passes it to
   * ViewCameraConfigViewerBinding.bind, so the views inside it are reached through that binding,
   * not through this class.
   */
  @NonNull
  public final ViewCameraConfigViewerBinding viewCameraConfigViewer;

  /**
   * Only stores references and performs no lookups or checks, relying on bind to pass views that
   * were all found. Argument order must match the call in bind exactly, because many parameters
   * share a type and a swapped pair would still compile while wiring the wrong view to a field.
   */
  private ViewCameraOverlayBinding(@NonNull View rootView,
      @NonNull LinearLayout beautyIntensityParentView,
      @NonNull AppCompatImageView cameraBottomFadeGradient, @NonNull TextView cameraEffectsLabel,
      @NonNull LinearLayout cameraEffectsListContainerView,
      @NonNull LinearLayout cameraEffectsParentView, @NonNull RecyclerView cameraEffectsRv,
      @NonNull CameraGesturesView cameraGesturesView,
      @NonNull TitledImageView cameraOverlayBackView,
      @NonNull TitledImageView cameraOverlayBeautyBtn,
      @NonNull TextView cameraOverlayCameraFpsView,
      @NonNull TitledImageView cameraOverlayColorEffectsBtn,
      @NonNull TextView cameraOverlayDebugBtn,
      @NonNull AppCompatImageView cameraOverlayDeleteLastBtn,
      @NonNull TextView cameraOverlayExposureInfo,
      @NonNull TitledImageView cameraOverlayFlashlightBtn,
      @NonNull TitledImageView cameraOverlayGalleryBtn, @NonNull TextView cameraOverlayGalleryTv,
      @NonNull TitledImageView cameraOverlayGreenScreenBtn,
      @NonNull LinearLayout cameraOverlayLeftBottomIconsContainer,
      @NonNull TitledImageView cameraOverlayMasksBtn,
      @NonNull TitledImageView cameraOverlayMusicBottomBtn,
      @NonNull ImageView cameraOverlayMusicDeleteBtn,
      @NonNull TitledImageView cameraOverlayMusicTopBtn,
      @NonNull View cameraOverlayMusicTopBtnBackground,
      @NonNull TitledImageView cameraOverlayMuteMicBtn, @NonNull TextView cameraOverlayNextBtn,
      @NonNull TitledImageView cameraOverlayPipBtn,
      @NonNull FrameLayout cameraOverlayRecordButtonContainer,
      @NonNull TextView cameraOverlayRemainingTime, @NonNull TextView cameraOverlayRenderFpsView,
      @NonNull TitledImageView cameraOverlaySpeedBtn,
      @NonNull LinearLayout cameraOverlaySpeedPickerParentView,
      @NonNull ItemPickerView cameraOverlaySpeedPickerView,
      @NonNull TitledImageView cameraOverlaySwitchBtn,
      @NonNull TitledImageView cameraOverlayTemplateView,
      @NonNull TimeLineRecorderView cameraOverlayTimeLineRecorderView,
      @NonNull TitledImageView cameraOverlayTimerBtn,
      @NonNull FrameLayout cameraOverlayTimerContainer,
      @NonNull CustomIconsContainerLayout cameraOverlayTopRightIconsContainer,
      @NonNull AppCompatImageView cameraTopFadeGradient, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull ConstraintLayout intensityContainer,
      @NonNull TextView intensityName, @NonNull AppCompatSeekBar intensitySeekBar,
      @NonNull TextView intensityValue, @NonNull LinearLayoutCompat lutIntensityContainer,
      @NonNull AppCompatSeekBar lutIntensitySeekBar, @NonNull TextView lutIntensityValue,
      @NonNull TabLayout recordModeTabLayout, @NonNull AppCompatTextView timeIntervalBtn,
      @NonNull ViewCameraConfigViewerBinding viewCameraConfigViewer) {
    this.rootView = rootView;
    this.beautyIntensityParentView = beautyIntensityParentView;
    this.cameraBottomFadeGradient = cameraBottomFadeGradient;
    this.cameraEffectsLabel = cameraEffectsLabel;
    this.cameraEffectsListContainerView = cameraEffectsListContainerView;
    this.cameraEffectsParentView = cameraEffectsParentView;
    this.cameraEffectsRv = cameraEffectsRv;
    this.cameraGesturesView = cameraGesturesView;
    this.cameraOverlayBackView = cameraOverlayBackView;
    this.cameraOverlayBeautyBtn = cameraOverlayBeautyBtn;
    this.cameraOverlayCameraFpsView = cameraOverlayCameraFpsView;
    this.cameraOverlayColorEffectsBtn = cameraOverlayColorEffectsBtn;
    this.cameraOverlayDebugBtn = cameraOverlayDebugBtn;
    this.cameraOverlayDeleteLastBtn = cameraOverlayDeleteLastBtn;
    this.cameraOverlayExposureInfo = cameraOverlayExposureInfo;
    this.cameraOverlayFlashlightBtn = cameraOverlayFlashlightBtn;
    this.cameraOverlayGalleryBtn = cameraOverlayGalleryBtn;
    this.cameraOverlayGalleryTv = cameraOverlayGalleryTv;
    this.cameraOverlayGreenScreenBtn = cameraOverlayGreenScreenBtn;
    this.cameraOverlayLeftBottomIconsContainer = cameraOverlayLeftBottomIconsContainer;
    this.cameraOverlayMasksBtn = cameraOverlayMasksBtn;
    this.cameraOverlayMusicBottomBtn = cameraOverlayMusicBottomBtn;
    this.cameraOverlayMusicDeleteBtn = cameraOverlayMusicDeleteBtn;
    this.cameraOverlayMusicTopBtn = cameraOverlayMusicTopBtn;
    this.cameraOverlayMusicTopBtnBackground = cameraOverlayMusicTopBtnBackground;
    this.cameraOverlayMuteMicBtn = cameraOverlayMuteMicBtn;
    this.cameraOverlayNextBtn = cameraOverlayNextBtn;
    this.cameraOverlayPipBtn = cameraOverlayPipBtn;
    this.cameraOverlayRecordButtonContainer = cameraOverlayRecordButtonContainer;
    this.cameraOverlayRemainingTime = cameraOverlayRemainingTime;
    this.cameraOverlayRenderFpsView = cameraOverlayRenderFpsView;
    this.cameraOverlaySpeedBtn = cameraOverlaySpeedBtn;
    this.cameraOverlaySpeedPickerParentView = cameraOverlaySpeedPickerParentView;
    this.cameraOverlaySpeedPickerView = cameraOverlaySpeedPickerView;
    this.cameraOverlaySwitchBtn = cameraOverlaySwitchBtn;
    this.cameraOverlayTemplateView = cameraOverlayTemplateView;
    this.cameraOverlayTimeLineRecorderView = cameraOverlayTimeLineRecorderView;
    this.cameraOverlayTimerBtn = cameraOverlayTimerBtn;
    this.cameraOverlayTimerContainer = cameraOverlayTimerContainer;
    this.cameraOverlayTopRightIconsContainer = cameraOverlayTopRightIconsContainer;
    this.cameraTopFadeGradient = cameraTopFadeGradient;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.intensityContainer = intensityContainer;
    this.intensityName = intensityName;
    this.intensitySeekBar = intensitySeekBar;
    this.intensityValue = intensityValue;
    this.lutIntensityContainer = lutIntensityContainer;
    this.lutIntensitySeekBar = lutIntensitySeekBar;
    this.lutIntensityValue = lutIntensityValue;
    this.recordModeTabLayout = recordModeTabLayout;
    this.timeIntervalBtn = timeIntervalBtn;
    this.viewCameraConfigViewer = viewCameraConfigViewer;
  }

  /**
   * Satisfies ViewBinding by returning the stored root; for an instance from inflate that is the
   * parent argument, so detaching or re-adding this view moves the caller's whole container along
   * with anything else it holds.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Adds the overlay layout to parent and then binds against parent itself. Because lookups search
   * from parent, an ID listed in bind that also occurs elsewhere in parent's subtree can resolve
   * to that other view, and calling this twice on one parent adds a second copy of the layout
   * whose views share IDs with the first.
   */
  @NonNull
  public static ViewCameraOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation enforces nothing at run time, so this explicit check makes a null parent fail
    // here, with the message "parent", instead of later inside the inflater or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the new views to parent; its return
    // value is ignored because bind works from parent.
    inflater.inflate(R.layout.view_camera_overlay, parent);
    return bind(parent);
  }

  /**
   * Resolves every required ID beneath rootView in a fixed order and stops at the first one that
   * is absent. On success it returns a new binding holding the views and the nested config-viewer
   * binding; on failure it throws a NullPointerException whose message carries the resource name
   * of that first absent ID.
   */
  @NonNull
  public static ViewCameraOverlayBinding bind(@NonNull View rootView) {
    // Holds the ID currently being resolved; each step assigns it before the lookup, so after a
    // break it still names the ID that failed, which is all the error path below needs.
    int id;
    // A labelled block used as a single exit: every failed lookup breaks out to the shared error
    // code after the block, while the success path returns from inside and never reaches that
    // code.
    missingId: {
      id = R.id.beautyIntensityParentView;
      // findChildViewById searches the views beneath rootView and returns null when none carries
      // the ID; its generic return type lets the result go into a specific widget variable without
      // a written cast, though the runtime cast still happens at this assignment.
      LinearLayout beautyIntensityParentView = ViewBindings.findChildViewById(rootView, id);
      if (beautyIntensityParentView == null) {
        break missingId;
      }

      id = R.id.cameraBottomFadeGradient;
      AppCompatImageView cameraBottomFadeGradient = ViewBindings.findChildViewById(rootView, id);
      if (cameraBottomFadeGradient == null) {
        break missingId;
      }

      id = R.id.cameraEffectsLabel;
      TextView cameraEffectsLabel = ViewBindings.findChildViewById(rootView, id);
      if (cameraEffectsLabel == null) {
        break missingId;
      }

      id = R.id.cameraEffectsListContainerView;
      LinearLayout cameraEffectsListContainerView = ViewBindings.findChildViewById(rootView, id);
      if (cameraEffectsListContainerView == null) {
        break missingId;
      }

      id = R.id.cameraEffectsParentView;
      LinearLayout cameraEffectsParentView = ViewBindings.findChildViewById(rootView, id);
      if (cameraEffectsParentView == null) {
        break missingId;
      }

      // Example: with the five lookups above found and this one absent, the break leaves id equal
      // to R.id.cameraEffectsRv, none of the later lookups or the nested binding run, and the
      // exception text ends with the resource name for cameraEffectsRv.
      id = R.id.cameraEffectsRv;
      RecyclerView cameraEffectsRv = ViewBindings.findChildViewById(rootView, id);
      if (cameraEffectsRv == null) {
        break missingId;
      }

      id = R.id.cameraGesturesView;
      CameraGesturesView cameraGesturesView = ViewBindings.findChildViewById(rootView, id);
      if (cameraGesturesView == null) {
        break missingId;
      }

      id = R.id.cameraOverlayBackView;
      TitledImageView cameraOverlayBackView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayBackView == null) {
        break missingId;
      }

      id = R.id.cameraOverlayBeautyBtn;
      TitledImageView cameraOverlayBeautyBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayBeautyBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayCameraFpsView;
      TextView cameraOverlayCameraFpsView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayCameraFpsView == null) {
        break missingId;
      }

      id = R.id.cameraOverlayColorEffectsBtn;
      TitledImageView cameraOverlayColorEffectsBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayColorEffectsBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayDebugBtn;
      TextView cameraOverlayDebugBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayDebugBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayDeleteLastBtn;
      AppCompatImageView cameraOverlayDeleteLastBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayDeleteLastBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayExposureInfo;
      TextView cameraOverlayExposureInfo = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayExposureInfo == null) {
        break missingId;
      }

      id = R.id.cameraOverlayFlashlightBtn;
      TitledImageView cameraOverlayFlashlightBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayFlashlightBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayGalleryBtn;
      TitledImageView cameraOverlayGalleryBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayGalleryBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayGalleryTv;
      TextView cameraOverlayGalleryTv = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayGalleryTv == null) {
        break missingId;
      }

      id = R.id.cameraOverlayGreenScreenBtn;
      TitledImageView cameraOverlayGreenScreenBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayGreenScreenBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayLeftBottomIconsContainer;
      LinearLayout cameraOverlayLeftBottomIconsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayLeftBottomIconsContainer == null) {
        break missingId;
      }

      id = R.id.cameraOverlayMasksBtn;
      TitledImageView cameraOverlayMasksBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayMasksBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayMusicBottomBtn;
      TitledImageView cameraOverlayMusicBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayMusicBottomBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayMusicDeleteBtn;
      ImageView cameraOverlayMusicDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayMusicDeleteBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayMusicTopBtn;
      TitledImageView cameraOverlayMusicTopBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayMusicTopBtn == null) {
        break missingId;
      }

      // The target variable is plain View, so unlike the typed lookups around it, changing this
      // widget's class in the layout cannot cause a cast failure at this step.
      id = R.id.cameraOverlayMusicTopBtnBackground;
      View cameraOverlayMusicTopBtnBackground = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayMusicTopBtnBackground == null) {
        break missingId;
      }

      id = R.id.cameraOverlayMuteMicBtn;
      TitledImageView cameraOverlayMuteMicBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayMuteMicBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayNextBtn;
      TextView cameraOverlayNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayNextBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayPipBtn;
      TitledImageView cameraOverlayPipBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayPipBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayRecordButtonContainer;
      FrameLayout cameraOverlayRecordButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayRecordButtonContainer == null) {
        break missingId;
      }

      id = R.id.cameraOverlayRemainingTime;
      TextView cameraOverlayRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayRemainingTime == null) {
        break missingId;
      }

      id = R.id.cameraOverlayRenderFpsView;
      TextView cameraOverlayRenderFpsView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayRenderFpsView == null) {
        break missingId;
      }

      // To require another view, add a step in this same shape plus the matching field,
      // constructor parameter and assignment, and argument in the return call; the fields are
      // final, so a forgotten assignment fails to compile.
      id = R.id.cameraOverlaySpeedBtn;
      TitledImageView cameraOverlaySpeedBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlaySpeedBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlaySpeedPickerParentView;
      LinearLayout cameraOverlaySpeedPickerParentView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlaySpeedPickerParentView == null) {
        break missingId;
      }

      id = R.id.cameraOverlaySpeedPickerView;
      ItemPickerView cameraOverlaySpeedPickerView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlaySpeedPickerView == null) {
        break missingId;
      }

      id = R.id.cameraOverlaySwitchBtn;
      TitledImageView cameraOverlaySwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlaySwitchBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayTemplateView;
      TitledImageView cameraOverlayTemplateView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayTemplateView == null) {
        break missingId;
      }

      id = R.id.cameraOverlayTimeLineRecorderView;
      TimeLineRecorderView cameraOverlayTimeLineRecorderView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayTimeLineRecorderView == null) {
        break missingId;
      }

      id = R.id.cameraOverlayTimerBtn;
      TitledImageView cameraOverlayTimerBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayTimerBtn == null) {
        break missingId;
      }

      id = R.id.cameraOverlayTimerContainer;
      FrameLayout cameraOverlayTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayTimerContainer == null) {
        break missingId;
      }

      id = R.id.cameraOverlayTopRightIconsContainer;
      CustomIconsContainerLayout cameraOverlayTopRightIconsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlayTopRightIconsContainer == null) {
        break missingId;
      }

      id = R.id.cameraTopFadeGradient;
      AppCompatImageView cameraTopFadeGradient = ViewBindings.findChildViewById(rootView, id);
      if (cameraTopFadeGradient == null) {
        break missingId;
      }

      // Both guidelines are required like any visible view, so removing either from the layout
      // makes bind throw even if no code reads these fields.
      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.intensityContainer;
      ConstraintLayout intensityContainer = ViewBindings.findChildViewById(rootView, id);
      if (intensityContainer == null) {
        break missingId;
      }

      id = R.id.intensityName;
      TextView intensityName = ViewBindings.findChildViewById(rootView, id);
      if (intensityName == null) {
        break missingId;
      }

      // The seek bars are returned as found: bind sets no range, progress or listener on them, so
      // those come from the layout or from callers.
      id = R.id.intensitySeekBar;
      AppCompatSeekBar intensitySeekBar = ViewBindings.findChildViewById(rootView, id);
      if (intensitySeekBar == null) {
        break missingId;
      }

      id = R.id.intensityValue;
      TextView intensityValue = ViewBindings.findChildViewById(rootView, id);
      if (intensityValue == null) {
        break missingId;
      }

      id = R.id.lutIntensityContainer;
      LinearLayoutCompat lutIntensityContainer = ViewBindings.findChildViewById(rootView, id);
      if (lutIntensityContainer == null) {
        break missingId;
      }

      id = R.id.lutIntensitySeekBar;
      AppCompatSeekBar lutIntensitySeekBar = ViewBindings.findChildViewById(rootView, id);
      if (lutIntensitySeekBar == null) {
        break missingId;
      }

      id = R.id.lutIntensityValue;
      TextView lutIntensityValue = ViewBindings.findChildViewById(rootView, id);
      if (lutIntensityValue == null) {
        break missingId;
      }

      id = R.id.recordModeTabLayout;
      TabLayout recordModeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordModeTabLayout == null) {
        break missingId;
      }

      id = R.id.timeIntervalBtn;
      AppCompatTextView timeIntervalBtn = ViewBindings.findChildViewById(rootView, id);
      if (timeIntervalBtn == null) {
        break missingId;
      }

      // Fetched as a plain View first because the nested binding, not this class, reads the views
      // inside it.
      id = R.id.viewCameraConfigViewer;
      View viewCameraConfigViewer = ViewBindings.findChildViewById(rootView, id);
      if (viewCameraConfigViewer == null) {
        break missingId;
      }
      // Runs only after every earlier ID has been found, and any failure inside this call is not
      // reported through the missingId path, because no break follows it.
      ViewCameraConfigViewerBinding binding_viewCameraConfigViewer = ViewCameraConfigViewerBinding.bind(viewCameraConfigViewer);

      // Reached only when all lookups succeeded; the arguments follow the constructor's parameter
      // order, which is alphabetical by field name with the nested binding last.
      return new ViewCameraOverlayBinding(rootView, beautyIntensityParentView,
          cameraBottomFadeGradient, cameraEffectsLabel, cameraEffectsListContainerView,
          cameraEffectsParentView, cameraEffectsRv, cameraGesturesView, cameraOverlayBackView,
          cameraOverlayBeautyBtn, cameraOverlayCameraFpsView, cameraOverlayColorEffectsBtn,
          cameraOverlayDebugBtn, cameraOverlayDeleteLastBtn, cameraOverlayExposureInfo,
          cameraOverlayFlashlightBtn, cameraOverlayGalleryBtn, cameraOverlayGalleryTv,
          cameraOverlayGreenScreenBtn, cameraOverlayLeftBottomIconsContainer, cameraOverlayMasksBtn,
          cameraOverlayMusicBottomBtn, cameraOverlayMusicDeleteBtn, cameraOverlayMusicTopBtn,
          cameraOverlayMusicTopBtnBackground, cameraOverlayMuteMicBtn, cameraOverlayNextBtn,
          cameraOverlayPipBtn, cameraOverlayRecordButtonContainer, cameraOverlayRemainingTime,
          cameraOverlayRenderFpsView, cameraOverlaySpeedBtn, cameraOverlaySpeedPickerParentView,
          cameraOverlaySpeedPickerView, cameraOverlaySwitchBtn, cameraOverlayTemplateView,
          cameraOverlayTimeLineRecorderView, cameraOverlayTimerBtn, cameraOverlayTimerContainer,
          cameraOverlayTopRightIconsContainer, cameraTopFadeGradient, guidelineLeft, guidelineRight,
          intensityContainer, intensityName, intensitySeekBar, intensityValue,
          lutIntensityContainer, lutIntensitySeekBar, lutIntensityValue, recordModeTabLayout,
          timeIntervalBtn, binding_viewCameraConfigViewer);
    }
    // getResourceName turns the numeric ID into its full name of the form package:type/entry,
    // using rootView's Resources, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, the same type inflate throws for a null
    // parent; only the message text tells the two cases apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
