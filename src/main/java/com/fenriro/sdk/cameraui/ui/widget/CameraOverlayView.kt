/*
 * Builds the camera screen's overlay on a ConstraintLayout and keeps its buttons, panels, timeline
 * and icons in step with the camera's state. Construction inflates the overlay binding, reads
 * every icon, gradient and background from styled attributes, and then applies the initial icon
 * state. The cameraViewState setter is the main entry point. Each new state applies its
 * OverlayViewsStates, opens panels, or starts recording and timer animations, and a move back to
 * Normal undoes whatever the previous state opened. Touches on the record button become video
 * clicks, photo clicks or zoom. The shared durationsList (null until a recording session exists)
 * drives the gallery or Next button, delete-last, the interval switcher and the music button. Host
 * events go out through OnActionCallback.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.android.sdk.camera.Facing
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.CameraTimerUpdateProvider
import com.fenriro.sdk.cameraui.data.CameraZoomHandler
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.databinding.ViewCameraConfigViewerBinding
import com.fenriro.sdk.cameraui.databinding.ViewCameraOverlayBinding
import com.fenriro.sdk.cameraui.ui.CameraSpeed
import com.fenriro.sdk.cameraui.ui.CameraViewState
import com.fenriro.sdk.cameraui.ui.OverlayViewsStates
import com.fenriro.sdk.cameraui.ui.RecordMode
import com.fenriro.sdk.core.EffectConfigParser
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.ext.locationRect
import com.fenriro.sdk.core.ext.whenStateAtLeast
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.CheckableArEffectsAdapter
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.setEnabledAlfa
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.setVisibleOrGoneWithAlpha
import com.fenriro.sdk.core.ui.ext.shiftToBottomAnimator
import com.fenriro.sdk.core.ui.ext.shiftToTopAnimator
import com.fenriro.sdk.core.ui.ext.getIntFromOuterStyle
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.TitledImageView
import java.util.concurrent.TimeUnit
import com.fenriro.sdk.core.ui.R as CoreUiR

class CameraOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Sentinel for "no ACTION_DOWN seen yet"; recognizePlayClick returns false while
         * playClickedAt still holds it.
         */
        private const val NOT_TRACKED_CLICK_TIME = -1L
        /**
         * Hold threshold in milliseconds: during recording, an ACTION_UP that comes within 800 ms
         * of its ACTION_DOWN is ignored, so a quick tap leaves recording running and only a longer
         * hold sends a second onVideoRecordingClick on release.
         */
        private const val DURATION_TO_RECOGNIZE_CLICK = 800L
        private const val EMPTY_TEXT = ""

        /**
         * Target rotation of the switch-camera icon for the front camera; animateIconByFacing
         * returns to ROTATION_FACING_BACK for the back camera.
         */
        private const val ROTATION_FACING_FRONT = -180f
        private const val ROTATION_FACING_BACK = 0f
        private const val DURATION_CHANGE_FACING = 300L
        /**
         * Used only to derive one frame's duration for the exposure colour: 1000 / 30 = 33 ms with
         * integer division.
         */
        private const val FRAME_PER_SECOND = 30
        /**
         * Log tag passed to SdkLogger.debug by the save/restore and audio-container methods.
         */
        private const val TAG = "CameraOverlayView"

        // saved state scope
        private const val EXTRA_VIEW_STATE = "viewState"
        /**
         * Bundle key under which onSaveInstanceState stores durationsList as a long array.
         */
        private const val EXTRA_DURATIONS = "durations"

        /**
         * Fallback drawable for every icon attribute the style leaves unset, so each icon array
         * slot always holds a resource id.
         */
        private val DEFAULT_ICON = CoreUiR.drawable.ic_default
    }

    /**
     * Host-side listener. Every call goes through ?., so events are dropped while it is null, and
     * the duration and availability queries fall back to 0L or false.
     */
    var actionCallback: OnActionCallback? = null

    /**
     * Selects which of the two music buttons in the layout is used, from the
     * icon_music_screen_position attribute.
     */
    private enum class MusicIconPosition(val posId: Int) {
        LEFT(0), TOP(1);

        companion object {
            /**
             * An id that matches no entry falls back to LEFT; for example 7 gives LEFT.
             */
            fun getPositionById(id: Int): MusicIconPosition {
                return values().firstOrNull { it.posId == id } ?: LEFT
            }
        }
    }

    /**
     * lateinit: setActionPerIntervalHandler must run before the record button receives ACTION_DOWN
     * or ACTION_UP, because handlePlayButtonTouchEvent reads it unconditionally. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var actionHandler: ActionHandler
    /**
     * Inflated with this view as parent during property initialisation, which runs before the init
     * block, so init can already reach every child through the binding.
     */
    val cameraOverlayBinding = ViewCameraOverlayBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Read by showGalleryOrNextBtn; when false, the gallery button and label stay hidden and
     * unclickable even when nothing has been recorded.
     */
    var supportsGallery = true
    var supportsAllRecordingMode = true
    /**
     * When false, invalidateIntervalButton leaves timeIntervalBtn untouched instead of recomputing
     * it.
     */
    var supportsMaxDurationSwitcher = true
    /**
     * Together with the first effect being a colour effect, this decides whether showEffects shows
     * the LUT intensity slider.
     */
    var isLutIntensityEnabled = false

    /**
     * Nested binding of the camera config viewer. Init sets its close icon and setCameraInfoText
     * writes its text.
     */
    var viewCameraConfigViewerBinding: ViewCameraConfigViewerBinding = cameraOverlayBinding.viewCameraConfigViewer

    /**
     * Plain flag with no setter logic: changing it has no visible effect until
     * invalidateFlashlight runs again, for example from setCameraFacing or enableFlashlight.
     */
    var supportsFlashlight = false

    var supportsMuteMic = false

    var supportsPip = false

    var supportsMultiRecords = false

    /**
     * Normal speed icons keyed by CameraSpeed, filled for X05, X1, X2 and X3 in init;
     * setRecordingSpeedIcon reads this map while the picker is closed.
     */
    private val speedRecordingResourcesMap: MutableMap<CameraSpeed, Int?> = mutableMapOf()
    /**
     * Highlighted speed icons used instead of the normal ones while the speed picker is open
     * (speedOptionsShown).
     */
    private val speedRecordingResourcesSelectedMap: MutableMap<CameraSpeed, Int?> = mutableMapOf()
    private var timerActionProvider: CameraTimerActionProvider? = null
    private var timerStateProvider: CameraTimerStateProvider? = null
    /**
     * Supplies the record button view and its video and photo animation states. Every use is
     * null-safe, so state changes before setRecordingAnimationProvider only update flags.
     */
    private var recordingAnimationProvider: CameraRecordingAnimationProvider? = null
    /**
     * Runs the countdown view. startTimerAnimatorListener is attached to it for each countdown and
     * detached when the countdown ends or is cancelled.
     */
    private var timerAnimationProvider: CameraTimerAnimationProvider? = null
    private var timerUpdateProvider: CameraTimerUpdateProvider? = null
    private var imageLoader: ImageLoader? = null
    private var durationFormatter: DurationFormatter? = null
    private var timelineDurationFormatter: DurationFormatter? = null
    /**
     * Durations of recorded pieces. Null means no session yet, and invalidateAudioContainer then
     * returns early unless forced. setVideoDurations collapses an empty list to null.
     * prepareRecordedVideoDurations seeds listOf(0L) when recording starts.
     */
    private var durationsList: List<Long>? = null
    var supportsAudioForPhoto = true
    /**
     * Gates the remaining-time text; it is checked both in remainingTimeListener and again in
     * onRemainingTimeUpdateBehaviour.
     */
    var supportRemainingTime = false
    /**
     * Wall-clock time of the last ACTION_DOWN on the record button, compared against
     * DURATION_TO_RECOGNIZE_CLICK on ACTION_UP.
     */
    private var playClickedAt = NOT_TRACKED_CLICK_TIME
    private var musicIconPosition: MusicIconPosition = MusicIconPosition.LEFT
    private var animateCameraSwitch = true
    /**
     * Non-null means a track is selected: invalidateMusicIcon then shows the "on" music icon and
     * marks the button activated.
     */
    private var musicTrackName: String? = null
    /**
     * True while an audio track is applied. It keeps the music button available even with
     * recordings, shows the delete-track button, and stops prepareRecordedVideoDurations from
     * seeding a placeholder.
     */
    private var audioTrackApplied = false
    @DrawableRes
    private var galleryEmptyRes = 0
    @DrawableRes
    private var galleryBackgroundRes = 0
    /**
     * Corner radius in pixels (truncated to Int) passed to the image loader for the gallery
     * thumbnail.
     */
    private var iconGalleryRadius = 0f
    /**
     * Adapter of the horizontal effects list, shared by the mask and colour-effect panels;
     * setImageLoader and setCheckedEffectActionCallback configure it.
     */
    private val effectsAdapter = CheckableArEffectsAdapter(R.layout.item_camera_effect)
    private var beautyEnabled = false
    private var greenScreenEnabled = false
    private var muteMicEnabled = false
    private var flashlightEnabled = false
    /**
     * True only while the back camera is active (set through setCameraFacing). enableFlashlight is
     * ignored while it is false.
     */
    private var flashlightAllowed = false
    /**
     * While true, onInterceptTouchEvent skips all panel-closing logic. It is cleared only when the
     * state returns to Normal from a photo-capture state.
     */
    private var isPhotoCapturing = false
    /**
     * Set on entering a recording state or from the provider's start-recording callback, and
     * cleared on returning to Normal. It hides the interval button and enables zoom and release
     * handling on the record button.
     */
    private var isVideoRecording = false
    private var isCameraFacingBack = false
    /**
     * Last speed passed to setRecordingSpeedIcon, re-applied by showSpeedOptions so the icon
     * switches between its normal and selected variants.
     */
    private var selectedCameraSpeed: CameraSpeed? = null
    private var speedOptionsShown = false
    @DrawableRes
    private var speedFirstBackgroundRes: Int = 0
    private var pipEnabled = false

    /**
     * The setter reads the old state through field in the Normal branch before the final
     * assignment. The assignment must therefore stay last, or the cleanup for the previous state
     * would be skipped.
     */
    var cameraViewState: CameraViewState = CameraViewState.Normal()
        set(newState) {
            when (newState) {
                is CameraViewState.ApplyingBeauty -> {
                    invalidateOverlayViews(newState.states)
                    showBeautyIntensity()
                }
                is CameraViewState.ToggleMasks -> {
                    invalidateOverlayViews(newState.states)
                    // Masks and colour effects share one panel and adapter; only the label text
                    // differs between the two states.
                    cameraOverlayBinding.cameraEffectsLabel.setText(R.string.label_camera_effects_mask)
                    showEffects()
                }
                is CameraViewState.ToggleColorEffects -> {
                    invalidateOverlayViews(newState.states)
                    cameraOverlayBinding.cameraEffectsLabel.setText(R.string.label_camera_effects_luts)
                    showEffects()
                }
                is CameraViewState.PipSettingsOpen -> {
                    invalidateOverlayViews(newState.states)
                }
                is CameraViewState.SpeedOptionsOpen -> {
                    // Unlike the other states, this one does not call invalidateOverlayViews, so
                    // all other buttons keep the visibility of the previous state while the picker
                    // is open.
                    showSpeedOptions(true)
                }
                is CameraViewState.TimerOpen -> {
                    invalidateOverlayViews(newState.states)
                }
                is CameraViewState.RecordingVideo -> {
                    // Runs before the recording flag is set, so a first recording turns a null
                    // durationsList into listOf(0L) and the audio and delete views treat the
                    // session as started.
                    prepareRecordedVideoDurations()
                    // Guard against restarting the animation when recording is already flagged,
                    // for example after the provider's start callback set isVideoRecording.
                    // StartRecord receives the host's maximum and available durations, or 0
                    // without a callback.
                    if (!isVideoRecording) {
                        isVideoRecording = true
                        recordingAnimationProvider?.setRecordingVideoState(
                            CameraRecordingAnimationProvider.VideoState.StartRecord(
                                actionCallback?.getMaxDurationMs() ?: 0L,
                                actionCallback?.getAvailableDurationMs() ?: 0L
                            )
                        )
                    }
                    // Fires on every entry into RecordingVideo, even when the guard above skipped
                    // restarting the animation.
                    actionCallback?.onStartRecording()
                    // Applied after isVideoRecording is true, so invalidateOverlayViews also hides
                    // timeIntervalBtn.
                    invalidateOverlayViews(newState.states)
                }
                is CameraViewState.RecordingWithTimerVideo -> {
                    // The timer variant sets the flag and StartRecord without a guard, then starts
                    // the countdown. The host is told through onFinishVideoCountdown when the
                    // countdown ends, not through onStartRecording.
                    isVideoRecording = true
                    recordingAnimationProvider?.setRecordingVideoState(
                        CameraRecordingAnimationProvider.VideoState.StartRecord(
                            actionCallback?.getMaxDurationMs() ?: 0L,
                            actionCallback?.getAvailableDurationMs() ?: 0L
                        )
                    )
                    playTimerAnimation(true, newState.timerEntry)
                    invalidateOverlayViews(newState.states)
                }
                is CameraViewState.CapturingPhoto -> {
                    isPhotoCapturing = true
                    recordingAnimationProvider?.setRecordingPhotoState(CameraRecordingAnimationProvider.PhotoState.Capture)
                    invalidateOverlayViews(newState.states)
                }
                is CameraViewState.CapturingWithTimerPhoto -> {
                    isPhotoCapturing = true
                    // Countdown state first; when the timer animation ends,
                    // startTimerAnimatorListener moves the photo state on to CountdownCapture.
                    recordingAnimationProvider?.setRecordingPhotoState(CameraRecordingAnimationProvider.PhotoState.Countdown)
                    playTimerAnimation(false, newState.timerEntry)
                    invalidateOverlayViews(newState.states)
                }
                is CameraViewState.Normal -> {
                    // Runs while the recording and capturing flags still hold their old values, so
                    // coming out of recording the interval button is hidden here first.
                    invalidateOverlayViews(newState.states)
                    // Close whatever the previous state had opened
                    when (field) {
                        is CameraViewState.ApplyingBeauty -> hideBeautyIntensity()
                        is CameraViewState.ToggleMasks, is CameraViewState.ToggleColorEffects -> hideEffects()
                        is CameraViewState.SpeedOptionsOpen -> showSpeedOptions(false)
                        is CameraViewState.CapturingPhoto -> {
                            isPhotoCapturing = false
                            recordingAnimationProvider?.setRecordingPhotoState(CameraRecordingAnimationProvider.PhotoState.Idle)
                        }
                        is CameraViewState.CapturingWithTimerPhoto -> {
                            // Cancelling first triggers onAnimationCancel, which detaches the
                            // listener and hides the timer container before the photo state steps
                            // from StopCountdown to Idle in that order.
                            timerAnimationProvider?.cancel()
                            isPhotoCapturing = false
                            recordingAnimationProvider?.setRecordingPhotoState(CameraRecordingAnimationProvider.PhotoState.StopCountdown)
                            recordingAnimationProvider?.setRecordingPhotoState(CameraRecordingAnimationProvider.PhotoState.Idle)
                        }
                        is CameraViewState.RecordingVideo -> {
                            // StopRecord only. Idle is set later by the provider's end callback
                            // when it reports the initial state.
                            isVideoRecording = false
                            recordingAnimationProvider?.setRecordingVideoState(CameraRecordingAnimationProvider.VideoState.StopRecord)
                        }
                        is CameraViewState.RecordingWithTimerVideo -> {
                            timerAnimationProvider?.cancel()
                            isVideoRecording = false
                            recordingAnimationProvider?.setRecordingVideoState(CameraRecordingAnimationProvider.VideoState.StopRecord)
                            // Recomputes the interval button that invalidateOverlayViews hid above
                            // while isVideoRecording was still true.
                            invalidateIntervalButton()
                        }
                        else -> Unit
                    }
                }
            }
            field = newState
        }

    var supportsSpeedRecording = true
    var supportsExternalMusic = true
    var supportsSwitchFacing = true
    /**
     * Host-facing hook for remaining-time updates in milliseconds; the text changes only when
     * supportRemainingTime is true at the time of the call.
     */
    var remainingTimeListener: (Long) -> Unit = {
        if (supportRemainingTime) {
            onRemainingTimeUpdateBehaviour(it)
        }
    }

    /**
     * One Rect reused for every hit test in onInterceptTouchEvent, so no allocation happens per
     * touch event.
     */
    private val utilRect = Rect()
    private val effectConfigParser = EffectConfigParser()

    /**
     * Attached to the beauty seek bar only while the beauty panel is open. Hiding or resetting
     * detaches it, so setting progress programmatically then sends no intensity change to the
     * host.
     */
    val beautySeekbarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // The parser maps the raw progress to the float intensity sent to the host, while the
            // label below shows the raw progress as a percentage.
            val intensity = effectConfigParser.calculateIntensityValue(progress)
            actionCallback?.onBeautyIntensityChanged(intensity)
            cameraOverlayBinding.intensityValue.text = context.getString(R.string.number_percent, progress)
        }
    }

    /**
     * Each icon array holds two ids read in init, the off icon then the on icon. The invalidate
     * methods index it with the matching state flag through intValue(). These initialisers sit
     * above init so init's assignments are not overwritten.
     */
    private var maskResourcesArray = intArrayOf()
    private var beautyResourcesArray = intArrayOf()
    private var greenScreenResourcesArray = intArrayOf()
    private var flashLightResourcesArray = intArrayOf()
    private var pipResourcesArray = intArrayOf()
    private var musicResourcesArray = intArrayOf()
    private var switchResourcesArray = intArrayOf()
    private var colorEffectResourcesArray = intArrayOf()
    private var muteMicResourcesArray = intArrayOf()
    /**
     * Icon for the delete-last-piece button, set once in init.
     */
    @DrawableRes
    private var removeLastPieceIconRes: Int = 0

    /**
     * Each change re-evaluates every view that depends on the mode. The audio container is forced
     * (isFirstInvalidate true) when audio for photos is unsupported, so the mode switch updates
     * the music button even before any recording exists.
     */
    var recordMode: RecordMode = RecordMode.Video
        set(newValue) {
            field = newValue
            invalidateSpeedView()
            invalidateMicrophoneView()
            invalidateIntervalButton()
            invalidateRecordButton()
            invalidateAudioContainer(!supportsAudioForPhoto)
        }

    /**
     * Forwards progress to the timeline view as a Long; onVideoRecordingFinished resets it to 0.
     */
    var videoRecordingProgress = 0
        set(newProgress) {
            field = newProgress
            cameraOverlayBinding.cameraOverlayTimeLineRecorderView.setRecordingProgress(newProgress.toLong())
        }

    /**
     * Read in setTrackName. When false, the music button keeps its default description and only
     * its icon and activated state change.
     */
    private var showTrackName: Boolean = false

    private fun isDurationListEmpty(): Boolean = durationsList.isNullOrEmpty()

    /**
     * Returns the music button chosen by musicIconPosition; switchMusicIcon hides the other one in
     * init, so every music visibility change goes through this getter.
     */
    fun getMusicIconView(): TitledImageView = when (musicIconPosition) {
        MusicIconPosition.TOP -> cameraOverlayBinding.cameraOverlayMusicTopBtn
        MusicIconPosition.LEFT -> cameraOverlayBinding.cameraOverlayMusicBottomBtn
    }

    /**
     * Wraps the superclass state in a Bundle together with the durations. The bundle holds nothing
     * else; cameraViewState and flags are rebuilt by the host.
     */
    override fun onSaveInstanceState() = Bundle().apply {
        SdkLogger.debug(TAG, "onSaveInstanceState")
        // Skipped for a null list, so after a restore getLongArray returns null and durationsList
        // stays null.
        durationsList?.also { durationsList ->
            putLongArray(EXTRA_DURATIONS, durationsList.toLongArray())
        }
        putParcelable(EXTRA_VIEW_STATE, super.onSaveInstanceState())
    }

    /**
     * Unwraps the Bundle written above. Any other Parcelable goes straight to super unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        SdkLogger.debug(TAG, "onRestoreInstanceState")
        (state as? Bundle)?.let { bundle ->
            durationsList = bundle.getLongArray(EXTRA_DURATIONS)?.toList()
            super.onRestoreInstanceState(bundle.getParcelable(EXTRA_VIEW_STATE))
        } ?: super.onRestoreInstanceState(state)
    }

    /**
     * Sets the LUT slider to half when an effect is checked and to full when none is. For example,
     * with max 100 the progress becomes 50 or 100, and the slider's listener then reports 0.5 or
     * 1.0 to the host if the value changed.
     */
    private fun enableLutProgress(isChecked: Boolean) = with(cameraOverlayBinding) {
        lutIntensityValue.isEnabled = isChecked
        lutIntensitySeekBar.isEnabled = isChecked
        lutIntensitySeekBar.progress = if (isChecked) {
            lutIntensitySeekBar.max / 2
        } else {
            lutIntensitySeekBar.max
        }
    }

    /**
     * While a bottom panel or the speed picker is open, a touch outside it is consumed and closes
     * the panel through the back view's click handling. Returning true takes the gesture away from
     * the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        with(cameraOverlayBinding) {
            // While a photo is being captured, all panel handling is skipped and the touch goes
            // through normal dispatch.
            if (isPhotoCapturing) {
                return super.onInterceptTouchEvent(ev)
            }

            if (ev != null &&
                (cameraViewState is CameraViewState.ToggleColorEffects ||
                        cameraViewState is CameraViewState.ToggleMasks ||
                        cameraViewState is CameraViewState.ApplyingBeauty)
            ) {
                // The switch and flashlight buttons stay usable while a panel is open. Their
                // global rects are compared with raw screen coordinates.
                cameraOverlaySwitchBtn.getGlobalVisibleRect(utilRect)
                if (utilRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    return super.onInterceptTouchEvent(ev)
                }

                cameraOverlayFlashlightBtn.getGlobalVisibleRect(utilRect)
                if (utilRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    return super.onInterceptTouchEvent(ev)
                }

                // getHitRect gives the panel's bounds in its parent's coordinates, and these are
                // compared with ev.x and ev.y, which are relative to this view. The two agree only
                // while this view is the panel's parent.
                if (cameraViewState is CameraViewState.ApplyingBeauty) {
                    beautyIntensityParentView.getHitRect(utilRect)
                } else {
                    cameraEffectsParentView.getHitRect(utilRect)
                }

                // A touch inside the open panel is left to the normal dispatch below, so the list
                // and seek bar keep working.
                if (!utilRect.contains(ev.x.toInt(), ev.y.toInt())) {
                    cameraOverlayBackView.performClick()
                    return true
                }
                return super.onInterceptTouchEvent(ev)
            }

            // For the speed picker, only touches outside its global rect close it; touches inside
            // reach the picker items.
            if (cameraViewState is CameraViewState.SpeedOptionsOpen && ev != null) {
                cameraOverlaySpeedPickerParentView.getGlobalVisibleRect(utilRect)
                if (!utilRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    cameraOverlayBackView.performClick()
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setCameraGestureCallback(callback: CameraGesturesView.CameraGestureCallback) {
        cameraOverlayBinding.cameraGesturesView.setCameraGestureCallback(callback)
    }

    /**
     * Runs after the properties declared above it and before startTimerAnimatorListener. The
     * styled attributes are read first, then icons are applied, then the picker, the effects list
     * and the LUT slider listener are wired.
     */
    init {
        // Lets children draw outside their own bounds. The panels are animated by translating them
        // by their own height.
        clipChildren = false

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraOverlayView)
        with(typedArray) {
            maskResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_mask_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_mask_on, DEFAULT_ICON)
            )

            // Reads descriptionPosition from the cameraActionButtonStyle theme style, with NONE as
            // the default, to decide how the icon containers are attached to the guidelines.
            alignIcons(
                TitledImageView.DescriptionPosition.getFromId(
                    context.getIntFromOuterStyle(
                        R.attr.cameraActionButtonStyle,
                        CoreUiR.attr.descriptionPosition, TitledImageView.DescriptionPosition.NONE.id
                    )
                )
            )

            beautyResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_beauty_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_beauty_on, DEFAULT_ICON)
            )

            greenScreenResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_green_screen_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_green_screen_on, DEFAULT_ICON)
            )

            flashLightResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_flashlight_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_flashlight_on, DEFAULT_ICON)
            )

            pipResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_pip_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_pip_on, DEFAULT_ICON)
            )

            musicResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_music_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_music_on, DEFAULT_ICON)
            )

            switchResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_camera_switch_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_camera_switch_on, DEFAULT_ICON)
            )

            colorEffectResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_color_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_color_on, DEFAULT_ICON)
            )

            muteMicResourcesArray = intArrayOf(
                getResourceId(R.styleable.CameraOverlayView_icon_mute_mic_off, DEFAULT_ICON),
                getResourceId(R.styleable.CameraOverlayView_icon_mute_mic_on, DEFAULT_ICON)
            )

            // Resolve both the normal and selected icon for each of the four speeds; any that are
            // missing fall back to DEFAULT_ICON.
            val speedRes05 = getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x0_5, DEFAULT_ICON)
            val speedRes1 = getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x1, DEFAULT_ICON)
            val speedRes2 = getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x2, DEFAULT_ICON)
            val speedRes3 = getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x3, DEFAULT_ICON)

            val speedResSelected05 =
                getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x0_5_selected, DEFAULT_ICON)
            val speedResSelected1 = getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x1_selected, DEFAULT_ICON)
            val speedResSelected2 = getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x2_selected, DEFAULT_ICON)
            val speedResSelected3 = getResourceId(R.styleable.CameraOverlayView_icon_recording_speed_x3_selected, DEFAULT_ICON)

            speedRecordingResourcesMap[CameraSpeed.X05] = speedRes05
            speedRecordingResourcesMap[CameraSpeed.X1] = speedRes1
            speedRecordingResourcesMap[CameraSpeed.X2] = speedRes2
            speedRecordingResourcesMap[CameraSpeed.X3] = speedRes3

            speedRecordingResourcesSelectedMap[CameraSpeed.X05] = speedResSelected05
            speedRecordingResourcesSelectedMap[CameraSpeed.X1] = speedResSelected1
            speedRecordingResourcesSelectedMap[CameraSpeed.X2] = speedResSelected2
            speedRecordingResourcesSelectedMap[CameraSpeed.X3] = speedResSelected3

            val timerRes = getResourceId(R.styleable.CameraOverlayView_icon_timer, DEFAULT_ICON)
            cameraOverlayBinding.cameraOverlayTimerBtn.setImageResource(timerRes)

            // The same back icon serves both the overlay close view and the config viewer's close
            // view.
            val backIconRes = getResourceId(R.styleable.CameraOverlayView_icon_back, DEFAULT_ICON)
            cameraOverlayBinding.cameraOverlayBackView.setImageResource(backIconRes)
            cameraOverlayBinding.viewCameraConfigViewer.cameraConfigViewerCloseView.setImageResource(backIconRes)

            removeLastPieceIconRes = getResourceId(R.styleable.CameraOverlayView_icon_remove_last_piece, DEFAULT_ICON)
            cameraOverlayBinding.cameraOverlayDeleteLastBtn.setImageResource(removeLastPieceIconRes)

            galleryEmptyRes = getResourceId(R.styleable.CameraOverlayView_icon_empty_gallery, DEFAULT_ICON)
            galleryBackgroundRes = getResourceId(R.styleable.CameraOverlayView_icon_gallery_background, 0)
            iconGalleryRadius = getDimension(R.styleable.CameraOverlayView_icon_gallery_radius, 0F)

            // Gradients are shown only when the style names one (id not 0). Otherwise they keep
            // the visibility they have in the layout.
            val cameraTopGradientRes = getResourceId(R.styleable.CameraOverlayView_camera_gradient_top, 0)
            if (cameraTopGradientRes != 0) {
                cameraOverlayBinding.cameraTopFadeGradient.apply {
                    setImageResource(cameraTopGradientRes)
                    visibility = View.VISIBLE
                }
            }

            val cameraBottomGradientRes = getResourceId(R.styleable.CameraOverlayView_camera_gradient_bottom, 0)
            if (cameraBottomGradientRes != 0) {
                cameraOverlayBinding.cameraBottomFadeGradient.apply {
                    setImageResource(cameraBottomGradientRes)
                    visibility = View.VISIBLE
                }
            }

            // Reads the music button position, then hides the unused button straight away so
            // getMusicIconView always refers to the visible one.
            musicIconPosition =
                MusicIconPosition.getPositionById(getInt(R.styleable.CameraOverlayView_icon_music_screen_position, MusicIconPosition.LEFT.posId))
            switchMusicIcon()
            showTrackName = getBoolean(R.styleable.CameraOverlayView_icon_music_show_track_name, false)

            // With no attribute the id is 0, and setBackgroundResource(0) removes any background
            // from both panels.
            val effectsListBgColor = getResourceId(R.styleable.CameraOverlayView_camera_effects_list_background, 0)
            cameraOverlayBinding.cameraEffectsParentView.setBackgroundResource(effectsListBgColor)
            cameraOverlayBinding.beautyIntensityParentView.setBackgroundResource(effectsListBgColor)

            val speedPickerBgColor = getResourceId(R.styleable.CameraOverlayView_camera_speed_picker_background, 0)
            cameraOverlayBinding.cameraOverlaySpeedPickerParentView.setBackgroundResource(speedPickerBgColor)

            animateCameraSwitch = getBoolean(R.styleable.CameraOverlayView_icon_camera_switch_animate, true)

            speedFirstBackgroundRes =
                getResourceId(R.styleable.CameraOverlayView_recording_speed_first_background, R.drawable.bg_rounded_speed_option)

            val templateRes = getResourceId(R.styleable.CameraOverlayView_icon_template, DEFAULT_ICON)
            cameraOverlayBinding.cameraOverlayTemplateView.setImageResource(templateRes)
        }
        // Must follow every read above, because a recycled TypedArray cannot be read any more.
        typedArray.recycle()

        cameraOverlayBinding.cameraOverlayTemplateView.setOneFirePerIntervalClickListener {
            actionCallback?.onTemplatesClick()
        }

        // The speed button starts with the normal X1 icon until setRecordingSpeedIcon is called.
        speedRecordingResourcesMap[CameraSpeed.X1]?.also { resId ->
            cameraOverlayBinding.cameraOverlaySpeedBtn.setImageResource(resId)
        }

        // Applies icons for all default flags. The music part returns early inside
        // invalidateAudioContainer because durationsList is still null.
        invalidateState()

        cameraOverlayBinding.cameraOverlaySpeedPickerView.apply {
            // One TextView per CameraSpeed, in enum order, with the enum stored in tag.
            // onSelectionChanged casts the tag back, and setSpeed selects by that same tag.
            setItems(
                CameraSpeed.values().map {
                    (context.layoutInflater.inflate(
                        R.layout.item_speed_picker,
                        cameraOverlayBinding.cameraOverlaySpeedPickerView,
                        false
                    ) as TextView).apply {
                        tag = it
                        setText(it.textRes)
                    }
                }.also {
                    // Only the first picker item gets the special background from the
                    // speed_first_background attribute.
                    it.first().setBackgroundResource(speedFirstBackgroundRes)
                }
            )
            changeCallback = object : ItemPickerView.ActionCallback {
                override fun onSelectionChanged(view: View) {
                    actionCallback?.onSpeedChanged(view.tag as CameraSpeed)
                }
            }
        }

        cameraOverlayBinding.cameraEffectsRv.apply {
            // Horizontal effects strip. With no item animator, changes to an item's checked state
            // redraw without change animations.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = effectsAdapter
            itemAnimator = null
        }

        cameraOverlayBinding.lutIntensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Sends progress divided by max as a 0..1 float; for example 30 of 100 gives 0.3.
                // It also fires for the programmatic changes made in enableLutProgress.
                actionCallback?.onLutIntensityChanged(progress.toFloat() / cameraOverlayBinding.lutIntensitySeekBar.max)
                cameraOverlayBinding.lutIntensityValue.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
    }

    /**
     * A single listener shared by video and photo countdowns. playTimerAnimation sets isForVideo
     * before each run, so only one countdown can be tracked at a time.
     */
    private val startTimerAnimatorListener = object : AnimatorCallback {
        var isForVideo = true

        override fun onAnimationStart(animation: Animator) {
            timerUpdateProvider?.start()
        }

        // Both onAnimationStart overloads start the update provider, whichever one the animator
        // calls.
        override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
            timerUpdateProvider?.start()
        }

        // On a natural end, the video path asks the host to begin recording through
        // onFinishVideoCountdown. The photo path moves the record button to CountdownCapture, and
        // its end callback later triggers onTakePhoto.
        override fun onAnimationEnd(animation: Animator) {
            timerAnimationProvider?.pause()
            if (isForVideo) {
                actionCallback?.onFinishVideoCountdown()
            } else {
                recordingAnimationProvider?.setRecordingPhotoState(CameraRecordingAnimationProvider.PhotoState.CountdownCapture)
            }
            resetTimerAnimationState()
        }

        // A cancel only tears down the countdown and sends no host callback; the Normal branch of
        // the state setter takes care of the recording-button state.
        override fun onAnimationCancel(animation: Animator) {
            resetTimerAnimationState()
        }

        override fun onAnimationUpdate(animation: Animator) {
            timerUpdateProvider?.update()
        }

        // Detaches this listener from the provider, hides the timer container and finishes the
        // updates. Both the end and cancel paths run it.
        private fun resetTimerAnimationState() {
            timerAnimationProvider?.setCallback(null)
            cameraOverlayBinding.cameraOverlayTimerContainer.visibility = View.INVISIBLE
            timerUpdateProvider?.finish()
        }
    }

    /**
     * Moves the panel down by its measured height and slides it back up over 250 ms while making
     * it visible. If it has not been measured yet, the offset is 0 and no slide is seen.
     */
    private fun showEffects() {
        cameraOverlayBinding.cameraEffectsParentView.apply {
            translationY = 1f * measuredHeight
            animate(
                arrayOf<ValueAnimator>(shiftToTopAnimator(this)),
                250L,
                { visibility = View.VISIBLE }, {}, 0L, {}
            )
        }
    }

    /**
     * Slides the panel down over 250 ms and passes a lambda that makes it INVISIBLE, so it keeps
     * its layout size for the next slide up.
     */
    private fun hideEffects() {
        cameraOverlayBinding.apply {
            cameraEffectsParentView.apply {
                animate(arrayOf<ValueAnimator>(shiftToBottomAnimator(this)), 250L, {}, { visibility = View.INVISIBLE }, 0L, {})
            }
        }
    }

    /**
     * The label is refreshed from the current progress before the listener is attached, so opening
     * the panel sends no intensity change to the host.
     */
    private fun showBeautyIntensity() {
        cameraOverlayBinding.apply {
            intensityValue.text = context.getString(R.string.number_percent, intensitySeekBar.progress)
            intensitySeekBar.setOnSeekBarChangeListener(beautySeekbarListener)
            beautyIntensityParentView.apply {
                translationY = 1f * measuredHeight
                animate(
                    arrayOf<ValueAnimator>(shiftToTopAnimator(this)),
                    250L,
                    { visibility = View.VISIBLE }, {}, 0L, {}
                )
            }
        }
    }

    /**
     * Detaches the listener before setting progress to 0, so the reset is not reported as an
     * intensity change; the next showBeautyIntensity reattaches it.
     */
    fun resetBeautyIntensity() {
        cameraOverlayBinding.apply {
            intensitySeekBar.setOnSeekBarChangeListener(null)
            intensitySeekBar.progress = 0
        }
    }

    private fun hideBeautyIntensity() {
        cameraOverlayBinding.apply {
            intensitySeekBar.setOnSeekBarChangeListener(null)
            beautyIntensityParentView.apply {
                animate(
                    arrayOf<ValueAnimator>(shiftToBottomAnimator(this)),
                    250L,
                    {}, { visibility = View.INVISIBLE }, 0L, {}
                )
            }
        }
    }

    /**
     * A closed picker is made INVISIBLE rather than GONE, so it keeps its layout space, and the
     * speed button's description shows only while the picker is closed.
     */
    private fun showSpeedOptionsBehaviour(isShown: Boolean) {
        cameraOverlayBinding.apply {
            if (isShown) {
                cameraOverlaySpeedBtn.setDescriptionVisibility(false)
                cameraOverlaySpeedPickerView.isVisible = true
            } else {
                cameraOverlaySpeedPickerView.isInvisible = true
                cameraOverlaySpeedBtn.setDescriptionVisibility(true)
            }
        }
    }

    /*
    * Manages visibility of elements depending on the state
    * */
    private fun invalidateOverlayViews(states: OverlayViewsStates) = with(cameraOverlayBinding) {
        // The time switch button is hidden while recording
        if (isVideoRecording) {
            timeIntervalBtn.visibility = View.GONE
        }
        // Every flag in OverlayViewsStates maps to VISIBLE or GONE, while recordingModeState,
        // timelineRecorderState and closeState already hold visibility constants and are assigned
        // directly.
        cameraOverlayRecordButtonContainer.visibility = if (states.recordBtnState) View.VISIBLE else View.GONE
        cameraOverlaySpeedBtn.visibility = if (states.speedState) View.VISIBLE else View.GONE
        cameraOverlaySpeedPickerParentView.visibility = if (states.speedState) View.VISIBLE else View.GONE
        // A null durationsList forces the audio container evaluation, so the music button reflects
        // the state even before any recording exists.
        if (states.supportsAudioSelectionState) {
            invalidateAudioContainer(durationsList == null)
        } else {
            getMusicIconView().visibility = View.GONE
        }
        // The background and delete buttons follow the top music button's visibility, so they must
        // be set after the audio container step that changes it.
        cameraOverlayMusicTopBtnBackground.visibility =
            if (cameraOverlayMusicTopBtn.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        cameraOverlayMusicDeleteBtn.visibility =
            if (cameraOverlayMusicTopBtn.visibility == View.VISIBLE && audioTrackApplied) View.VISIBLE else View.GONE
        cameraOverlayMuteMicBtn.visibility = if (states.microphoneState) View.VISIBLE else View.GONE
        cameraOverlayPipBtn.visibility = if (states.pipState) View.VISIBLE else View.GONE
        recordModeTabLayout.visibility = states.recordingModeState
        cameraOverlayCameraFpsView.visibility = if (states.debugInfoState) View.VISIBLE else View.GONE
        cameraOverlayRenderFpsView.visibility = if (states.debugInfoState) View.VISIBLE else View.GONE
        cameraOverlayDebugBtn.visibility = if (states.debugInfoState) View.VISIBLE else View.GONE
        cameraOverlayExposureInfo.visibility = if (states.debugInfoState) View.VISIBLE else View.GONE
        cameraOverlayTimerBtn.visibility = if (states.timerState) View.VISIBLE else View.GONE
        cameraOverlaySwitchBtn.visibility = if (states.cameraSwitchState) View.VISIBLE else View.GONE
        cameraOverlayFlashlightBtn.visibility = if (states.flashlightState) View.VISIBLE else View.GONE
        cameraOverlayTimeLineRecorderView.visibility = states.timelineRecorderState
        cameraOverlayBeautyBtn.visibility = if (states.beautyState) View.VISIBLE else View.GONE
        cameraOverlayMasksBtn.visibility = if (states.masksState) View.VISIBLE else View.GONE
        cameraOverlayGreenScreenBtn.visibility = if (states.greenScreenState) View.VISIBLE else View.GONE
        cameraOverlayColorEffectsBtn.visibility = if (states.colorsState) View.VISIBLE else View.GONE
        cameraOverlayDeleteLastBtn.visibility = if (states.deleteLastState) View.VISIBLE else View.GONE
        cameraOverlayGalleryBtn.visibility = if (states.galleryState) View.VISIBLE else View.GONE
        cameraOverlayGalleryTv.visibility = if (states.galleryState) View.VISIBLE else View.GONE
        cameraOverlayNextBtn.visibility = if (states.nextState) View.VISIBLE else View.GONE
        cameraOverlayBackView.visibility = states.closeState

        cameraEffectsListContainerView.visibility = if (states.effectsRecyclerState) View.VISIBLE else View.GONE

        intensityContainer.visibility = if (states.intensitySeekBarState) View.VISIBLE else View.GONE

        cameraOverlayTemplateView.visibility = if (states.templateState) View.VISIBLE else View.GONE
    }

    /**
     * Called once from init. It pushes the current flag values into every icon and into the record
     * button.
     */
    private fun invalidateState() {
        invalidateMusicIcon()
        invalidateBeautificationView()
        invalidateGreenScreenView()
        invalidateFlashlight()
        invalidatePipBtn()
        invalidateMaskEffectBtn()
        invalidateCameraFacingSwitcher()
        invalidateColorEffectBtn()
        invalidateMicrophoneView()
        invalidateSpeedView()
        invalidateRecordButton()
    }

    /**
     * Shows the interval button only with no recorded durations, no PiP support, and Video mode.
     */
    private fun invalidateIntervalButton() {
        if (supportsMaxDurationSwitcher)
            cameraOverlayBinding.timeIntervalBtn.visibility = if (showTimeIntervalButton()) View.VISIBLE else View.GONE
    }

    /**
     * Resets the record button to the idle state of the current mode. Before a provider is set
     * this does nothing.
     */
    private fun invalidateRecordButton() {
        if (recordMode == RecordMode.Video) {
            recordingAnimationProvider?.setRecordingVideoState(CameraRecordingAnimationProvider.VideoState.Idle)
        } else {
            recordingAnimationProvider?.setRecordingPhotoState(CameraRecordingAnimationProvider.PhotoState.Idle)
        }
    }

    /**
     * Without forcing, a null durationsList leaves the music views unchanged. Otherwise, music is
     * available when a track is applied or nothing is recorded. For example, with
     * supportsAudioForPhoto false, external music on, no recordings and Photo mode, the button is
     * GONE; in Video mode it is VISIBLE.
     */
    private fun invalidateAudioContainer(isFirstInvalidate: Boolean = false) {
        if (durationsList == null && !isFirstInvalidate) {
            SdkLogger.debug(TAG, "invalidateAudioContainer - not available")
            return
        }

        val audioSelectionAvailable = audioTrackApplied || isDurationListEmpty()
        val shouldHideOldAudioSelectionButton = !supportsAudioForPhoto && supportsExternalMusic
        if (shouldHideOldAudioSelectionButton) {
            getMusicIconView().visibility = if (recordMode == RecordMode.Video && audioSelectionAvailable) View.VISIBLE else View.GONE
        } else {
            getMusicIconView().visibility = if (supportsExternalMusic && audioSelectionAvailable) View.VISIBLE else View.GONE
        }
        cameraOverlayBinding.cameraOverlayMusicTopBtnBackground.visibility =
            if (getMusicIconView().visibility == View.VISIBLE)
                View.VISIBLE else View.GONE
        cameraOverlayBinding.cameraOverlayMusicDeleteBtn.visibility =
            if (getMusicIconView().visibility == View.VISIBLE && audioTrackApplied)
                View.VISIBLE else View.GONE

        // The button stays visible with an applied track after recording starts, but is shown
        // disabled once any duration exists.
        getMusicIconView().setEnabledAlfa(isDurationListEmpty())
        cameraOverlayBinding.cameraOverlayMusicDeleteBtn.setEnabledAlfa(isDurationListEmpty())
    }

    /**
     * Turns external music off for good. With a null durationsList the unforced call returns
     * early, so the button disappears only at the next forced or non-null evaluation.
     */
    fun hideAudioContainer() {
        SdkLogger.debug(TAG, "hideAudioContainer")
        supportsExternalMusic = false
        invalidateAudioContainer()
    }

    private fun showTimeIntervalButton() = isDurationListEmpty() && !supportsPip && recordMode == RecordMode.Video

    /**
     * Refreshes every view tied to recorded durations. Delete-last needs recordings and
     * multi-record support, and Next's activated look comes from the host (false without a
     * callback).
     */
    private fun invalidateStateBehaviour() {
        cameraOverlayBinding.apply {
            cameraOverlayDeleteLastBtn.visibility = if (!isDurationListEmpty() && supportsMultiRecords) View.VISIBLE else View.GONE
            invalidateIntervalButton()
            showGalleryOrNextBtn(isDurationListEmpty())
            cameraOverlayNextBtn.isActivated = actionCallback?.isNextAvailable() ?: false
        }
    }

    private fun onRemainingTimeUpdateBehaviour(remainingTimeMs: Long) {
        if (supportRemainingTime) {
            cameraOverlayBinding.cameraOverlayRemainingTime.text =
                timelineDurationFormatter?.format(remainingTimeMs) ?: EMPTY_TEXT
        }
    }

    /**
     * The gallery button and Next are mutually exclusive. The gallery button is shown and
     * clickable only with no recordings and gallery support, and Next only when recordings exist.
     */
    private fun showGalleryOrNextBtn(isEmpty: Boolean) {
        cameraOverlayBinding.apply {
            cameraOverlayGalleryBtn.setVisibleOrGoneWithAlpha(isEmpty && supportsGallery)
            cameraOverlayGalleryTv.setVisibleOrGoneWithAlpha(isEmpty && supportsGallery)
            cameraOverlayGalleryBtn.isClickable = isEmpty && supportsGallery
            cameraOverlayNextBtn.setVisibleOrGoneWithAlpha(!isEmpty)
        }
    }

    private fun switchMusicIcon() {
        when (musicIconPosition) {
            MusicIconPosition.TOP -> {
                cameraOverlayBinding.cameraOverlayMusicBottomBtn.visibility = View.GONE
            }
            MusicIconPosition.LEFT -> {
                cameraOverlayBinding.cameraOverlayMusicTopBtn.visibility = View.GONE
            }
        }
    }

    /**
     * The right guideline always gets the start-margin dimension. Both branches attach the two
     * icon containers to the guidelines through a cloned ConstraintSet applied to the root; only
     * the non-BOTTOM branch also left-aligns the left container's contents.
     */
    private fun alignIcons(titledImagePosition: TitledImageView.DescriptionPosition) = with(cameraOverlayBinding) {
        val startMargin = context.resources.getDimensionPixelSize(CoreUiR.dimen.camera_action_icon_start_margin)
        guidelineRight.setGuidelineEnd(startMargin)
        when (titledImagePosition) {
            TitledImageView.DescriptionPosition.BOTTOM -> {
                guidelineLeft.setGuidelineBegin(startMargin)

                val set = ConstraintSet()
                set.clone(root as ConstraintLayout)
                set.connect(
                    cameraOverlayLeftBottomIconsContainer.id,
                    ConstraintSet.START,
                    guidelineLeft.id,
                    ConstraintSet.START
                )
                set.connect(
                    cameraOverlayTopRightIconsContainer.id,
                    ConstraintSet.END,
                    guidelineRight.id,
                    ConstraintSet.END
                )
                set.applyTo(root as ConstraintLayout)
            }
            else -> {
                guidelineLeft.setGuidelineBegin(startMargin)
                cameraOverlayLeftBottomIconsContainer.gravity = Gravity.START

                val set = ConstraintSet()
                set.clone(root as ConstraintLayout)
                set.connect(
                    cameraOverlayLeftBottomIconsContainer.id,
                    ConstraintSet.START,
                    guidelineLeft.id,
                    ConstraintSet.START
                )
                set.connect(
                    cameraOverlayTopRightIconsContainer.id,
                    ConstraintSet.END,
                    guidelineRight.id,
                    ConstraintSet.END
                )
                set.applyTo(root as ConstraintLayout)
            }
        }
    }

    fun setCameraInfoText(textInfo: String) {
        viewCameraConfigViewerBinding.cameraConfigViewerText.text = textInfo
    }

    fun setActionPerIntervalHandler(actionHandler: ActionHandler) {
        this.actionHandler = actionHandler
    }

    /**
     * Starts the timeline with the host's available duration (0 without a callback) and resumes
     * the record-button animation.
     */
    fun startRecordingAnimation() {
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.start(actionCallback?.getAvailableDurationMs() ?: 0L)
        recordingAnimationProvider?.animateResumeRecording()
    }

    /**
     * Replaces any previous record button. The touch listener returns false, so the provider's
     * view still gets its own touch handling after handlePlayButtonTouchEvent runs.
     */
    fun setRecordingAnimationProvider(provider: CameraRecordingAnimationProvider) {
        recordingAnimationProvider = provider
        val btnView = provider.provideView(context).apply {
            setOnTouchListener { view, event ->
                handlePlayButtonTouchEvent(view, event)
                false
            }
        }
        cameraOverlayBinding.cameraOverlayRecordButtonContainer.apply {
            removeAllViews()
            addView(btnView)
        }
        // Marks recording as soon as the provider's start animation begins, so a later
        // RecordingVideo state skips restarting StartRecord.
        provider.setOnStartRecordingAnimationCallback {
            isVideoRecording = true
        }
        // Only when the end animation reports the initial state does the button go back to Idle
        // and the timeline stop, using the host's minimum chunk duration (0 without a callback).
        provider.setOnEndRecordingAnimationCallback { isInitialState ->
            if (isInitialState) {
                provider.setRecordingVideoState(CameraRecordingAnimationProvider.VideoState.Idle)
                cameraOverlayBinding.cameraOverlayTimeLineRecorderView.stop(actionCallback?.getMinChunkDurationMs() ?: 0L)
            }
        }
        // The photo is requested from the host only after the capture animation ends, not on the
        // tap itself.
        provider.setOnEndTakenPictureAnimationCallback {
            actionCallback?.onTakePhoto()
        }
    }

    /**
     * Adds the provider's view to the timer container without clearing it first, so each call adds
     * another view.
     */
    fun setTimerAnimationProvider(provider: CameraTimerAnimationProvider) {
        timerAnimationProvider = provider
        cameraOverlayBinding.cameraOverlayTimerContainer.addView(provider.provideView(context))
    }

    fun setTimerUpdateProvider(provider: CameraTimerUpdateProvider) {
        timerUpdateProvider = provider
    }

    fun setTimerActionProvider(provider: CameraTimerActionProvider) {
        timerActionProvider = provider
    }

    fun setTimerStateProvider(provider: CameraTimerStateProvider) {
        timerStateProvider = provider
    }

    /**
     * Rotates the switch icon to -180 for the front camera or 0 for the back camera over 300 ms;
     * any other facing value returns without animating.
     */
    private fun animateIconByFacing(facing: Facing) {
        val iconAnimator = cameraOverlayBinding.cameraOverlaySwitchBtn.getImageView().animate()
        val rotationY = when (facing) {
            Facing.FRONT -> ROTATION_FACING_FRONT
            Facing.BACK -> ROTATION_FACING_BACK
            else -> return
        }
        iconAnimator.rotation(rotationY)
            .setDuration(DURATION_CHANGE_FACING)
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
        effectsAdapter.imageLoader = imageLoader
    }

    /**
     * This formatter produces the remaining-time text in onRemainingTimeUpdateBehaviour; without
     * it the text becomes empty.
     */
    fun setTimeLineDurationFormatter(formatter: DurationFormatter) {
        timelineDurationFormatter = formatter
    }

    fun setDurationFormatter(formatter: DurationFormatter) {
        durationFormatter = formatter
    }

    fun setTimeLineMode(mode: TimeLineRecorderView.TimeLineMode) {
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.setTimeLineMode(mode)
    }

    /**
     * Resets progress to 0 and lets the timeline adjust to the last piece's duration, or 0 for an
     * empty list.
     */
    fun onVideoRecordingFinished(durationList: List<Long>) {
        videoRecordingProgress = 0
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.adjustRecordedTime(durationList.lastOrNull() ?: 0L)
    }

    /**
     * The views are refreshed with the list exactly as passed, and an empty list is turned into
     * null only afterwards. For example, emptyList() shows the gallery button and evaluates the
     * music button once; later unforced audio checks then return early until recording seeds the
     * list again.
     */
    fun setVideoDurations(videoDurations: List<Long>) {
        durationsList = videoDurations
        invalidateStateBehaviour()
        SdkLogger.debug(TAG, "setVideoDurations")
        invalidateAudioContainer()

        if (durationsList.isNullOrEmpty()) {
            durationsList = null
        }
    }

    /**
     * Switching cameras also decides whether the flashlight can be used: it is allowed only on the
     * back camera. The content description is updated for accessibility.
     */
    fun setCameraFacing(facing: Facing) {
        isCameraFacingBack = facing == Facing.BACK
        allowedFlashlight(isCameraFacingBack)
        if (animateCameraSwitch) {
            animateIconByFacing(facing)
        }
        cameraOverlayBinding.cameraOverlaySwitchBtn.contentDescription = context.getString(
            if (isCameraFacingBack) {
                R.string.camera_mode_back
            } else {
                R.string.camera_mode_front
            }
        )

        invalidateCameraFacingSwitcher()
    }

    private fun allowedFlashlight(isAllowed: Boolean) {
        flashlightAllowed = isAllowed
        invalidateFlashlight()
    }

    /**
     * Ignored while the flashlight is not allowed. Switching to the front camera keeps
     * flashlightEnabled as it was; the button is only hidden.
     */
    fun enableFlashlight(isEnabled: Boolean) {
        if (!flashlightAllowed) {
            return
        }
        flashlightEnabled = isEnabled
        invalidateFlashlight()
    }

    fun setMuteMicEnabled(isEnabled: Boolean) {
        muteMicEnabled = isEnabled
        cameraOverlayBinding.cameraOverlayMuteMicBtn.apply {
            setImageResource(muteMicResourcesArray[isEnabled.intValue()])
            isActivated = isEnabled
        }
    }

    /**
     * Only clickability and opacity change (0.3 when disallowed); the mute state and icon are
     * untouched.
     */
    fun allowMicInteraction(isAllowed: Boolean){
        cameraOverlayBinding.cameraOverlayMuteMicBtn.apply {
            isClickable = isAllowed
            alpha = if (isAllowed) 1f else 0.3f
        }
    }

    fun enableBeautification(enabled: Boolean) {
        beautyEnabled = enabled
        invalidateBeautificationView()
    }

    fun enableGreenScreen(enabled: Boolean) {
        greenScreenEnabled = enabled
        invalidateGreenScreenView()
    }

    fun markDeletableEntry() {
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.markDeletableEntry()
    }

    fun resetDeletableEntry() {
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.resetDeletableEntry()
    }

    private var maskApplied = false
    fun setMaskApplied(isApplied: Boolean) {
        maskApplied = isApplied
        invalidateMaskEffectBtn()
    }

    fun enableExposure(isEnable: Boolean) {
        cameraOverlayBinding.cameraGesturesView.setExposureGestureEnabled(isEnable)
    }

    private var colorEffectApplied = false
    fun setColorEffectApplied(isApplied: Boolean) {
        colorEffectApplied = isApplied
        invalidateColorEffectBtn()
    }

    /**
     * Picks the highlighted icon while the picker is open and the normal one otherwise. The button
     * is activated for any speed other than CameraSpeed.DEFAULT.
     */
    fun setRecordingSpeedIcon(cameraSpeed: CameraSpeed) {
        selectedCameraSpeed = cameraSpeed
        val res = if (speedOptionsShown) {
            speedRecordingResourcesSelectedMap[cameraSpeed]
        } else {
            speedRecordingResourcesMap[cameraSpeed]
        }
        res?.also {
            cameraOverlayBinding.cameraOverlaySpeedBtn.apply {
                setImageResource(it)
                isActivated = cameraSpeed != CameraSpeed.DEFAULT
            }
        }
    }

    /**
     * speedOptionsShown must be updated before the icon is re-applied, so setRecordingSpeedIcon
     * reads the right map.
     */
    private fun showSpeedOptions(isShow: Boolean) {
        showSpeedOptionsBehaviour(isShow)
        speedOptionsShown = isShow
        selectedCameraSpeed?.let { setRecordingSpeedIcon(it) }
    }

    /**
     * When titles are shown and both values are present, a button without a subtitle line combines
     * them. For example, name "A" and artist "B" give description "A - B" and an empty subtitle,
     * while a button with a subtitle line shows "A" over "B". A null name falls back to the
     * default music label.
     */
    fun setTrackName(
        trackName: String?,
        trackArtist: String?
    ) {
        musicTrackName = trackName
        if (showTrackName) {
            var subtitle = trackArtist
            if (trackName != null && trackArtist != null) {
                getMusicIconView().setDescriptionGravity(Gravity.START)

                // Populate description and subtitle if variant for the icon available, or use only description
                if (!getMusicIconView().subtitleAvailable) {
                    musicTrackName = "$trackName"
                    if (trackArtist.isNotEmpty()) {
                        musicTrackName = "$musicTrackName - $trackArtist"
                    }
                    subtitle = EMPTY_TEXT
                }
            }

            getMusicIconView().apply {
                setDescription(musicTrackName ?: context.getString(R.string.control_description_music))
                setSubtitle(subtitle ?: EMPTY_TEXT)
            }
        }

        // Runs whether or not titles are shown, so the on/off icon always follows musicTrackName.
        invalidateMusicIcon()
    }

    /**
     * Checks the top music button specifically, so with the LEFT position, where that button is
     * hidden, the delete button stays GONE.
     */
    fun setTrackDeleteVisibility(isApplied: Boolean) {
        audioTrackApplied = isApplied
        cameraOverlayBinding.cameraOverlayMusicDeleteBtn.visibility =
            if (cameraOverlayBinding.cameraOverlayMusicTopBtn.visibility == View.VISIBLE && isApplied) View.VISIBLE else View.GONE
    }

    fun prepareGalleryIconWithLastResource(sourceUri: Uri) {
        cameraOverlayBinding.cameraOverlayGalleryBtn.apply {
            setImageBackgroundResource(galleryBackgroundRes)
            // The thumbnail is loaded into the button's inner image view with the configured
            // corner radius; without an image loader nothing is loaded.
            imageLoader?.loadImage(getImageView(), sourceUri, cornerRadiusPx = iconGalleryRadius.toInt())
            setContentDescription(CoreUiR.string.titled_image_icon_cd_resource)
        }
    }

    fun prepareEmptyGalleryIcon() {
        cameraOverlayBinding.cameraOverlayGalleryBtn.apply {
            background = null
            setImageResource(galleryEmptyRes)
            setContentDescription(CoreUiR.string.titled_image_icon_cd_empty)
        }
    }

    fun deleteVideoRecordedEntries() {
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.clear()
    }

    /**
     * The first effect's type decides whether the list holds colour LUTs. Scrolling and the LUT
     * slider reset wait until the adapter has applied the new list and the lifecycle check passes.
     */
    fun showEffects(newEffects: List<CheckableArEffect>, isCameraViewStateChanged: Boolean) {
        val arEffect = newEffects.firstOrNull()?.arEffect
        // 1000 is the type id of LUT (color) effects
        val isLut = arEffect?.typeId == EFFECT_TYPE_ID_COLOR
        cameraOverlayBinding.lutIntensityContainer.isVisible = isLut && isLutIntensityEnabled

        effectsAdapter.submitList(newEffects) {
            whenStateAtLeast(Lifecycle.State.CREATED) {
                scrollToEffect(newEffects, isCameraViewStateChanged)

                if (isLut && isLutIntensityEnabled) {
                    // Resets the slider to half or full depending on whether the adapter reports a
                    // checked effect, which in turn sends the new intensity to the host.
                    enableLutProgress(effectsAdapter.isArEffectChecked())
                }
            }
        }
    }

    /**
     * Scrolls to the checked effect. Index 0 scrolls only when reset is requested, and with
     * nothing checked the position passed is NO_POSITION.
     */
    private fun scrollToEffect(newEffects: List<CheckableArEffect>, reset: Boolean) {
        val selectedEffect = newEffects.firstOrNull { it.checked }
        val getPosition = selectedEffect?.let { newEffects.indexOf(it) } ?: RecyclerView.NO_POSITION
        if (getPosition > 0 || reset) {
            cameraOverlayBinding.cameraEffectsRv.scrollToPosition(getPosition)
        }
    }

    fun getEffectTypeId(): Int? = effectsAdapter.getTypeId()

    fun clearEffects() {
        effectsAdapter.clear()
    }

    fun setCameraFps(fps: Int) {
        cameraOverlayBinding.cameraOverlayCameraFpsView.text = "Camera fps: $fps"
    }

    fun setRenderFps(fps: Int) {
        cameraOverlayBinding.cameraOverlayRenderFpsView.text = "Render fps: $fps"
    }

    fun setExposureInfo(iso: Int, expTime: Int) {
        cameraOverlayBinding.cameraOverlayExposureInfo.text = "Iso=$iso  ${expTime}ms"
        // 1000 / 30 = 33 ms per frame. An exposure of 33 ms or longer is drawn magenta (for
        // example 40 ms) and a shorter one yellow (for example 20 ms).
        val frameDurationMs = TimeUnit.SECONDS.toMillis(1L) / FRAME_PER_SECOND
        val color = if (expTime >= frameDurationMs) {
            Color.MAGENTA
        } else {
            Color.YELLOW
        }
        cameraOverlayBinding.cameraOverlayExposureInfo.setTextColor(color)
    }

    private fun invalidateMicrophoneView() {
        cameraOverlayBinding.cameraOverlayMuteMicBtn.apply {
            setImageResource(muteMicResourcesArray[muteMicEnabled.intValue()])
            isActivated = muteMicEnabled
            // The mute button is shown only in Video mode and only when mute is supported.
            isVisible = supportsMuteMic && recordMode == RecordMode.Video
        }
    }

    private fun invalidateSpeedView() {
        // The speed controls are hidden whenever PiP is supported, as well as in Photo mode.
        cameraOverlayBinding.cameraOverlaySpeedBtn.isVisible =
            supportsSpeedRecording && !supportsPip && recordMode == RecordMode.Video
        cameraOverlayBinding.cameraOverlaySpeedPickerParentView.isVisible =
            supportsSpeedRecording && !supportsPip && recordMode == RecordMode.Video
    }

    private fun invalidateFlashlight() {
        cameraOverlayBinding.apply {
            cameraOverlayFlashlightBtn.apply {
                setImageResource(flashLightResourcesArray[flashlightEnabled.intValue()])
                isActivated = flashlightEnabled
                // Visible only with the back camera (flashlightAllowed) and flashlight support;
                // the icon still follows flashlightEnabled while hidden.
                isVisible = flashlightAllowed && supportsFlashlight
            }
        }
    }

    private fun invalidateCameraFacingSwitcher() {
        cameraOverlayBinding.cameraOverlaySwitchBtn.setImageResource(
            switchResourcesArray[isCameraFacingBack.intValue()]
        )
    }

    private fun invalidateBeautificationView() {
        cameraOverlayBinding.cameraOverlayBeautyBtn.apply {
            setImageResource(beautyResourcesArray[beautyEnabled.intValue()])
            isActivated = beautyEnabled
        }
    }

    private fun invalidateGreenScreenView() {
        cameraOverlayBinding.cameraOverlayGreenScreenBtn.apply {
            setImageResource(greenScreenResourcesArray[greenScreenEnabled.intValue()])
            isActivated = greenScreenEnabled
        }
    }

    private fun invalidateMaskEffectBtn() {
        cameraOverlayBinding.cameraOverlayMasksBtn.apply {
            setImageResource(maskResourcesArray[maskApplied.intValue()])
            isActivated = maskApplied
        }
    }

    private fun invalidateColorEffectBtn() {
        cameraOverlayBinding.cameraOverlayColorEffectsBtn.apply {
            setImageResource(colorEffectResourcesArray[colorEffectApplied.intValue()])
            isActivated = colorEffectApplied
        }
    }

    private fun invalidatePipBtn() {
        cameraOverlayBinding.cameraOverlayPipBtn.apply {
            setImageResource(pipResourcesArray[pipEnabled.intValue()])
            isActivated = pipEnabled
        }
    }

    private fun invalidateMusicIcon() {
        getMusicIconView().apply {
            // The music icon is "on" whenever a track name is set. The audio container is then
            // re-evaluated, which returns early while durationsList is null.
            setImageResource(musicResourcesArray[(musicTrackName != null).intValue()])
            isActivated = musicTrackName != null
        }
        invalidateAudioContainer()
    }

    fun addRecordedDuration(duration: Long) {
        // The timeline receives the new piece with the host's minimum chunk duration, or 0 without
        // a callback.
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.addDuration(duration, actionCallback?.getMinChunkDurationMs() ?: 0L)
    }

    fun setCheckedEffectActionCallback(callback: CheckableArEffectsAdapter.ActionCallback) {
        effectsAdapter.actionCallback = callback
    }

    fun deleteLast() {
        cameraOverlayBinding.cameraOverlayTimeLineRecorderView.deleteLast()
    }

    fun setSpeed(cameraSpeed: CameraSpeed) {
        cameraOverlayBinding.cameraOverlaySpeedPickerView.setSelectedByTag(cameraSpeed)
    }

    /**
     * Record-button gestures. In Photo mode only release matters. In Video mode, press sends
     * onVideoRecordingClick subject to the actionHandler interval, release after a hold sends it
     * again while recording, and an upward drag while recording zooms.
     */
    private fun handlePlayButtonTouchEvent(playBtnView: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (recordMode == RecordMode.Photo) {
                    actionCallback?.onPhotoCapturingClick()
                } else {
                    if (isVideoRecording) {
                        if (recognizePlayClick()) {
                            return
                        }
                        // The same interval throttle as on press, so a release too soon after the
                        // previous accepted click is dropped.
                        if (actionHandler.isLastTimeClickGreaterInterval()) {
                            actionHandler.lastTimeClicked = SystemClock.elapsedRealtime()
                            actionCallback?.onVideoRecordingClick()
                        }
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                // Recorded on every press, before the throttle, so the hold check on release
                // measures from this touch even when the press itself was throttled.
                playClickedAt = System.currentTimeMillis()
                if (actionHandler.isLastTimeClickGreaterInterval()) {
                    actionHandler.lastTimeClicked = SystemClock.elapsedRealtime()
                    if (recordMode == RecordMode.Video) {
                        actionCallback?.onVideoRecordingClick()
                    }
                }
                // Zoom baseline starts at the button's top edge on screen.
                prevY = playBtnView.locationRect.top.toFloat()
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored unless recording is under way and the event carries more than
                // one historical sample.
                if (!isVideoRecording || event.historySize <= 1) {
                    return
                }

                // Zoom only while the finger is above the record button
                if (event.rawY.toInt() < playBtnView.locationRect.top) {
                    // Positive when the finger moves up. For example, a baseline of 800 and rawY
                    // 760 give 40, which CameraZoomHandler turns into the zoom value sent to the
                    // host.
                    val diffY = prevY - event.rawY
                    CameraZoomHandler.calculateZoom(diffY) { zoom -> actionCallback?.onZoomChangedCallback(zoom) }

                    prevY = event.rawY
                }
            }
        }
    }

    /**
     * Last vertical position used for zoom deltas. It is reset on each press and advanced only
     * while the finger stays above the button.
     */
    private var prevY = 0F

    /**
     * For example, a press at time t and a release at t+500 returns true, so the release is
     * ignored; a release at t+900 returns false.
     */
    private fun recognizePlayClick(): Boolean {
        return if (playClickedAt == NOT_TRACKED_CLICK_TIME) {
            false
        } else {
            System.currentTimeMillis() - playClickedAt <= DURATION_TO_RECOGNIZE_CLICK
        }
    }

    /**
     * Shows the timer container, points the shared listener at video or photo, attaches it, then
     * starts the countdown for the given entry; without a timer provider, only the container is
     * shown.
     */
    private fun playTimerAnimation(isForVideo: Boolean, timerState: TimerEntry) {
        cameraOverlayBinding.cameraOverlayTimerContainer.visibility = View.VISIBLE
        startTimerAnimatorListener.isForVideo = isForVideo
        timerAnimationProvider?.apply {
            setCallback(startTimerAnimatorListener)
            animate(timerState)
        }
    }

    private fun cancelTimerAnimation() {
        timerAnimationProvider?.cancel()
    }

    /**
     * Seeds a placeholder duration of 0 so that the session counts as started. It is skipped when
     * an audio track is applied or a list already exists.
     */
    private fun prepareRecordedVideoDurations() {
        if (audioTrackApplied || durationsList != null) {
            return
        }
        SdkLogger.debug(TAG, "Add empty recording")
        durationsList = listOf(0L)
    }

    /**
     * Events the overlay raises plus values it queries. When no callback is set, each query falls
     * back to 0L, or to false for isNextAvailable.
     */
    interface OnActionCallback {
        fun onVideoRecordingClick()
        fun onTakePhoto()
        fun onStartRecording()
        fun onFinishVideoCountdown()
        fun onBeautyIntensityChanged(intensity: Float)
        fun onLutIntensityChanged(intensity: Float)
        fun onApplySelectedBackground(galleryResource: SimpleGalleryResource)
        fun onPhotoCapturingClick()
        fun onTemplatesClick()
        fun onZoomChangedCallback(zoomPercent: Int)
        fun onSpeedChanged(cameraSpeed: CameraSpeed)

        fun getMinChunkDurationMs(): Long
        fun getMaxDurationMs(): Long
        fun getAvailableDurationMs(): Long
        fun isNextAvailable(): Boolean
    }

    /**
     * Swaps only the overlay's back icon for the close icon; the config viewer keeps the icon set
     * in init.
     */
    fun setCameraCloseButton() {
        cameraOverlayBinding.cameraOverlayBackView.setImageResource(R.drawable.ic_camera_close)
    }
}
