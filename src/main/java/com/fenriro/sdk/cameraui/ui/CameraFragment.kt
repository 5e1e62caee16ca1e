/*
 * Runs the camera screen. It turns taps, gestures and overlay actions into calls on an
 * activity-scoped CameraViewModel, and it turns that view model's LiveData streams into changes on
 * the overlay, the wait dialog and snackbars. The lifecycle order matters. onAttach finds the host
 * callbacks. onCreate sets up the view model for the session type. onViewCreated wires the overlay
 * and registers observers. onResume opens the camera once permission is granted, and onPause and
 * onDestroyView close and destroy it. Finished clips go from generatedVideoData into
 * videoRecordingTimeline and the overlay's duration bar, and goNext hands them to the host as an
 * editor, trimmer or new-sources request.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.android.sdk.camera.Facing
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerUpdateProvider
import com.fenriro.sdk.cameraui.data.OnTimerButtonActionHandler
import com.fenriro.sdk.cameraui.data.PipConfig
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding
import com.fenriro.sdk.cameraui.domain.BgEffectVideoException
import com.fenriro.sdk.cameraui.domain.CameraAlertType
import com.fenriro.sdk.cameraui.domain.ResetChangesAlert
import com.fenriro.sdk.cameraui.domain.TakePhotoNoSpaceException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.alert.CameraResetGallerySessionDialogFragment
import com.fenriro.sdk.cameraui.ui.alert.ResetAlertType
import com.fenriro.sdk.cameraui.ui.pip.PipSettingsDialog
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.domain.GreenScreenActionDataProvider
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.MediaNavigationProcessor
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ScannerActionDataProvider
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.domain.handleOneActionPerInterval
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.ext.isFileUrl
import com.fenriro.sdk.core.ext.isNetworkUnavailableError
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams
import com.fenriro.sdk.core.ui.ActiveAudioTrackObserver
import com.fenriro.sdk.core.ui.CameraPermissionRequestConsumer
import com.fenriro.sdk.core.ui.CameraPermissionRequestHandler
import com.fenriro.sdk.core.ui.CheckableArEffectsAdapter
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.GalleryPermissionRequestConsumer
import com.fenriro.sdk.core.ui.GalleryPermissionRequestHandler
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.core.ui.ext.permissionsForCamera
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.google.android.material.tabs.TabLayout
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Implements the host-facing and dialog-facing interfaces so that the parent fragment, the
 * activity, the timer editor and child dialogs can call back into the screen. All of them funnel
 * into the same cameraViewModel.
 */
class CameraFragment : SdkBaseFragment(R.layout.fragment_camera),
    OnMusicTrackHandler, OnTimerButtonActionHandler, ActiveAudioTrackObserver,
    GalleryPermissionRequestConsumer, CameraPermissionRequestConsumer,
    CameraResetGallerySessionDialogFragment.Callback, GreenScreenDialog.Callback {

    // Binding

    val binding: FragmentCameraBinding by viewBinding(FragmentCameraBinding::bind)

    /**
     * Koin's inject is lazy, so requireActivity() runs only on first use of imageLoader. That
     * first use must come after the fragment is attached. The activity's base context is passed as
     * the injection parameter.
     */
    private val imageLoader by inject<ImageLoader> { parametersOf(requireActivity().baseContext) }
    /**
     * The three formatters are told apart only by their Koin qualifier names. This one goes to the
     * overlay's recording timeline in initOverlay, the gallery one goes to setDurationFormatter,
     * and the interval one formats the time-interval button text.
     */
    private val timelineDurationFormatter by inject<DurationFormatter>(named("cameraTimelineDurationFormatter"))
    private val durationFormatter by inject<DurationFormatter>(named("galleryDurationFormatter"))
    private val videoTimeIntervalFormatter by inject<DurationFormatter>(named("videoTimeIntervalFormatter"))
    /**
     * Its process result, given the activity and the current media list, decides in
     * shouldGoToTrimmer whether moveNextScreen continues to the trimmer or editor hand-off.
     */
    private val navigationToTrimHandler by inject<MediaNavigationProcessor>()

    /**
     * This is lateinit, so defineTimelineMode must run before initOverlay or setTimeLineMode reads
     * it. onViewCreated calls it first for that reason. It is rebuilt whenever the maximum total
     * duration may have changed, after a time-interval change or a cropped music track.
     */
    private lateinit var timeLineMode: TimeLineRecorderView.TimeLineMode
    /**
     * Set in onAttach from the parent fragment or the host context, and cleared in onDetach.
     * Gallery results are dropped silently while it is null.
     */
    private var galleryResultHandler: OnGalleryResultHandler? = null
    /**
     * Remembers why the gallery was requested across a permission request.
     * onGalleryPermissionsGranted reads it to decide what to resume once the answer arrives.
     */
    private var openGalleryMode: OpenGalleryMode = OpenGalleryMode.NORMAL

    /**
     * Its view is added to cameraParentView in onResume and removed in onPause.
     * playExposureAnimation moves and animates it on each exposure tap.
     */
    private val animationExposureProvider: CameraExposureAnimationProvider by inject()

    /**
     * Assigned to the overlay's own actionCallback at the end of initOverlay. It forwards overlay
     * events to the view model and answers the overlay's duration queries with live view model
     * values.
     */
    private val overlayViewCallback = object : CameraOverlayView.OnActionCallback {

        // After the speed is stored, resetState returns the view state to normal, which closes the
        // speed options panel.
        override fun onSpeedChanged(cameraSpeed: CameraSpeed) {
            cameraViewModel.setSpeed(cameraSpeed.speed)
            resetState()
        }

        override fun onVideoRecordingClick() {
            // This click handler only asks the view model to try. Actual recording is started
            // separately, through onStartRecording.
            cameraViewModel.tryRecordVideo()
        }

        override fun onStartRecording() {
            // An IOException from starting the recorder is only logged. The user gets no snackbar
            // for it.
            try {
                cameraViewModel.startVideoRecording()
            } catch (e: IOException) {
                SdkLogger.warning(TAG, "Cannot record video", e)
            }
        }

        override fun onPhotoCapturingClick() {
            cameraViewModel.tryTakePhoto()
        }

        override fun onTakePhoto() {
            // The photo is taken only while resumed. onPause closes the camera, so a late overlay
            // callback after that is ignored.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                cameraViewModel.takePhoto()
            }
        }

        override fun onTemplatesClick() {
            // Safe call: when no host callback was found in onAttach, the templates request is
            // dropped.
            actionCallback?.onCameraOpenTemplates()
        }

        override fun onFinishVideoCountdown() {
            // When the countdown ends, the view state moves into RecordingVideo, and the
            // cameraViewState observer in handleStateChanges hands that state to the overlay.
            cameraViewModel.handleState(CameraViewState.RecordingVideo())
        }

        override fun onZoomChangedCallback(zoom: Int) {
            cameraViewModel.applyZoom(zoom)
        }

        // The getters read the view model each time instead of caching. The overlay therefore sees
        // new limits after the time interval or music track changes them.
        override fun getMaxDurationMs(): Long = cameraViewModel.maxRecordedTotalVideoDurationsMs

        override fun getMinChunkDurationMs(): Long =
            cameraViewModel.minRecordedChunkVideoDurationMs

        override fun getAvailableDurationMs(): Long = cameraViewModel.availableDurationMs

        // Next is available once the recorded timeline reports isPrepared. moveNextScreen uses the
        // same check before leaving the screen.
        override fun isNextAvailable(): Boolean =
            cameraViewModel.videoRecordingTimeline.isPrepared()

        override fun onLutIntensityChanged(intensity: Float) {
            cameraViewModel.applyLutEffectIntensity(intensity)
        }

        override fun onBeautyIntensityChanged(intensity: Float) {
            cameraViewModel.applyBeautyIntensity(intensity)
        }

        override fun onApplySelectedBackground(galleryResource: SimpleGalleryResource) {
            // The image loader is passed so the view model can load the chosen background
            // resource.
            cameraViewModel.applySelectedBackground(galleryResource, imageLoader)
        }
    }

    // Effect type ids: 1000 - color effects (LUT), 1001 - masks
    private val checkedEffectActionCallback = object : CheckableArEffectsAdapter.ActionCallback {

        // checked holds the state before the tap. An unchecked effect is applied, and a checked
        // one is cancelled. Analytics fire only for masks, and the applied event also needs a
        // non-empty name. For example, tapping an unchecked mask named "x" calls applyMaskEffect,
        // sends "mask_applied" with "x", and then toggleLastMaskEffect.
        override fun onEffectSelected(checkableEffect: CheckableArEffect) {
            val effectName = checkableEffect.arEffect.name
            if (!checkableEffect.checked) {
                this@CameraFragment.onEffectSelected(checkableEffect.arEffect)
                if (effectName.isNotEmpty() && checkableEffect.arEffect.typeId == EFFECT_TYPE_ID_MASK) {
                    cameraViewModel.dispatchExternalAnalyticsMaskEvent(
                        "mask_applied",
                        effectName
                    )
                }
            } else {
                // Cancellation goes by the effect type the overlay reports as current, not by the
                // tapped effect's type.
                onCancelEffect()
                if (checkableEffect.arEffect.typeId == EFFECT_TYPE_ID_MASK) {
                    cameraViewModel.dispatchExternalAnalyticsMaskEvent(
                        "mask_canceled",
                        effectName
                    )
                }
            }
            // Type ids other than color and mask fall through without any toggle, because the when
            // has no else branch.
            when (checkableEffect.arEffect.typeId) {
                EFFECT_TYPE_ID_COLOR -> cameraViewModel.toggleLastLutEffect(checkableEffect)
                EFFECT_TYPE_ID_MASK -> cameraViewModel.toggleLastMaskEffect(checkableEffect)
            }
        }

        // The effect is flagged as downloading, the current mask is cancelled for either type, and
        // the pending effect is recorded as the last effect of its type before downloadEffect
        // starts.
        override fun onStartDownloading(checkableEffect: CheckableArEffect, position: Int) {
            checkableEffect.isDownloading = true
            cameraViewModel.cancelMask()
            when (checkableEffect.arEffect.typeId) {
                EFFECT_TYPE_ID_COLOR -> cameraViewModel.setLastLutEffect(checkableEffect)
                EFFECT_TYPE_ID_MASK -> cameraViewModel.setLastMaskEffect(checkableEffect)
            }
            cameraViewModel.downloadEffect(checkableEffect)
        }

        override fun onCancelDownloading(checkableEffect: CheckableArEffect) {
        }
    }

    /**
     * Resolved in onAttach and cleared in onDetach. Every call through it is a safe call, so a
     * missing host turns those notifications into no-ops.
     */
    private var actionCallback: OnActionCallback? = null
    /**
     * Set only through setMasksVisible. While it is true, single taps go to the mask touch
     * listener instead of exposure metering.
     */
    private var isMasksVisible = false
    /**
     * Holds whichever effects LiveData showEffects last observed. The next showEffects call
     * removes those observers before switching between color effects and masks, so one list never
     * overwrites the other.
     */
    private var effectsData: LiveData<*>? = null

    /**
     * If touchable effect applied we should prevent default touch handling
     */
    private var touchableEffectApplied = false

    /**
     * Registered on the overlay in onViewCreated. Pinch zoom, double tap and single tap end up
     * here.
     */
    private val cameraGestureCallback = object : CameraGesturesView.CameraGestureCallback {

        override fun onZoomChangedCallback(zoom: Int) {
            cameraViewModel.applyZoom(zoom)
        }

        override fun onSwitchFacing() {
            // A double tap clicks the switch button programmatically, so it goes through the same
            // click handling initOverlay installed, but only when the camera config enables it.
            if (cameraViewModel.cameraConfig.switchFacingOnDoubleTap) binding.cameraOverlayView.cameraOverlayBinding.cameraOverlaySwitchBtn.performClick()
        }

        override fun onSingleTapConfirmed(event: MotionEvent, xPosition: Float, yPosition: Float) {
            // Taps are ignored unless the fragment is resumed, because the camera is closed in
            // onPause.
            if (isResumed) {
                with(binding) {
                    // Exposure metering and its animation run only when the masks panel is closed
                    // and no touch-driven effect is active. Otherwise the raw MotionEvent goes to
                    // the view model's mask touch listener, if one exists.
                    if (!isMasksVisible && !touchableEffectApplied) {
                        playExposureAnimation(xPosition, yPosition)

                        // The surface size is passed with the tap point so the view model can
                        // relate the coordinates to the preview surface.
                        cameraViewModel.applyExposureAtPoint(
                            xPosition,
                            yPosition,
                            surfaceView.width,
                            surfaceView.height
                        )
                    } else {
                        cameraViewModel.maskTouchListener?.onTouch(surfaceView, event)
                    }
                }
            }
        }
    }

    /**
     * Only the root camera container receives window insets.
     */
    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.cameraParentView)

    /**
     * The top system-window inset replaces the first constructor property of screenSizeParams
     * through copy, and the other properties are kept.
     */
    override val onApplyInsets: (WindowInsets) -> Unit = { insets ->
        cameraViewModel.screenSizeParams =
            cameraViewModel.screenSizeParams.copy(insets.systemWindowInsetTop)
    }

    /**
     * Exposure on the overlay is switched off while masks are shown, which matches the tap routing
     * in onSingleTapConfirmed.
     */
    private fun setMasksVisible(value: Boolean) {
        isMasksVisible = value
        with(binding) {
            cameraOverlayView.enableExposure(!value)
        }
    }

    /**
     * Unsynchronized lazy, read from the arguments on first access. newInstance always stores the
     * session type. Without it, the cast of a null value to the non-null type throws.
     */
    private val sessionType: CameraSessionType by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getSerializable(EXTRA_SESSION_TYPE) as CameraSessionType
    }

    /**
     * Null when newInstance received no PiP config. cameraViewModel then gets
     * PictureInPictureSourceParams.EMPTY, and isOpenPipSettings receives null.
     */
    private val pipConfig: PipConfig? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable(EXTRA_PICTURE_IN_PICTURE_CONFIG)
    }

    /**
     * Looks up the dialog by the same tag openDialogFragment uses at the green screen button. It
     * returns null when the dialog is not on screen, so every caller uses a safe call.
     */
    private fun getGreenScreenDialog(): GreenScreenDialog? {
        return childFragmentManager.findFragmentByTag("GreenScreenDialog") as? GreenScreenDialog
    }

    /**
     * Both callbacks prefer the parent fragment over the host context. If neither implements the
     * interface, an error is logged and the field stays null. The back-press callback is
     * registered with this fragment as lifecycle owner, so it is removed when the fragment is
     * destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        actionCallback = when {
            parentFragment is OnActionCallback -> parentFragment as OnActionCallback
            this.context is OnActionCallback -> this.context as OnActionCallback
            this.context == null -> {
                SdkLogger.error(this::class.java.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                SdkLogger.error(
                    this::class.java.simpleName,
                    "Can not get ${OnActionCallback::class.java.simpleName} callback"
                )
                null
            }
        }

        galleryResultHandler = when {
            parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
            this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
            this.context == null -> {
                SdkLogger.error(this::class.java.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                SdkLogger.error(
                    this::class.java.simpleName,
                    "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                )
                null
            }
        }

        // backPressedCallback is a property initializer, so it already exists here even though it
        // is declared below this method.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * It starts enabled. finishInternal(close = true) disables it before dispatching back again,
     * so the second dispatch reaches the next handler instead of looping into this one.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Closing is the fallback only when handleBackPressed reports that it did not handle
            // the press.
            if (!handleBackPressed()) {
                finishInternal(close = true)
            }
        }
    }

    /**
     * A gallery session resets camera settings, and onDestroyView restores them. Other sessions
     * hand the view model a weak reference to this fragment. Both paths then set the session type
     * and reload previously recorded videos.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkLogger.debug(TAG, "onCreate")

        if (sessionType == CameraSessionType.GALLERY_SESSION) {
            cameraViewModel.resetCameraSettings()
        } else {
            cameraViewModel.onCreate(WeakReference<Fragment>(this))
        }
        cameraViewModel.setupSessionType(sessionType)
        cameraViewModel.setPreviouslyRecordedVideos()
    }

    override fun getScreenOpenAnalyticsName(): String = "camera"

    /**
     * defineTimelineMode runs first because initOverlay passes the lateinit timeLineMode to the
     * overlay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")

        defineTimelineMode()

        with(binding) {
            // With aspect-fit preview, the surface gets a 9:16 dimension ratio. The layout's
            // constraints are cloned, changed and applied back to the container.
            if (cameraViewModel.cameraConfig.supportsPreviewAspectFit) {
                val set = ConstraintSet().apply {
                    clone(cameraParentView)
                    setDimensionRatio(surfaceView.id, "9:16")
                    applyTo(cameraParentView)
                }
            }

            // The view model gets the surface and the screen-open analytics event before the
            // overlay is configured.
            cameraViewModel.onCreate(surfaceView, buildScreenOpenAnalyticsEvent())

            initOverlay()

            cameraOverlayView.setCheckedEffectActionCallback(checkedEffectActionCallback)

            // Event wrappers hand their content out once through getContentIfNotHandled, so
            // observing again after view recreation does not replay an old gallery result.
            cameraViewModel.lastGalleryResourceData.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let { result ->
                        handleGalleryResourceResult(result)
                    }
                }
            )

            cameraViewModel.currentSessionData.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let { session ->
                        updateSession(session)
                    }
                }
            )

            cameraViewModel.takePhotoAlertReason.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let { reason ->
                        cameraParentView.showSnackbar(getMessage(reason))
                    }
                }
            )

            // The music track label and timeline are refreshed through setCameraMusicTrack on
            // every change, including a change to null.
            cameraViewModel.activeAudioTrack.observe(viewLifecycleOwner, ::setCameraMusicTrack)

            cameraViewModel.errorToastData.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let { error ->
                        cameraParentView.showSnackbar(getMessage(error))
                    }
                }
            )

            // A headphones warning is shown only when the event carries true. false is consumed
            // silently.
            cameraViewModel.showPipHeadphonesAlertData.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let { show ->
                        if (show) {
                            showWarnAlert(CameraAlertType.PIP_USE_HEADPHONES)
                        }
                    }
                }
            )

            // The overlay's duration bar is refilled with the durations of the finished recording.
            cameraViewModel.cameraRecordingFinishedData.observe(viewLifecycleOwner, Observer { event ->
                event?.getContentIfNotHandled()?.let { durations ->
                    cameraOverlayView.setVideoDurations(durations)
                }
            })

            cameraViewModel.recordingWithoutMaskError.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let {
                        // An informational alert. All three actions are empty, so any button only
                        // dismisses it.
                        cameraViewModel.confirmationDialogProvider.show(
                            WeakReference(this@CameraFragment.context),
                            childFragmentManager,
                            CameraAlertType.USE_MASK_TO_RECORD_VIDEO,
                            false,
                            {},
                            {},
                            {}
                        )
                    }
                }
            )

            cameraViewModel.renderFpsData.nonNull().observe(viewLifecycleOwner) { fps ->
                SdkLogger.debug(TAG, "Camera render fps = $fps")
                cameraOverlayView.setRenderFps(fps)
            }

            // The interval button shows the formatted value. The timeline mode is rebuilt and
            // pushed because the maximum total duration may change along with the interval.
            cameraViewModel.videoTimeIntervalValue.nonNull().observe(viewLifecycleOwner) { value ->
                binding.cameraOverlayView.cameraOverlayBinding.timeIntervalBtn.text =
                    videoTimeIntervalFormatter.format(value)
                defineTimelineMode()
                setTimeLineMode()
            }

            cameraViewModel.cameraFpsData.nonNull().observe(viewLifecycleOwner) { fps ->
                SdkLogger.debug(TAG, "Camera frames fps = $fps")
                cameraOverlayView.setCameraFps(fps)
            }

            cameraViewModel.debugMessageInfoData.nonNull().observe(viewLifecycleOwner) { message ->
                cameraOverlayView.setCameraInfoText(message)
            }

            cameraViewModel.captureInfoData.nonNull().observe(viewLifecycleOwner) { pair ->
                SdkLogger.debug(
                    TAG,
                    "Camera iso = ${pair.first} time = ${pair.second}"
                )
                cameraOverlayView.setExposureInfo(pair.first, pair.second)
            }

            // Only the start of recording drives the overlay animation. A false value is logged
            // and otherwise ignored.
            cameraViewModel.videoRecordingChangedData.nonNull()
                .observe(viewLifecycleOwner) { started ->
                    SdkLogger.debug(TAG, "recordingChanged STARTED: $started")
                    if (started) {
                        cameraOverlayView.startRecordingAnimation()
                    }
                }

            // Microphone interaction is allowed only at length 0, and only when PiP was recorded
            // (see handleMicInteractions). The remaining time is the available duration minus the
            // recorded length. For example, 60000 available minus 15000 recorded passes 45000 to
            // the overlay.
            cameraViewModel.videoRecordingLengthData.nonNull()
                .observe(viewLifecycleOwner) { recordingLength ->
                    handleMicInteractions(recordingLength == 0)

                    SdkLogger.debug(TAG, "recordedLength: $recordingLength")
                    cameraOverlayView.remainingTimeListener
                        .invoke(cameraViewModel.availableDurationMs - recordingLength)

                    cameraOverlayView.videoRecordingProgress = recordingLength
                }

            // The record mode event also feeds onPause, which checks its last content to decide
            // whether to stop a recording.
            cameraViewModel.cameraRecordMode.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let { recordMode ->
                        cameraOverlayView.recordMode = recordMode
                    }
                }
            )

            // prepareUiForArEffect runs before onEffectActivated, so the touch flag and camera
            // facing are updated before the view model activates the effect.
            cameraViewModel.arEffectActionProvider.nonNull().observe(viewLifecycleOwner) {
                prepareUiForArEffect(it)
                cameraViewModel.onEffectActivated(imageLoader)
            }


            // New gallery thumbnails go to the green screen dialog only while it is open.
            cameraViewModel.galleryThumbs.nonNull().observe(viewLifecycleOwner) { items ->
                getGreenScreenDialog()?.setMediaResources(items)
            }

            // When the length limit is reached, the overlay marks the last entry as deletable.
            cameraViewModel.recordingLengthLimitReached.observe(
                viewLifecycleOwner,
                Observer { event ->
                    event?.getContentIfNotHandled()?.let {
                        cameraOverlayView.markDeletableEntry()
                    }
                }
            )

            // Screen-on requests are passed to the host, which owns the window.
            cameraViewModel.keepScreenOnData.observe(viewLifecycleOwner, Observer { event ->
                event?.getContentIfNotHandled()?.let { r -> actionCallback?.cameraKeepScreenOn(r) }
            })

            cameraViewModel.cameraError.observe(viewLifecycleOwner, Observer { event ->
                event?.getContentIfNotHandled()?.let { error ->
                    cameraParentView.showSnackbar(error.message ?: error.toString())
                }
            })

            // Observers for applied effects, view state, recorded clips, photos and toggles are
            // registered here, after the ones above.
            handleStateChanges()

            // Only a restored session applies the audio track passed in the arguments. New and
            // gallery sessions leave the music track as it is.
            when (sessionType) {
                CameraSessionType.NEW_SESSION -> {
                }
                CameraSessionType.RESTORED_SESSION -> {
                    handleMusicTrack(requireArguments().getParcelable(EXTRA_AUDIO_TRACK_DATA))
                }
                CameraSessionType.GALLERY_SESSION -> {
                }
            }

            // The overlay starts with the speed the view model already holds, so speed survives
            // view recreation.
            cameraOverlayView.setSpeed(CameraSpeed.fromSpeed(cameraViewModel.videoRecordingSpeedValue))
            cameraOverlayView.setCameraGestureCallback(cameraGestureCallback)

            cameraViewModel.cameraOpening.observe(viewLifecycleOwner) { opening ->
                actionCallback?.onCameraOpening(opening)
            }

            cameraViewModel.backgroundColor.observe(viewLifecycleOwner) { color ->
                binding.cameraParentView.setBackgroundColor(color)
            }

            // The host is told the overlay is ready only after every observer and the overlay
            // itself are set up.
            actionCallback?.onCameraOverlayReady()
        }
    }

    /**
     * Branch order matters. The network check runs first, so a network failure that is also one of
     * the listed types still shows the network message. For example, TakePhotoNoTimeException with
     * a 60000 ms maximum formats 60.0 seconds into the text. Anything unmatched falls back to the
     * exception message, then to a generic text.
     */
    private fun getMessage(e: Exception): String {
        return when {
            e.isNetworkUnavailableError() -> {
                getString(com.fenriro.sdk.arcloud.R.string.exception_msg_network_unavailable)
            }
            e is UnpackFileException || e is EffectNotFoundException -> {
                getString(com.fenriro.sdk.arcloud.R.string.exception_msg_mask_is_not_found)
            }
            e is NotEnoughDiskSpaceException -> {
                getString(com.fenriro.sdk.arcloud.R.string.exception_msg_no_space_left)
            }
            e is MaskNotFoundException -> {
                getString(com.fenriro.sdk.arcloud.R.string.exception_msg_mask_is_not_available)
            }
            e is EffectsServerException -> {
                getString(com.fenriro.sdk.arcloud.R.string.exception_msg_server_is_not_available)
            }

            // Take Photo errors
            e is TakePhotoNoSpaceException -> getString(com.fenriro.sdk.core.ui.R.string.err_no_space_left)
            e is TakePhotoNoTimeException ->
                getString(
                    R.string.err_no_time_left,
                    TimeUnit.MILLISECONDS.toSeconds(cameraViewModel.maxRecordedTotalVideoDurationsMs)
                        .toFloat()
                )

            // Video errors
            e is BgEffectVideoException -> getString(R.string.background_effect_unsupported_video)

            else -> e.message ?: getString(com.fenriro.sdk.arcloud.R.string.exception_msg_unknown_error)
        }
    }

    /**
     * No last resource shows the empty gallery icon. Otherwise the icon is built from the last
     * resource's uri.
     */
    private fun handleGalleryResourceResult(resource: CameraViewModel.LastGalleryResourceResult) {
        when (resource) {
            is CameraViewModel.LastGalleryResourceResult.NotAvailable -> {
                binding.cameraOverlayView.prepareEmptyGalleryIcon()
            }
            is CameraViewModel.LastGalleryResourceResult.Content -> {
                binding.cameraOverlayView.prepareGalleryIconWithLastResource(resource.sourceUri)
            }
        }
    }

    /**
     * Host references are dropped on detach, so the fragment holds nothing from the old host
     * afterwards.
     */
    override fun onDetach() {
        super.onDetach()
        actionCallback = null
        galleryResultHandler = null
    }

    /**
     * Touch-driven effects take over single taps, see onSingleTapConfirmed. A green-screen effect
     * forces the front camera.
     */
    private fun prepareUiForArEffect(actionProvider: EffectPlayerActionDataProvider) {
        touchableEffectApplied = actionProvider.effectInfo.usesTouches
        if (actionProvider is GreenScreenActionDataProvider) {
            cameraViewModel.setCameraFacing(Facing.FRONT)
        }
    }

    /**
     * The timer editor reports its chosen entry here, and the view model stores it as the timer
     * state.
     */
    override fun handleNewState(state: TimerEntry) {
        cameraViewModel.setTimerState(state)
    }

    /**
     * Timer editors open through the same child back-stack helper as the other dialogs.
     */
    override fun handleOpenTimerEditor(fragment: Fragment, tag: String) {
        openDialogFragment(fragment, tag)
    }

    /**
     * The exposure view is added on resume and removed on pause. The camera opens only through
     * onCameraPermissionsGranted, either now or after the activity's permission request comes
     * back.
     */
    override fun onResume() {
        with(binding) {
            cameraParentView.addView(
                animationExposureProvider.provideView(
                    requireContext()
                )
            )
        }

        super.onResume()
        SdkLogger.debug(TAG, "onResume")

        cameraViewModel.setupSessionType(sessionType)

        val effectActionProvider = cameraViewModel.arEffectActionProvider.value
        // Green-screen resources are requested again only when the green-screen effect is active
        // and media permission is granted. A scanner effect is re-activated instead.
        if (effectActionProvider is GreenScreenActionDataProvider && requireActivity().permissionsGranted(
                permissionsAllMediaStorage
            )
        ) {
            cameraViewModel.requestGreenScreenResources()
        } else if (effectActionProvider is ScannerActionDataProvider) {
            cameraViewModel.onEffectActivated(imageLoader)
        }

        if (requireActivity().permissionsGranted(permissionsForCamera)) {
            onCameraPermissionsGranted(true)
        } else {
            // The host activity must implement CameraPermissionRequestHandler, or this cast
            // throws. The answer returns through onCameraPermissionsGranted.
            val requestHandler = requireActivity() as CameraPermissionRequestHandler
            requestHandler.onCameraPermissionsRequest()
        }

        with(binding) {
            // Undoes the hiding done in onPause.
            surfaceView.visibility = View.VISIBLE
            cameraOverlayView.visibility = View.VISIBLE
        }

        // Beauty intensity is restored on every resume.
        cameraViewModel.restoreBeautyIntensity()
    }

    /**
     * Pause mirrors resume: the exposure view is removed, the surface and overlay are hidden, and
     * the camera is closed.
     */
    override fun onPause() {
        with(binding) {
            cameraParentView.removeView(
                animationExposureProvider.provideView(
                    requireContext()
                )
            )
        }

        super.onPause()
        SdkLogger.debug(TAG, "onPause")

        binding.surfaceView.visibility = View.GONE
        binding.cameraOverlayView.visibility = View.GONE

        cameraViewModel.closeCamera()

        // leaving the screen in video mode stops recording
        if (cameraViewModel.cameraRecordMode.value?.peekContent() == RecordMode.Video) {
            stopRecording()
        }
    }

    /**
     * The reset done in onCreate for gallery sessions is undone here, before the camera is
     * destroyed and the overlay is detached from the container.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (sessionType == CameraSessionType.GALLERY_SESSION) {
            cameraViewModel.restoreCameraSettings()
        }
        cameraViewModel.destroyCamera()
        with(binding) {
            cameraParentView.removeView(cameraOverlayView)
        }
    }

    /**
     * The view model hears only about a granted permission. The remembered openGalleryMode picks
     * the follow-up. Green-screen request mode notifies the dialog whether or not permission was
     * granted, and the plain gallery modes open the gallery only when granted.
     */
    override fun onGalleryPermissionsGranted(granted: Boolean) {
        SdkLogger.debug(TAG, "onGalleryPermissionsGranted = $openGalleryMode, granted = $granted")

        if (granted) {
            cameraViewModel.onGalleryPermissionsGranted()
        }

        when (openGalleryMode) {
            OpenGalleryMode.GREEN_SCREEN,
            OpenGalleryMode.NORMAL,
            OpenGalleryMode.AI_CLIPPING,
            OpenGalleryMode.TEMPLATE -> if (granted) openGallery(openGalleryMode)
            OpenGalleryMode.GREEN_SCREEN_REQUEST -> getGreenScreenDialog()?.onPermissionChanged()
            // These modes have no follow-up on this screen and are only logged.
            OpenGalleryMode.ADD_TO_TRIMMER,
            OpenGalleryMode.ADD_TO_VIDEO_EDITING -> SdkLogger.warning(TAG, "Unhandled state - $openGalleryMode")
        }
    }

    /**
     * With media permission missing, the gallery icon is shown empty. openCamera is told whether
     * media access is available.
     */
    override fun onCameraPermissionsGranted(granted: Boolean) {
        if (granted) {
            val permissionsGranted = requireActivity().permissionsGranted(
                permissionsAllMediaStorage
            )
            if (!permissionsGranted) {
                binding.cameraOverlayView.prepareEmptyGalleryIcon()
            }
            cameraViewModel.openCamera(permissionsGranted)
        }
    }

    /**
     * canReadTrackFile is true only for a file uri whose file is readable. A null uri gives false
     * before the !! is reached, because && short-circuits. An unreadable track without media
     * permission clears the music. A track that fails validation shows the reason and keeps the
     * previous track. A null track clears the music.
     */
    override fun handleMusicTrack(trackData: TrackData?) {
        val canReadTrackFile = trackData?.run {
            localUri?.isFileUrl ?: false && localUri!!.toFile().canRead()
        } ?: false

        if (trackData != null)   {
            if (!canReadTrackFile) {
                if (!requireActivity().permissionsGranted(
                        permissionsAllMediaStorage
                    )) {
                    cameraViewModel.clearMusicTrack()
                    return
                }
            }
            // The track is validated against the minimum chunk duration, so it is at least as long
            // as the shortest allowed clip.
            val validationResult = cameraViewModel.trackDataValidator
                .validateByUri(trackData.localUri, cameraViewModel.minRecordedChunkVideoDurationMs)
            if (validationResult != TrackDataValidationResult.ACCEPTABLE) {
                validationResult.getDescription(requireContext())?.let { errorMsg ->
                    binding.cameraParentView.showSnackbar(errorMsg)
                }
                return
            }
            cameraViewModel.setActiveAudioTrack(trackData)
        } else {
            cameraViewModel.clearMusicTrack()
        }
    }

    /**
     * The overlay entry is removed first, then the timeline entry. An empty timeline throws here,
     * which the delete button avoids by checking isEmpty before asking for confirmation.
     */
    private fun deleteLastRecord() {
        with(binding) {
            cameraOverlayView.deleteLast()
            val details = cameraViewModel.videoRecordingTimeline.removeLast()
                ?: throw IllegalStateException("Last record must exist!")

            details.sourceUri

            // The view model removes the recording, and onVideoListChange refreshes the durations
            // and microphone state.
            cameraViewModel.deleteRecording(details)
            onVideoListChange()
        }
    }

    /**
     * RequestUi launches the picker intent and delivers the result to handleMusicTrack later.
     * Content is applied at once. null is only logged.
     */
    private fun handlePickMusicFromSource(track: TrackData?) {
        when (val trackResult = cameraViewModel.requestTrack(requireContext(), track)) {
            is ContentFeatureProvider.Result.RequestUi -> {
                cameraViewModel.handleTrack(WeakReference(this), trackResult.intent) { result ->
                    handleMusicTrack(result)
                }
            }
            is ContentFeatureProvider.Result.Content -> {
                handleMusicTrack(trackResult.content)
            }
            null -> {
                SdkLogger.warning(TAG, "handlePickMusicFromSource: unhandled state - null")
            }
        }
    }

    /**
     * The overlay labels update first. When the view model reports that the track was cropped, the
     * timeline mode is rebuilt, because the maximum duration it reads may have changed.
     */
    private fun setCameraMusicTrack(track: TrackData?) {
        binding.cameraOverlayView.apply {
            setTrackName(track?.title, track?.artist)
            setTrackDeleteVisibility(track != null)
        }

        val isCropped = cameraViewModel.updateSelectedMusicTrack(track)
        if (isCropped) {
            defineTimelineMode()
            setTimeLineMode()
        }
    }

    /**
     * The timeline mode is built from the view model's maximum total recorded duration alone.
     */
    private fun defineTimelineMode() {
        timeLineMode = TimeLineRecorderView.TimeLineMode(
            cameraViewModel.maxRecordedTotalVideoDurationsMs
        )
    }

    private fun setTimeLineMode() {
        binding.cameraOverlayView.setTimeLineMode(timeLineMode)
    }

    /**
     * Steps in priority order: stop an active recording, ignore Back during photo capture, reset
     * any non-normal view state such as an open panel, finish a gallery session, offer to discard
     * changes, and otherwise close. It returns true on every path.
     */
    fun handleBackPressed(): Boolean {
        when {

            cameraViewModel.videoRecordingState is VideoRecordingState.Recording -> stopRecording()
            cameraViewModel.photoCapturingState == PhotoState.Capture -> Unit // do nothing while a photo is being captured
            !cameraViewModel.isNormalState() -> resetState()

            sessionType == CameraSessionType.GALLERY_SESSION -> {
                finishGallerySession()
            }

            cameraViewModel.containsChanges() -> showDiscardAllChangesDialog()
            else -> handleClose()
        }

        return true
    }

    /**
     * Both the speed change and a clip arrival call this to go back to the normal view state.
     */
    override fun resetState() {
        cameraViewModel.resetState()
    }

    /**
     * Capability flags are set before any handler is wired. The same injected ActionHandler
     * instance is passed to every button that uses handleOneActionPerInterval.
     */
    private fun initOverlay() {
        with(binding.cameraOverlayView) {
            supportsAllRecordingMode = cameraViewModel.supportsAllRecordingMode
            supportsFlashlight = cameraViewModel.cameraConfig.supportsFlashlight
            supportsMuteMic = cameraViewModel.cameraConfig.supportsMuteMic
            supportsPip = cameraViewModel.pipApplied
            supportsMultiRecords = cameraViewModel.cameraConfig.supportsMultiRecords
            supportsSpeedRecording = cameraViewModel.cameraConfig.supportsSpeedRecording
            supportsSwitchFacing = cameraViewModel.cameraConfig.supportsSwitchFacing
            supportsExternalMusic = cameraViewModel.supportsAudioSelection
            supportsAudioForPhoto = cameraViewModel.supportsAudioForPhoto
            supportsGallery = cameraViewModel.sessionSupportsGallery(sessionType)
            supportsMaxDurationSwitcher = cameraViewModel.cameraConfig.supportsVideoDurationSwitcher
            // LUT intensity control starts disabled.
            isLutIntensityEnabled = false

            val actionHandler = inject<ActionHandler>()
            setActionPerIntervalHandler(actionHandler.value)

            with(cameraOverlayBinding) {
                cameraOverlaySwitchBtn.handleOneActionPerInterval(actionHandler.value) {
                    cameraViewModel.toggleCameraFacing()
                }

                cameraOverlayFlashlightBtn.handleOneActionPerInterval(actionHandler.value) {
                    cameraViewModel.toggleEnableFlashlight()
                }

                cameraOverlayMuteMicBtn.handleOneActionPerInterval(actionHandler.value) {
                    // The premium-audio warning is shown when the view model asks for it, and the
                    // microphone toggle still happens in both cases.
                    if (cameraViewModel.warnPremiumAudioQuality()) {
                        showWarnAlert(CameraAlertType.PREMIUM_AUDIO_QUALITY)
                    }
                    cameraViewModel.toggleEnableMicrophone()
                }

                getMusicIconView().handleOneActionPerInterval(actionHandler.value) {
                    // The current track is passed so the picker or content provider can start from
                    // it.
                    handlePickMusicFromSource(cameraViewModel.musicTrackData)
                }

                cameraOverlayMusicDeleteBtn.handleOneActionPerInterval(actionHandler.value) {
                    cameraViewModel.clearMusicTrack()
                }

                // Beauty intensity is reset before green screen is handled. The dialog is opened
                // under the tag that getGreenScreenDialog looks up.
                cameraOverlayGreenScreenBtn.handleOneActionPerInterval(actionHandler.value) {
                    resetBeautyIntensity()
                    cameraViewModel.handleGreenScreen()
                    openDialogFragment(GreenScreenDialog.newInstance(), "GreenScreenDialog")
                }
                cameraOverlayBeautyBtn.handleOneActionPerInterval(actionHandler.value) {
                    // The beauty toggle sends the slider's current progress as the intensity.
                    cameraViewModel.handleBeautification(
                        intensitySeekBar.progress
                    )
                }

                cameraOverlayColorEffectsBtn.handleOneActionPerInterval(actionHandler.value) {
                    cameraViewModel.handleState(CameraViewState.ToggleColorEffects())
                }
                cameraOverlayMasksBtn.handleOneActionPerInterval(actionHandler.value) {
                    cameraViewModel.handleState(CameraViewState.ToggleMasks())
                }
                // This button uses a plain click listener, not the throttled handler the other
                // buttons use.
                timeIntervalBtn.setOnClickListener {
                    cameraViewModel.nextVideoTimeInterval()
                }
                // Empty timeline: nothing happens. Otherwise the last entry is marked and a
                // confirmation is shown. Confirming deletes it, and cancelling or Back clears the
                // mark.
                cameraOverlayDeleteLastBtn.handleOneActionPerInterval(actionHandler.value) {
                    if (cameraViewModel.videoRecordingTimeline.isEmpty()) return@handleOneActionPerInterval

                    binding.cameraOverlayView.markDeletableEntry()
                    cameraViewModel.confirmationDialogProvider.show(
                        WeakReference(context),
                        childFragmentManager,
                        CameraAlertType.DELETE_LAST_VIDEO,
                        false,
                        doOnPositive = {
                            deleteLastRecord()
                        },
                        doOnNegative = {
                            binding.cameraOverlayView.resetDeletableEntry()
                        },
                        doOnBack = {
                            binding.cameraOverlayView.resetDeletableEntry()
                        }
                    )
                }

                // Tooltip text is cleared on every record-mode tab.
                for (i in 0 until recordModeTabLayout.tabCount) {
                    recordModeTabLayout.getTabAt(i)?.let { TooltipCompat.setTooltipText(it.view, null) }
                }
                // Tab 0 means video and tab 1 means photo. Any other position throws. The
                // extension below replaces earlier listeners, so only this one stays.
                recordModeTabLayout.doOnTabSelected { position ->
                    val recordMode = when (position) {
                        0 -> RecordMode.Video
                        1 -> RecordMode.Photo
                        else -> throw IllegalStateException("Unknown camera record mode!")
                    }

                    cameraViewModel.setRecordMode(recordMode)
                }

                // Selects the tab for the current mode. Selecting an already selected tab counts
                // as a reselection, which the listener ignores. Selecting tab 1 for photo mode
                // sends Photo to the view model again.
                recordModeTabLayout.run {
                    getTabAt(
                        if (cameraViewModel.cameraRecordMode.value?.peekContent() == RecordMode.Photo) 1 else 0
                    )?.select()
                }

                cameraOverlayNextBtn.handleOneActionPerInterval(actionHandler.value) {
                    goNext()
                }

                cameraOverlayBackView.handleOneActionPerInterval(actionHandler.value) {
                    // Uses the same back routing as the system Back press.
                    if (!handleBackPressed()) {
                        finishInternal(close = true)
                    }
                }

                // A gallery session has no gallery button and no audio container, and it shows a
                // close button instead.
                if (sessionType == CameraSessionType.GALLERY_SESSION) {
                    cameraOverlayGalleryBtn.visibility = View.GONE
                    hideAudioContainer()
                    setCameraCloseButton()
                }

                cameraOverlayGalleryBtn.handleOneActionPerInterval(actionHandler.value) {
                    // Without media permission the activity is asked for it. The answer comes back
                    // through onGalleryPermissionsGranted, which uses openGalleryMode.
                    if (requireActivity().permissionsGranted(permissionsAllMediaStorage)) {
                        openGallery(OpenGalleryMode.NORMAL)
                    } else {
                        requestGalleryPermissions()
                    }
                }

                cameraOverlaySpeedBtn.handleOneActionPerInterval(actionHandler.value) {
                    cameraViewModel.handleState(CameraViewState.SpeedOptionsOpen)
                }

                // This fragment goes to the timer action provider as its timer handler. The view
                // state then moves to TimerOpen.
                cameraOverlayTimerBtn.handleOneActionPerInterval(actionHandler.value) {
                    cameraViewModel.timerActionProvider.handleAction(
                        this@CameraFragment,
                        cameraViewModel.timerStateData.value,
                        cameraOverlayTimerBtn
                    )
                    cameraViewModel.handleState(CameraViewState.TimerOpen())
                }

                cameraOverlayPipBtn.handleOneActionPerInterval(actionHandler.value) { openPipDialog() }

                with(viewCameraConfigViewerBinding) {
                    // The debug button and close button show and hide the camera config viewer.
                    cameraOverlayDebugBtn.handleOneActionPerInterval(actionHandler.value) {
                        cameraConfigViewerParentView.visibility = View.VISIBLE
                    }
                    cameraConfigViewerCloseView.handleOneActionPerInterval(actionHandler.value) {
                        cameraConfigViewerParentView.visibility = View.GONE
                    }
                }


                // The animation, timer-update, timer-state and timer-action providers are handed
                // to the overlay.
                setRecordingAnimationProvider(inject<CameraRecordingAnimationProvider>().value)
                setTimerAnimationProvider(inject<CameraTimerAnimationProvider>().value)
                setTimerUpdateProvider(inject<CameraTimerUpdateProvider>().value)
                setTimerStateProvider(cameraViewModel.timerStateProvider)
                setTimerActionProvider(cameraViewModel.timerActionProvider)
                // If the timer state provider supplies an initial state for the timer button, it
                // becomes the view model's timer state.
                cameraViewModel.timerStateProvider
                    .getInitialState(cameraOverlayTimerBtn)
                    ?.let { cameraViewModel.setTimerState(it) }
            }

            setImageLoader(imageLoader)
            setDurationFormatter(durationFormatter)
            setTimeLineDurationFormatter(timelineDurationFormatter)
            // timeLineMode is already initialized because onViewCreated calls defineTimelineMode
            // before initOverlay.
            setTimeLineMode(timeLineMode)
            cameraOverlayBinding.cameraOverlayBackView.setDescription(context.getString(R.string.control_description_camera_normal_close))
            // Inside with(cameraOverlayView) this assignment resolves to the overlay's property,
            // not the fragment's actionCallback field. overlayViewCallback's type only fits the
            // overlay's callback.
            actionCallback = overlayViewCallback

            // The PiP settings dialog opens automatically when the view model decides it should
            // for the given config.
            if (cameraViewModel.isOpenPipSettings(pipConfig)) {
                openPipDialog()
            }
        }
    }

    /**
     * The duration bar is refilled from the clips in newRecordedVideos. When none remain,
     * microphone interaction is allowed again, which only matters if PiP was recorded.
     */
    private fun onVideoListChange() {
        val newRecordedVideos = cameraViewModel.newRecordedVideos
        val detailsList = newRecordedVideos.map { it.durationMs }

        with(binding) {
            cameraViewModel.notifyVideoLengthChanged()
            cameraOverlayView.setVideoDurations(detailsList)
        }

        if (newRecordedVideos.isEmpty()) {
            handleMicInteractions(true)
        }
    }

    /**
     * The effect to cancel is chosen by the type the overlay reports, and any other type id does
     * nothing.
     */
    private fun onCancelEffect() {
        when (binding.cameraOverlayView.getEffectTypeId()) {
            EFFECT_TYPE_ID_COLOR -> cameraViewModel.cancelLut()
            EFFECT_TYPE_ID_MASK -> cameraViewModel.cancelMask()
        }
    }

    /**
     * Only color and mask type ids are applied. Other ids are ignored.
     */
    private fun onEffectSelected(effect: ArEffect) {
        when (effect.typeId) {
            EFFECT_TYPE_ID_COLOR -> cameraViewModel.applyLutEffect(effect)
            EFFECT_TYPE_ID_MASK -> cameraViewModel.applyMaskEffect(effect)
        }
    }

    /**
     * Observers of the previous effects list are removed, and the list for the requested type is
     * observed and remembered. The second showEffects argument is true when the overlay's state
     * differs from the new one. If the LiveData delivers at once during observe, the state is not
     * yet set, so that first delivery passes true and later updates pass false.
     */
    private fun showEffects(effectType: Int, state: CameraViewState) {
        val binding = binding

        with(binding) {
            cameraOverlayView.clearEffects()
            this@CameraFragment.effectsData?.removeObservers(viewLifecycleOwner)
            when (effectType) {
                EFFECT_TYPE_ID_COLOR -> cameraViewModel.checkableLutsData.nonNull()
                    .also { this@CameraFragment.effectsData = it }
                    .observe(viewLifecycleOwner) {
                    cameraOverlayView.showEffects(
                        it,
                        cameraOverlayView.cameraViewState != state
                    )
                }
                EFFECT_TYPE_ID_MASK -> with(cameraViewModel) {
                    // Mask effects are prepared before their list is observed.
                    prepareMaskEffects()
                    checkableMasksData.nonNull()
                        .also { this@CameraFragment.effectsData = it }
                        .observe(viewLifecycleOwner) {
                        cameraOverlayView.showEffects(
                            it,
                            cameraOverlayView.cameraViewState != state
                        )
                    }
                }
            }
            // Set after observing, which is why only the first delivery sees a state change.
            cameraOverlayView.cameraViewState = state

        }
    }

    /**
     * The media list from the view model decides whether the trimmer step applies.
     */
    private fun shouldGoToTrimmer(): Boolean = navigationToTrimHandler.process(
        requireActivity(),
        cameraViewModel.getListOfMedias()
    )

    /**
     * In single-record mode a blurred wait dialog is shown while moving on. The flashlight is
     * switched off before leaving in every mode.
     */
    private fun goNext() {
        if (!cameraViewModel.cameraConfig.supportsMultiRecords) {
            with(binding.cameraWaitDialog) {
                visibility = View.VISIBLE
                showBlurredBackground()
            }
        }
        cameraViewModel.setEnableFlashlight(false)
        moveNextScreen()
    }

    /**
     * A gallery session returns new clips to the host only once the timeline is prepared, and
     * otherwise shows the too-short message. For other sessions all further work happens only when
     * shouldGoToTrimmer is true.
     */
    private fun moveNextScreen() {
        if (sessionType == CameraSessionType.GALLERY_SESSION) {
            if (cameraViewModel.videoRecordingTimeline.isPrepared()) {
                actionCallback?.onCameraAddNewSources(cameraViewModel.newRecordedVideos)
            } else {
                with(binding.cameraParentView) {
                    showSnackbar(makeRecordedVideoTooShortMessage())
                }
            }
            return
        }
        if (shouldGoToTrimmer()) {

            with(binding) {
                // An empty timeline hides the wait dialog and shows the too-short message.
                if (cameraViewModel.videoRecordingTimeline.isEmpty()) {
                    with(cameraWaitDialog) { visibility = View.GONE }
                    with(cameraParentView) {
                        showSnackbar(makeRecordedVideoTooShortMessage())
                    }
                    return
                }

                if (cameraViewModel.videoRecordingTimeline.isPrepared()) {
                    // A prepared timeline goes to the trimmer v1 hand-off when that is supported,
                    // and otherwise straight to the editor.
                    if (cameraViewModel.supportsTrimmingEditorV1) {
                        notifyOpenTrimmer(cameraViewModel.videoRecordingTimeline.list())
                    } else {
                        openEditor(cameraViewModel.videoRecordingTimeline.list())
                    }
                } else {
                    with(cameraWaitDialog) { visibility = View.GONE }
                    with(cameraParentView) {
                        showSnackbar(makeRecordedVideoTooShortMessage())
                    }

                    // In single-record mode the too-short clip is discarded, so the next recording
                    // starts clean.
                    if (!cameraViewModel.cameraConfig.supportsMultiRecords) {
                        deleteLastRecord()
                    }
                }
            }
        }
    }

    /**
     * The minimum duration in seconds goes into the duration template, and that text goes into the
     * outer message. toSeconds truncates, so 2500 ms shows as 2.
     */
    private fun makeRecordedVideoTooShortMessage(): String {
        val template: String =
            MessageFormat.format(
                getString(R.string.message_record_video_duration),
                TimeUnit.MILLISECONDS.toSeconds(cameraViewModel.cameraConfig.minRecordedTotalVideoDurationMs)
            )

        return String.format(
            getString(R.string.message_record_first_video),
            template
        )
    }

    /**
     * With nothing recorded the screen closes at once. Otherwise the user must confirm discarding.
     */
    private fun handleClose() {
        if (cameraViewModel.videoRecordingTimeline.isEmpty()) {
            finishInternal(close = true)
        } else {
            showDiscardAllChangesDialog()
        }
    }

    /**
     * The back callback is disabled only when closing. The session is cleared, and once
     * clearSessionData delivers its event, Back is dispatched again so the host handles it. With
     * close = false (start over) the screen stays and Back keeps coming here.
     */
    private fun finishInternal(close: Boolean = true) {
        backPressedCallback.isEnabled = !close
        cameraViewModel.clearLastSession()
        cameraViewModel.clearSessionData.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                if (close) {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    private fun handleStateChanges() {
        with(binding) {



            // Applied-effect flags are mirrored onto the overlay's buttons.
            cameraViewModel.maskEffectAppliedData.nonNull().observe(viewLifecycleOwner) { isMaskApplied ->
                cameraOverlayView.setMaskApplied(isMaskApplied)
            }

            cameraViewModel.greenScreenAppliedData.nonNull().observe(viewLifecycleOwner) { isGreenScreenApplied ->
                cameraOverlayView.enableGreenScreen(isGreenScreenApplied)
            }

            cameraViewModel.lutEffectAppliedData.nonNull().observe(viewLifecycleOwner) { isApplied ->
                cameraOverlayView.setColorEffectApplied(isApplied)
            }

            // Effect panels call showEffects, and only the masks panel sets masks visible. The
            // normal state also hides the wait dialog. Every other state just reaches the overlay
            // with masks hidden.
            cameraViewModel.cameraViewState.nonNull().observe(viewLifecycleOwner) { state ->
                when (state) {
                    is CameraViewState.ToggleColorEffects -> {
                        showEffects(EFFECT_TYPE_ID_COLOR, state)
                        setMasksVisible(false)
                    }
                    is CameraViewState.ToggleMasks -> {
                        showEffects(EFFECT_TYPE_ID_MASK, state)
                        setMasksVisible(true)
                    }
                    is CameraViewState.Normal -> {
                        cameraWaitDialog.visibility = View.GONE
                        setMasksVisible(false)
                        cameraOverlayView.cameraViewState = state
                    }
                    else -> {
                        setMasksVisible(false)
                        cameraOverlayView.cameraViewState = state
                    }
                }
            }

            // Beautification events update both the overlay and the view model's beauty mask.
            cameraViewModel.beautificationAppliedData.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandled()?.let { isApplied ->
                    handleBeautification(isApplied)
                }
            }

            // In single-record mode a finished recording goes straight on to the next screen.
            cameraViewModel.finishedVideoRecord.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandled()?.let {
                    if (!cameraViewModel.cameraConfig.supportsMultiRecords) {
                        goNext()
                    }
                }
            }

            // A non-null clip is added to the timeline and the durations refresh. The view state
            // resets either way. Single-record mode moves on, and multi-record mode just hides the
            // wait dialog.
            cameraViewModel.generatedVideoData.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandled()?.let { details ->
                    if (details != null) {
                        addVideoRecordToTimeline(details)
                        onVideoListChange()
                    }

                    resetState()

                    if (!cameraViewModel.cameraConfig.supportsMultiRecords) {
                        goNext()
                    } else {
                        binding.cameraWaitDialog.visibility = View.GONE
                    }
                }
            }

            // A taken photo shows as the blurred background of the wait dialog.
            cameraViewModel.takenPhotoData.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandled()?.let { photo ->
                    updateScreenToMakePhoto(photo)
                }
            }

            cameraViewModel.cameraFacing.nonNull().observe(viewLifecycleOwner) { facing ->
                cameraOverlayView.setCameraFacing(facing)
            }

            // The speed icon follows the view model's speed, mapped through CameraSpeed.fromSpeed.
            cameraViewModel.videoRecordSpeed.nonNull().observe(viewLifecycleOwner) { value ->
                cameraOverlayView.setRecordingSpeedIcon(CameraSpeed.fromSpeed(value))
            }

            cameraViewModel.flashlightEnabled.nonNull().observe(viewLifecycleOwner) { enable ->
                cameraOverlayView.enableFlashlight(enable)
            }

            cameraViewModel.muteMicEnabled.nonNull().observe(viewLifecycleOwner) {
                cameraOverlayView.setMuteMicEnabled(it)
            }
        }
    }

    /**
     * The clip joins the timeline only when it is not already there. The overlay's duration bar
     * gets the duration on every call.
     */
    private fun addVideoRecordToTimeline(videoRecord: VideoDetails) {
        if (!cameraViewModel.videoRecordingTimeline.contains(videoRecord)) {
            cameraViewModel.videoRecordingTimeline.add(videoRecord)
        }
        binding.cameraOverlayView.addRecordedDuration(videoRecord.durationMs)
    }

    private fun stopRecording() {
        cameraViewModel.stopVideoRecording()
    }

    private fun openEditor(videos: List<VideoDetails>) {
        actionCallback?.onCameraOpenEditor(videos, cameraViewModel.musicTrackData)
    }

    private fun notifyOpenTrimmer(videos: List<VideoDetails>) {
        actionCallback?.onCameraOpenTrimmer(videos, cameraViewModel.musicTrackData)
    }

    /**
     * With no new clips the gallery session just pops back. Otherwise a reset dialog asks first,
     * and deleteRecordedVideo is its callback.
     */
    private fun finishGallerySession() {
        if (cameraViewModel.newRecordedVideos.isEmpty()) {
            parentFragmentManager.popBackStackImmediate()
        } else {
            showGalleryChangesDialog()
        }
    }

    private fun showGalleryChangesDialog() {
        CameraResetGallerySessionDialogFragment().show(childFragmentManager, "ResetGallerySessionDialog")
    }

    /**
     * The flashlight is switched off and the photo is shown blurred behind the wait dialog.
     */
    private fun updateScreenToMakePhoto(photo: Bitmap) {
        cameraViewModel.setEnableFlashlight(false)
        with(binding.cameraWaitDialog) {
            visibility = View.VISIBLE
        }
        binding.cameraWaitDialog.showBlurredImage(photo)
    }

    /**
     * The timeline and overlay entries are cleared before rebuilding. Single-record mode drops
     * stored clips. Gallery sessions restore none. Beautification is reapplied from the last event
     * value, or false when there is none.
     */
    private fun updateSession(currentSession: Session) {
        var session = currentSession
        cameraViewModel.videoRecordingTimeline.clear()
        with(binding) {
            cameraOverlayView.deleteVideoRecordedEntries()
        }

        if (!cameraViewModel.cameraConfig.supportsMultiRecords) {
            session = session.copy(
                videoRecords = emptyList()
            )
        }

        if (sessionType != CameraSessionType.GALLERY_SESSION) {
            addRestoredVideoSessionToTimeline(session)
        }

        handleBeautification(
            isEnabled = cameraViewModel.beautificationAppliedData.value?.peekContent() ?: false
        )
    }

    /**
     * The overlay and the view model's beauty mask are kept in step.
     */
    private fun handleBeautification(isEnabled: Boolean) {
        with(binding) {
            cameraOverlayView.enableBeautification(isEnabled)
            cameraViewModel.handleBeautyMask(isEnabled)
        }
    }

    /**
     * Confirming closes the screen. Start over clears the session but keeps the screen open.
     */
    private fun showDiscardAllChangesDialog() {
        showConfirmationDialogInternal(
            ResetChangesAlert,
            positiveBlock = {
                finishInternal(close = true)
            },
            startOverBlock = {
                finishInternal(close = false)
            }
        )
    }

    private fun showConfirmationDialogInternal(
        alertType: ResetAlertType,
        canceledOnTouchOutside: Boolean = false,
        positiveBlock: () -> Unit = {},
        startOverBlock: () -> Unit = {},
        negativeBlock: () -> Unit = {},
        doOnBack: () -> Unit = {}
    ) {
        // The provider receives startOverBlock before positiveBlock, an order different from this
        // method's parameter list.
        cameraViewModel.resetDialogProvider.show(
            childFragmentManager,
            alertType,
            canceledOnTouchOutside,
            startOverBlock,
            positiveBlock,
            negativeBlock,
            doOnBack
        )
    }

    /**
     * PiP settings are added to the child back stack, so Back pops them. The view state then moves
     * to PipSettingsOpen.
     */
    private fun openPipDialog() {
        childFragmentManager.beginTransaction()
            .add(PipSettingsDialog.newInstance(), "PipSettingsDialog")
            .addToBackStack("PipSettingsDialog")
            .commit()
        cameraViewModel.handleState(CameraViewState.PipSettingsOpen())
    }

    /**
     * Gallery-sourced clips are deleted instead of restored. Only camera clips go back into the
     * timeline before the list refreshes.
     */
    private fun addRestoredVideoSessionToTimeline(session: Session) {
        session.videoRecords.forEach { video ->
            if (video.type != VideoSourceType.GALLERY) {
                addVideoRecordToTimeline(video)
            } else {
                cameraViewModel.deleteGalleryVideos(video)
            }
        }
        onVideoListChange()
    }

    /**
     * Adding to the child back stack under the tag lets Back dismiss the dialog, and lets
     * getGreenScreenDialog find it by that tag.
     */
    private fun openDialogFragment(fragment: Fragment, tag: String) {
        childFragmentManager.beginTransaction()
            .add(
                fragment,
                tag
            )
            .addToBackStack(tag)
            .commit()
    }

    /**
     * Any running exposure animation is cancelled first. Both coordinates are offset by half the
     * measured width. For example, a width of 80 and a tap at (300, 500) places the view at (260,
     * 460).
     */
    private fun playExposureAnimation(xPosition: Float, yPosition: Float) {
        context?.also {
            val exposurePointView = animationExposureProvider.provideView(it)
            with(animationExposureProvider) {
                animateCancelExposure()
                with(exposurePointView) {
                    x = xPosition - measuredWidth / 2
                    y = yPosition - measuredWidth / 2
                }
                animateStartExposure()
            }
        }
    }

    private fun showWarnAlert(type: CameraAlertType) {
        // A warning with no-op actions, so any button only dismisses it.
        cameraViewModel.confirmationDialogProvider.show(
            WeakReference(context),
            childFragmentManager,
            type,
            false,
            doOnPositive = { },
            doOnNegative = { },
            doOnBack = { }
        )
    }

    /**
     * Allows or disallows mic interaction when PIP was recorded.
     *
     * @param allow True if mic interaction is allowed
     */
    private fun handleMicInteractions(allow: Boolean) {
        // Changes microphone access only after a PiP recording. Otherwise nothing happens.
        if (cameraViewModel.pipRecorded) {
            binding.cameraOverlayView.allowMicInteraction(allow)
        }
    }

    /**
     * The mode is stored first, because asynchronous picker results read openGalleryMode when they
     * arrive. The flashlight is switched off before leaving. A null content list becomes an empty
     * list, and the host handler gets an empty Bundle.
     */
    private fun openGallery(mode: OpenGalleryMode) {
        SdkLogger.debug(TAG, "openGallery = $mode")
        openGalleryMode = mode

        cameraViewModel.setEnableFlashlight(false)

        when (val galleryResult = cameraViewModel.requestMediaData(requireContext(), mode)) {
            is ContentFeatureProvider.Result.RequestUi -> {
                cameraViewModel.handleMediaData(WeakReference(this), galleryResult.intent) {
                    galleryResultHandler?.handleGalleryResult(openGalleryMode, it ?: emptyList(), Bundle.EMPTY)
                }
            }
            is ContentFeatureProvider.Result.Content -> {
                galleryResultHandler?.handleGalleryResult(openGalleryMode, galleryResult.content ?: emptyList(), Bundle.EMPTY)
            }
            null -> {
                SdkLogger.warning(TAG, "Unhandled state - null")
            }
        }

    }

    /**
     * The dialog is told a gallery resource was chosen before the view model adds it.
     */
    fun addGreenScreenMediaResource(uri: Uri?) {
        getGreenScreenDialog()?.onResourceSelectedInGallery()

        cameraViewModel.addGreenScreenMediaResource(uri, imageLoader)
    }

    /**
     * The reset dialog's confirm path: the new clips are deleted, the overlay refreshes, and the
     * gallery session is popped.
     */
    override fun deleteRecordedVideo() {
        cameraViewModel.deleteRecordedVideos()
        onVideoListChange()
        parentFragmentManager.popBackStackImmediate()
    }


    override fun onGreenScreenGalleryResourceSelected(resource: SimpleGalleryResource) {
        // Broken or unsupported media only shows an error. Any other validation result toggles the
        // resource on the green screen.
        when (resource.validationResultType) {
            MediaValidationResultType.BROKEN_FILE -> binding.cameraParentView.showSnackbar(
                getString(R.string.err_green_screen_broken_file)
            )
            MediaValidationResultType.UNSUPPORTED_FORMAT -> binding.cameraParentView.showSnackbar(
                getString(R.string.err_green_screen_not_supported_file)
            )

            else -> {
                cameraViewModel.toggleGreenScreenResource(resource, imageLoader)
            }
        }
    }

    override fun onGreenScreenRequestResources() {
        cameraViewModel.requestGreenScreenResources()
    }

    /**
     * The view model validates only the resources within the given range.
     */
    override fun onGreenScreeValidateResources(range: IntRange) {
        cameraViewModel.validateGalleryResources(range, imageLoader)
    }

    /**
     * The mode is stored before the permission request, so onGalleryPermissionsGranted can open
     * the green-screen gallery afterwards.
     */
    override fun onGreenScreenSelectFromGallery() {
        val granted = requireActivity().permissionsGranted(permissionsAllMediaStorage)
        SdkLogger.debug(TAG, "onGreenScreenSelectFromGallery, granted = $granted")

        // check permission here
        if (granted) {
            openGallery(OpenGalleryMode.GREEN_SCREEN)
        } else {
            openGalleryMode = OpenGalleryMode.GREEN_SCREEN
            requestGalleryPermissions()
        }
    }

    /**
     * In this mode the permission result refreshes the green screen dialog instead of opening the
     * gallery.
     */
    override fun onGreenScreenRequestPermission() {
        SdkLogger.debug(TAG, "onGreenScreenRequestPermission")
        openGalleryMode = OpenGalleryMode.GREEN_SCREEN_REQUEST
        requestGalleryPermissions()
    }

    private fun requestGalleryPermissions() {
        SdkLogger.debug(TAG, "requestGalleryPermissions")
        // The host activity must implement GalleryPermissionRequestHandler, or this cast throws.
        val requestHandler = requireActivity() as GalleryPermissionRequestHandler
        requestHandler.onGalleryPermissionsRequest()
    }

    /**
     * All previous listeners are cleared first, so the given listener ends up as the only one.
     * Reselection and unselection are ignored.
     */
    private fun TabLayout.doOnTabSelected(listener: (Int) -> Unit) {
        clearOnTabSelectedListeners()
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                listener(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    companion object {
        const val TAG = "CameraFragment"

        const val EXTRA_PICTURE_IN_PICTURE_CONFIG = "EXTRA_PICTURE_IN_PICTURE_CONFIG"
        const val EXTRA_AUDIO_TRACK_DATA = "EXTRA_AUDIO_TRACK_DATA"
        const val EXTRA_SESSION_TYPE = "EXTRA_SESSION_TYPE"
        /**
         * Extras from newInstance are stored under this key and read back lazily by argsBundle.
         */
        private const val EXTRA_BUNDLE = "EXTRA_BUNDLE"

        /**
         * Stores every argument the lazy properties read. The session type defaults to a new
         * session, and the extras default to an empty bundle.
         */
        @JvmStatic
        fun newInstance(
            audioTrackData: TrackData?,
            pictureInPictureConfig: PipConfig?,
            sessionType: CameraSessionType = CameraSessionType.NEW_SESSION,
            extras: Bundle = Bundle()
        ): CameraFragment = CameraFragment().apply {
            arguments = bundleOf(
                EXTRA_AUDIO_TRACK_DATA to audioTrackData,
                EXTRA_PICTURE_IN_PICTURE_CONFIG to pictureInPictureConfig,
                EXTRA_SESSION_TYPE to sessionType,
                EXTRA_BUNDLE to extras
            )
        }
    }

    // API

    interface OnActionCallback : GalleryPermissionRequestHandler, CameraPermissionRequestHandler {
        fun onCameraOpenEditor(videos: List<VideoDetails>, trackData: TrackData?)
        fun onCameraOpenTrimmer(videos: List<VideoDetails>, trackData: TrackData?)
        /**
         * Receives the new clips of a gallery session once the timeline is prepared.
         */
        fun onCameraAddNewSources(videos: List<VideoDetails>)
        fun onCameraOpenTemplates()
        fun onCameraOpenTextOnMask()
        /**
         * Mirrors each keepScreenOnData event.
         */
        fun cameraKeepScreenOn(keep: Boolean)
        /**
         * Called on every cameraOpening change.
         */
        fun onCameraOpening(opening: Boolean)
        /**
         * Sent once at the end of onViewCreated, after all observers are registered.
         */
        fun onCameraOverlayReady()
    }

    /**
     * An empty Bundle stands in when no extras were stored.
     */
    private val argsBundle: Bundle by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBundle(EXTRA_BUNDLE) ?: Bundle()
    }

    /**
     * The view model is scoped to the activity, so other fragments of the same activity that
     * request it share it. The PiP source comes from the config's video, or is EMPTY without a
     * config, and goes to the view model's factory together with the extras bundle.
     */
    val cameraViewModel: CameraViewModel by activityViewModel(
        parameters = {
            parametersOf(
                pipConfig?.let { PictureInPictureSourceParams(it.video) } ?: PictureInPictureSourceParams.EMPTY,
                argsBundle
            )
        }
    )

}
