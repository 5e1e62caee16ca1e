/*
 * Drives the camera screen by turning user actions into calls on the camera SDK manager and
 * turning the manager's callbacks into LiveData the UI observes. Between the two it keeps the
 * recorded-chunk timeline, AR effects, music, picture-in-picture layout and gallery backgrounds. A
 * video chunk moves through videoRecordingState: tryRecordVideo or sendStartRecordingWithCountdown
 * (Idle to StartPending or Countdown), then startVideoRecording (Recording), then
 * stopVideoRecording (StopPending), and finally onVideoRecordingFinished, which appends the chunk
 * to videoRecordingTimeline and returns to Idle. Recording limits combine
 * maxRecordedTotalVideoDurationsMs, the timeline's recorded total and free storage. onCreate with
 * the surface view sets the manager's callback and a forever-observer that destroyCamera removes.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.util.Size
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenriro.android.sdk.camera.CameraCallback
import com.fenriro.android.sdk.camera.CameraSdkManagerProvider
import com.fenriro.android.sdk.camera.CaptureMicParams
import com.fenriro.android.sdk.camera.Facing
import com.fenriro.android.sdk.camera.RecordedVideoInfo
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.cameraui.data.CameraAREffectHandler
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.cameraui.data.CameraFacingManager
import com.fenriro.sdk.cameraui.data.CameraRecordingModesProvider
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.CameraZoomHandler
import com.fenriro.sdk.cameraui.data.CheckableGalleryThumbsHolder
import com.fenriro.sdk.cameraui.data.PipConfig
import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import com.fenriro.sdk.cameraui.data.SlideshowVideoDurationProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.data.session.CameraSessionHelper
import com.fenriro.sdk.cameraui.domain.CameraAnalyticsEvent
import com.fenriro.sdk.cameraui.domain.CameraMuteMicConfig
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import com.fenriro.sdk.cameraui.domain.PipLayoutSettings
import com.fenriro.sdk.cameraui.domain.PipSourceParams
import com.fenriro.sdk.cameraui.domain.TakePhotoNoSpaceException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import com.fenriro.sdk.cameraui.domain.VideoRecordingTimeline
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.alert.ResetDialogProvider
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.LastMediaResourceProvider
import com.fenriro.sdk.core.data.MediaContentChangeListener
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.Serialization
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.domain.ArEffectActionParams
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.domain.GreenScreenActionDataProvider
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getColorFromArea
import com.fenriro.sdk.core.ext.getSystemVolumeLevel
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.media.gallery.Video
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams
import com.fenriro.sdk.core.pip.normalizePipRecordingPlaybackVolume
import com.fenriro.sdk.core.pip.params.PiPParamsComposition
import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.postEmptyEvent
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Property initializers and both init blocks run in textual order, so the first init block fixes
 * maxRecordedTotalVideoDurationMs before _videoTimeIntervalValue reads it, and the second runs
 * after every field exists. Because bundle has a default but mediaFileNameHelper after it does
 * not, callers can only skip bundle by passing mediaFileNameHelper as a named argument.
 */
class CameraViewModel(
    val cameraConfig: CameraConfig,
    private val supportsTrimRecordedVideo: Boolean,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    val trackDataValidator: TrackDataValidator,
    val timerActionProvider: CameraTimerActionProvider,
    val timerStateProvider: CameraTimerStateProvider,
    val resetDialogProvider: ResetDialogProvider,
    val predefinedPictureInPictureVideo: PictureInPictureSourceParams,
    internal val appContext: Context,
    internal val arEffectHandler: CameraAREffectHandler,
    internal val cameraSessionHelper: CameraSessionHelper,
    internal val audioTrackHolder: AudioTrackHolder,
    private val audioPlayer: AudioPlayer,
    internal val lastMediaResourceProvider: LastMediaResourceProvider,
    internal val imageToVideoMaker: ImageToVideoMaker,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val slideshowVideoDurationProvider: SlideshowVideoDurationProvider,
    private val hardwareClassProvider: HardwareClassProvider,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    private val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val musicPlaybackParams: MusicPlaybackParams,
    internal val checkableThumbsHolder: CheckableGalleryThumbsHolder,
    private val cameraFacingManager: CameraFacingManager,
    internal val videoValidator: MediaDataGalleryValidator,
    private val imageValidator: MediaDataGalleryValidator,
    private val pipLayoutProvider: PipLayoutProvider,
    private val maxGalleryVideoSources: Int,
    internal val simpleMediaDataProvider: SimpleMediaDataProvider,
    private val muteMicConfig: CameraMuteMicConfig,
    private val videoDurationExtractor: DurationExtractor,
    internal val audioDurationExtractor: DurationExtractor,
    private val aspectRatioProvider: AspectRatioProvider,
    private val recordingModesProvider: CameraRecordingModesProvider,
    private val sdkManagerProvider: CameraSdkManagerProvider,
    private val bundle: Bundle = Bundle(),
    private val mediaFileNameHelper: MediaFileNameHelper
) : BaseViewModel() {

    companion object {
        private const val TAG = "CameraViewModel"

        @Suppress("MemberVisibilityCanBePrivate")
        const val DEFAULT_BEAUTY_INTENSITY: Float = 0.75f
        private val DEFAULT_CAMERA_SPEED: Speed = CameraSpeed.X1.speed
        /**
         * Only 80% of the storage-based estimate is granted to recording; see
         * calculateAvailableDuration.
         */
        private const val AVAILABLE_DURATION_MULTIPLIER = 0.8f

        /**
         * Batch size used by validateGalleryResources; a range of 41 thumbnails is validated as
         * chunks of 16, 16 and 9.
         */
        private const val SIZE_OF_DEFAULT_VALIDATION_CHUNK = 16

        const val HANDS_FREE_REQUESTED_POSITION_ACCURACY: Int = 100
    }

    // Read once from the bundle and true when the key is absent. When false, the first init block
    // enables blur, gallery and beautification report unsupported, and recordMediaIfAllowed only
    // records while a mask effect is applied.
    private val isRecordingEnabledWithoutMask by lazy(LazyThreadSafetyMode.NONE) {
        bundle.getBoolean("ENABLE_RECORDING_WITHOUT_MASK", true)
    }

    init {
        // A positive duration saved by the session helper wins. Otherwise the largest entry of
        // videoDurations is used, and the config value stays as it is when that list is empty,
        // e.g. nothing saved and [15000, 60000] gives 60000.
        val maxCameraVideoDuration = cameraSessionHelper.getMaxCameraVideoDuration()
        if (maxCameraVideoDuration != null && maxCameraVideoDuration > 0L) {
            cameraConfig.maxRecordedTotalVideoDurationMs = maxCameraVideoDuration
        } else {
            cameraConfig.maxRecordedTotalVideoDurationMs =
                cameraConfig.videoDurations.maxOrNull() ?: cameraConfig.maxRecordedTotalVideoDurationMs
        }
        if (!isRecordingEnabledWithoutMask) {
            // Runs only when recording without a mask is disabled; nothing here turns blur off
            // again.
            sdkManagerProvider.provide().enableBlur()
        }
        // Applying any effect that is not a background mask clears the gallery thumbnail
        // selection, so a green-screen image does not stay checked under another effect.
        arEffectHandler.onApplyEffectCallback = { arEffect ->
            if (!arEffect.isBackgroundMask) {
                checkableThumbsHolder.reset()
            }
        }
    }

    // Computed once at construction and never reassigned. It is declared after the first init
    // block, so that block must not read it, while storedRecordMode below depends on it through
    // initialRecordMode.
    internal val pipSourceParams: PipSourceParams? = getPipSourceVideoParams(predefinedPictureInPictureVideo)

    sealed class LastGalleryResourceResult {
        data class Content(val sourceUri: Uri) : LastGalleryResourceResult()
        object NotAvailable : LastGalleryResourceResult()
    }

    // Posted by loadLastGalleryResource after each openCamera that has gallery permission and
    // gallery support.
    val lastGalleryResourceData = MutableLiveData<Event<LastGalleryResourceResult>>()

    val videoRecordingTimeline = VideoRecordingTimeline(minDurationMs = cameraConfig.minRecordedTotalVideoDurationMs)

    // LiveData for the Timer
    private val _timerStateData = MutableLiveData<TimerEntry>()
    // Starts from the duration the first init block just chose; nextVideoTimeInterval,
    // resetCameraSettings and restoreCameraSettings keep it equal to
    // cameraConfig.maxRecordedTotalVideoDurationMs.
    private val _videoTimeIntervalValue =
        MutableLiveData<Long>(cameraConfig.maxRecordedTotalVideoDurationMs)

    // The initializer writes the field directly, so the setter's rebuild only runs on later
    // assignments, and only when the new value differs by equals; it then regenerates the PiP
    // layouts while keeping the checked index.
    internal var screenSizeParams: ScreenSizeParams = ScreenSizeParams(0, getDrawSize())
        set(value) {
            if (field != value) {
                field = value
                updatePiPLayoutSettings()
            }
        }

    val pipLayoutSettingsData: LiveData<List<CheckableData<PipLayoutSettings>>>
        get() = _pipLayoutSettingsData

    // Must be declared after screenSizeParams because getInitialPipLayoutSettings reads its offset
    // and render size; the first layout starts checked.
    private val _pipLayoutSettingsData = MutableLiveData(getInitialPipLayoutSettings())

    private val _showPipHeadphonesAlertData = MutableLiveData<Boolean?>()
    // distinctUntilChanged suppresses repeated equal values, so the alert fires only when the flag
    // changes. The !! relies on setShouldShowHeadphonesAlert, the only writer here, never storing
    // null.
    val showPipHeadphonesAlertData: LiveData<Event<Boolean>> =
        _showPipHeadphonesAlertData.distinctUntilChanged().map {
            Event(it!!)
        }

    private val pipLayoutSettingsInternalObserver =
        Observer<List<CheckableData<PipLayoutSettings>>> {
            if (!pipApplied) {
                // Without PiP the manager is always reset to the default composition, whatever
                // layout is checked.
                sdkManagerProvider.provide().setPiPComposition(PiPParamsComposition.DEFAULT)
                return@Observer
            }
            // If no item is checked, for example after selectPipSettings was given an unknown
            // layout, nothing is sent and the previous composition stays active.
            val currentLayoutSettings = it.firstOrNull { checkableData -> checkableData.checked }
            currentLayoutSettings?.data?.let { pipLayoutSettings ->
                sdkManagerProvider.provide().setPiPComposition(pipLayoutSettings.composition)
            }
        }

    val cameraViewState: LiveData<CameraViewState>
        get() = _cameraViewState

    private val _cameraViewState = MutableLiveData<CameraViewState>()

    val takenPhotoData = MutableLiveData<Event<Bitmap>>()

    val clearSessionData = MutableLiveData<Event<Unit>>()

    val generatedVideoData = MutableLiveData<Event<VideoDetails>>()

    val finishedVideoRecord = MutableLiveData<Event<Unit>>()

    val takePhotoAlertReason = MutableLiveData<Event<Exception>>()

    // The same LiveData instance the effect handler owns; onCameraOpenError also writes
    // camera-open failures into it.
    val errorToastData = arEffectHandler.effectErrorData

    val maskEffectAppliedData = arEffectHandler.maskEffectAppliedData

    val greenScreenAppliedData = arEffectHandler.greenScreenAppliedData

    val beautificationAppliedData = arEffectHandler.beautificationEffectAppliedData

    val lutEffectAppliedData = arEffectHandler.lutEffectAppliedData

    val checkableLutsData = arEffectHandler.checkableLutsData

    val arEffectActionProvider = arEffectHandler.effectActionProvider

    val recordingLengthLimitReached = MutableLiveData<Event<Unit>>()

    val cameraError: LiveData<Event<Throwable>>
        get() = _cameraError

    private val _cameraError = MutableLiveData<Event<Throwable>>()

    val videoRecordSpeed: LiveData<Speed>
        get() = _videoRecordSpeed

    // Starts at the 1x speed; videoRecordingSpeedValue depends on it never becoming null.
    private var _videoRecordSpeed = MutableLiveData(DEFAULT_CAMERA_SPEED)

    val cameraFacing: LiveData<Facing>
        get() = _cameraFacing

    // Seeded from cameraFacingManager.lastFacing, which setCameraFacing writes on every change.
    private val _cameraFacing = MutableLiveData(cameraFacingManager.lastFacing)

    val flashlightEnabled: LiveData<Boolean>
        get() = _flashlightEnabled

    private val _flashlightEnabled = MutableLiveData(false)

    val muteMicEnabled: LiveData<Boolean>
        get() = _muteMicEnabled

    // An unset value counts as not muted.
    val muteMicEnabledValue: Boolean
        get() = _muteMicEnabled.value ?: false

    private val _muteMicEnabled = MutableLiveData(false)

    val cameraRecordingFinishedData: LiveData<Event<List<Long>>>
        get() = _cameraRecordingFinishedData

    // After every finished chunk, including zero-length ones, it carries the durations of all
    // chunks currently in the timeline, oldest first.
    private val _cameraRecordingFinishedData = MutableLiveData<Event<List<Long>>>()

    val recordingWithoutMaskError: LiveData<Event<Unit>>
        get() = _recordingWithoutMaskError

    private val _recordingWithoutMaskError = MutableLiveData<Event<Unit>>()

    val renderFpsData: LiveData<Int>
        get() = _renderFpsData

    private val _renderFpsData = MutableLiveData<Int>()

    val cameraFpsData: LiveData<Int>
        get() = _cameraFpsData

    private val _cameraFpsData = MutableLiveData<Int>()

    val debugMessageInfoData: LiveData<String>
        get() = _debugMessageInfoData

    private val _debugMessageInfoData = MutableLiveData<String>()

    val captureInfoData: LiveData<Pair<Int, Int>>
        get() = _captureInfoData

    private val _captureInfoData = MutableLiveData<Pair<Int, Int>>()

    val videoRecordingChangedData: LiveData<Boolean>
        get() = _videoRecordingChangedData

    private val _videoRecordingChangedData = MutableLiveData<Boolean>()

    val videoRecordingLengthData: LiveData<Int>
        get() = _videoRecordingLengthData

    // Holds the last progress length in ms; onVideoRecordingFinished resets recordingLength but
    // not this value, so pipRecorded stays true once a chunk has reported progress.
    private val _videoRecordingLengthData = MutableLiveData(0)

    val cameraRecordMode: LiveData<Event<RecordMode>>
        get() = _cameraRecordMode

    private val _cameraRecordMode = MutableLiveData<Event<RecordMode>>()

    val keepScreenOnData: LiveData<Event<Boolean>>
        get() = _keepScreenOnData

    // Set to true when startVideoRecording proceeds and to false when stopVideoRecording stops an
    // active recording.
    private val _keepScreenOnData = MutableLiveData<Event<Boolean>>(Event(false))

    val backgroundColor: LiveData<Int>
        get() = _backgroundColor

    // Black by default; getBackgroundColorString posts a picture's sampled colour here when
    // preview aspect-fit is supported, and cancelMask returns it to black.
    internal val _backgroundColor = MutableLiveData(Color.BLACK)

    // Stops the recording once the minimal chunk duration has been recorded
    private val delayedStopRecordingCallback = Runnable {
        resetState()
        stopVideoRecording()
        isStopRecordingDelayed = false
    }

    // Bound to the main looper so the delayed stop runs on the main thread, where resetState and
    // the LiveData setValue calls it triggers are allowed.
    private val handler = Handler(Looper.getMainLooper())

    // Set after each finished recording, so the next recording skips its first positive-length progress callback
    private var isFirstFrame = true

    // The unchecked cast assumes the holder only emits CheckableSimpleGalleryResource items; a
    // wrong element type would fail only when an element is read.
    @Suppress("UNCHECKED_CAST")
    val galleryThumbs: LiveData<List<CheckableSimpleGalleryResource>> =
        checkableThumbsHolder.itemsData as LiveData<List<CheckableSimpleGalleryResource>>

    val currentSessionData = MutableLiveData<Event<Session>>()

    // Starts with no source; prepareMaskEffects attaches the handler's mask list and publishes it
    // sorted.
    private val _checkableMasksData: MediatorLiveData<List<CheckableArEffect>> =
        MediatorLiveData()

    val activeAudioTrack = audioTrackHolder.audioTrackData

    // The observable delegate has an empty handler, so this acts as a plain nullable field;
    // updateSelectedMusicTrack is its only writer.
    private var selectedTrackData: TrackData? by Delegates.observable<TrackData?>(null) { _, _, _ -> }

    val cameraOpening: LiveData<Boolean>
        get() = _cameraOpening

    // True from openCamera until onFirstFrameAcquired or closeCamera clears it.
    private val _cameraOpening = MutableLiveData(false)

    // Flips to false the first time isOpenPipSettings answers true, so the PiP settings open at
    // most once per view model.
    private var pipSettingsWasNotOpened = true

    // Snapshot of the timeline taken by setPreviouslyRecordedVideos in a gallery session;
    // newRecordedVideos excludes these chunks by source URI.
    private var previouslyRecordedVideos: List<VideoDetails> = emptyList()

    // The stored values below are snapshots written by resetCameraSettings (zoom and beauty
    // intensity also by applyZoom and applyBeautyIntensity outside gallery sessions) and read back
    // by restoreCameraSettings. Reading initialRecordMode here is why pipSourceParams must be
    // declared above.
    private var storedRecordMode: RecordMode = initialRecordMode
    private var storedSpeedValue: Speed = DEFAULT_CAMERA_SPEED
    private var storedBeautyValue = false
    private var storedBeautyIntensity = 0f
    private var storedMicValue = false
    private var storedZoomValue: Int = 0
    private var storedDurationIndexValue = 0

    // Length in ms of the chunk being recorded, taken from progress callbacks and reset to 0 when
    // a chunk finishes; tryRecordVideo compares it against the minimum chunk length.
    private var recordingLength = 0

    // Filled asynchronously by setActiveAudioTrack; 0 means no track, which makes
    // maxRecordedTotalVideoDurationsMs ignore the track length.
    internal var trackDurationMs: Long = 0L
    // How many more ms the current countdown session asked for; 0 disables the check in
    // checkRecordingTimeLimitReached, and stopVideoRecording resets it to 0.
    internal var requestedRecordingDurationMs: Long = 0L

    // Ms of video the free storage can hold, recomputed by calculateAvailableDuration before each
    // availability check; it stays 0 until then, so hasEnoughSpaceForRecording is false at first.
    private var recordingLengthLimit: Long = 0L

    // Kept so each validateGalleryResources call can cancel the previous pass before starting a
    // new one.
    private var validateResourcesJob: Job? = null

    private var isGallerySession = false

    // Set when a stop has been scheduled through the handler, so further taps during that wait do
    // not schedule another one.
    private var isStopRecordingDelayed = false

    // True when the current capture was started through the countdown;
    // prepareEffectsForSerialization writes it out.
    private var timerIsUsed = false

    // Remembered by applySelectedBackground so onEffectActivated can re-apply it when an effect
    // becomes active again.
    internal var lastBackgroundResource: SimpleGalleryResource? = null

    // Receives events from the camera SDK manager once onCreate sets it; most handlers call
    // setValue, which LiveData only allows on the main thread.
    private val cameraCallback = object : CameraCallback {

        override fun onPictureTaken(picture: Bitmap) {
            setTakenPicture(picture)
        }

        // Raw-pixel path: processPhotoBuffer builds the Bitmap on IO and then joins the same flow
        // as onPictureTaken.
        override fun onProcessCameraPhoto(photo: ByteBuffer, width: Int, height: Int) {
            processPhotoBuffer(photo, width, height)
        }

        override fun onVideoRecordingFinished(info: RecordedVideoInfo) {
            // A zero-length chunk is neither added to the timeline nor handed to post-processing,
            // but the state reset below still runs.
            if (info.durationMs > 0) {
                // The PiP URI comes from pipSourceParams, so it is non-null whenever PiP params
                // were accepted at construction, regardless of the license check in pipApplied.
                val pipVideoUri = pipSourceParams?.params?.uri
                val audioUri = prepareAdditionalAudioSourceUri(info, pipVideoUri)

                val videoDetails = CameraVideoDetails(
                    durationMs = info.durationMs,
                    speed = videoRecordingSpeedValue.value,
                    sourceUri = info.videoSource.toUri(),
                    pipApplied = pipVideoUri != null,
                    additionalAudioSourceUri = audioUri,
                    containsAudio = info.containsAudio
                )
                // The chunk joins the timeline synchronously, before the IO job starts, so the
                // notify and finished-data steps below already include it.
                videoRecordingTimeline.add(videoDetails)

                viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                    // Post-processing of the recorded file runs on the IO dispatcher and receives
                    // the same audio URI stored in the chunk details.
                    this@CameraViewModel.onVideoRecordingFinished(info, audioUri)
                }
            }
            // Sends the updated total recorded duration to the manager after the new chunk was
            // added.
            notifyVideoLengthChanged()

            // Set to Idle before resetState so the overlay is built for a finished recording and
            // the next tap can start a new chunk.
            videoRecordingState = VideoRecordingState.Idle

            resetState()

            _cameraRecordingFinishedData.value = Event(videoRecordingTimeline.list().map { it.durationMs })

            recordingLength = 0
            isFirstFrame = true
            finishedVideoRecord.postEmptyEvent()
        }

        // Returns Uri.EMPTY unless PiP is active, the PiP video has an audio track and the manager
        // reported an extra audio file; only then is that file's URI kept for the chunk.
        private fun prepareAdditionalAudioSourceUri(info: RecordedVideoInfo, pipVideoUri: Uri?): Uri {
            if (pipVideoUri == null) return Uri.EMPTY

            val pipVideoMetadataRetriever = FileMetadataRetriever.getForUri(appContext, pipVideoUri)
            return if (pipVideoMetadataRetriever?.hasAudio() == true) {
                info.additionalAudioSource?.let { Uri.fromFile(it) } ?: Uri.EMPTY
            } else {
                SdkLogger.warning(TAG, "Pip video does not have audio!")
                Uri.EMPTY
            }
        }

        override fun onVideoRecordingInProgress(lengthMs: Int) {
            // the first positive-length invocation after a finished recording is skipped
            if (isFirstFrame && lengthMs > 0) return

            isFirstFrame = false

            // Progress arriving after stopVideoRecording (StopPending) or in any other
            // non-recording state is dropped, so the length data freezes at the last recorded
            // value.
            if (videoRecordingState !is VideoRecordingState.Recording) {
                return
            }
            _videoRecordingLengthData.value = lengthMs
            recordingLength = lengthMs

            // The storage limit is checked first and is the only one that emits
            // recordingLengthLimitReached; the duration limit below stops silently.
            if (checkRecordingLengthLimitReached(lengthMs)) {
                recordingLengthLimitReached.value = Event(Unit)
                // Auto stop recording on max length
                resetState()
                stopVideoRecording()
            } else if (checkRecordingTimeLimitReached(lengthMs)) {
                resetState()
                stopVideoRecording()
            }
        }

        override fun onDrawFPSChanged(fps: Int) {
            // The four performance and debug callbacks only publish values when
            // showCameraInfoAndPerformance is enabled, so their LiveData stay empty otherwise.
            if (cameraConfig.showCameraInfoAndPerformance) {
                _renderFpsData.value = fps
            }
        }

        override fun onCameraFPSChanged(fps: Int) {
            if (cameraConfig.showCameraInfoAndPerformance) {
                _cameraFpsData.value = fps
            }
        }

        override fun onDebugMessageInfoAvailable(debugMessage: String) {
            if (cameraConfig.showCameraInfoAndPerformance) {
                _debugMessageInfoData.value = debugMessage
            }
        }

        override fun onCaptureInfo(sensitivity: Int, exposureTime: Int) {
            if (cameraConfig.showCameraInfoAndPerformance) {
                _captureInfoData.value = sensitivity to exposureTime
            }
        }

        override fun onVideoRecordingChanged(started: Boolean) {
            // postValue is used here rather than setValue, so this callback may arrive off the
            // main thread; music starts and pauses together with the recorder.
            _videoRecordingChangedData.postValue(started)

            if (started) {
                playAudio()
            } else {
                pauseAudio()
            }
        }

        override fun onCameraError(error: Throwable) {
            _cameraError.value = Event(error)
            // Setting Idle first makes stopVideoRecording take its else branch, so no stop request
            // goes to the manager and no stop job is launched.
            videoRecordingState = VideoRecordingState.Idle
            stopVideoRecording()
        }

        override fun onFirstFrameAcquired() {
            // The first delivered frame ends the opening phase started by openCamera.
            _cameraOpening.value = false
        }

        override fun onTextureFrameRendered(textureName: Int, size: Size?, timestamp: Long, matrix: FloatArray?) {
            // noop
        }

        override fun onCameraStatus(opened: Boolean) {
            // noop
        }

        override fun onCameraOpenError(errorMessage: String) {
            errorToastData.value = Event(Exception(errorMessage))
        }
    }

    private var currentOverlayViewsStates = OverlayViewsStates()
    // Photo flow: Idle, Countdown when started with the timer, Capture while a shot is requested;
    // handleState(Normal) and resetState bring it back to Idle.
    var photoCapturingState: PhotoState = PhotoState.Idle
    var videoRecordingState: VideoRecordingState = VideoRecordingState.Idle

    val supportsTrimmingEditorV1: Boolean
        get() = supportsTrimRecordedVideo

    private val canApplyFarEffects: Boolean
        get() = arEffectHandler.canApplyFarEffects

    private val canApplyGreenScreen: Boolean
        get() = arEffectHandler.canApplyGreenScreen

    // External music cannot be chosen while PiP is applied, since that video supplies the
    // playback.
    val supportsAudioSelection: Boolean
        get() = cameraConfig.supportsExternalMusic && !pipApplied

    val supportsAudioForPhoto: Boolean
        get() = cameraConfig.supportsAudioForPhoto

    // PiP needs both a license that allows it and source params accepted at construction.
    val pipApplied: Boolean
        get() = FenriroLicenseManager.license.supportsPip && pipSourceParams != null

    // The photo/video mode switch is offered only without PiP and only when both modes are
    // available.
    val supportsAllRecordingMode: Boolean
        get() = if (pipApplied) {
            false
        } else {
            recordingModesProvider.availableModes.containsAll(setOf(RecordMode.Video, RecordMode.Photo))
        }

    // PiP forces video mode; otherwise the first available mode is used, and video when the
    // provider lists none.
    private val initialRecordMode: RecordMode
        get() = if (pipApplied) {
            RecordMode.Video
        } else {
            recordingModesProvider.availableModes.firstOrNull() ?: RecordMode.Video
        }

    // Returns null for an EMPTY URI, for a file the video validator does not report as VALID_FILE,
    // and when duration extraction throws IllegalArgumentException or IOException; otherwise it
    // pairs the params with the extracted duration in ms.
    private fun getPipSourceVideoParams(params: PictureInPictureSourceParams): PipSourceParams? {
        if (params.uri == Uri.EMPTY) {
            return null
        } else {
            if (videoValidator.getValidationResult(params.uri) != MediaValidationResultType.VALID_FILE) {
                return null
            }
        }
        return try {
            val durationMs =
                videoDurationExtractor.extractDurationMilliSec(appContext, params.uri)
            PipSourceParams(params, durationMs)
        } catch (e: IllegalArgumentException) {
            SdkLogger.warning(TAG, "Cannot extract duration", e)
            null
        } catch (e: IOException) {
            SdkLogger.warning(TAG, "Cannot extract duration", e)
            null
        }
    }

    // True when PiP is applied and the last progress length is missing or non-zero; it starts at
    // 0, so it reads false until the first progress of a PiP recording arrives.
    val pipRecorded: Boolean
        get() {
            if (pipApplied) {
                val recordedChunksCount = _videoRecordingLengthData.value
                if (recordedChunksCount == null || recordedChunksCount != 0) {
                    return true
                }
            }
            return false
        }

    val timerStateData: LiveData<TimerEntry> get() = _timerStateData

    val videoTimeIntervalValue: LiveData<Long> get() = _videoTimeIntervalValue

    // Gallery input and beautification are both switched off when recording without a mask is
    // disabled.
    private val supportsGallery: Boolean
        get() = cameraConfig.supportsGallery && isRecordingEnabledWithoutMask

    private val supportsBeautification: Boolean
        get() = cameraConfig.supportsBeautificationEffect && isRecordingEnabledWithoutMask

    /**
     * Calculates the recording length limit from the free space of the recordings storage
     */
    private fun calculateAvailableDuration() {
        // Example: 1,000,000,000 free bytes give 8.0e9 bits; if getCommonBitRate returned
        // 8,000,000 for the draw size and speed, then 8.0e9 / 8.0e6 × 0.8 = 800 s, floored and
        // stored as 800,000 ms.
        val bitsAvailable = StatFs(cameraSessionHelper.getCameraRecordingsStorage().path).availableBytes * 8.0f
        val drawSize = getDrawSize()
        val bitRate = RecordingParams.getCommonBitRate(
            drawSize.width,
            drawSize.height,
            videoRecordingSpeedValue.value
        )
        val secondsLeft = floor(bitsAvailable / bitRate * AVAILABLE_DURATION_MULTIPLIER).toLong()
        recordingLengthLimit = TimeUnit.MILLISECONDS.convert(secondsLeft, TimeUnit.SECONDS)
    }

    // Lists the chunks in timeline order, each video URI followed by its image source URI when the
    // chunk has one, so a slideshow chunk contributes two entries.
    fun getListOfMedias(): List<Uri> {
        val medias = mutableListOf<Uri>()
        videoRecordingTimeline.list().forEach { videoDetails ->
            medias.add(videoDetails.sourceUri)
            videoDetails.imageSourceUri?.let { medias.add(it) }
        }
        return medias
    }

    // Gives both content providers the host fragment through a weak reference and lets the effect
    // handler load its data in viewModelScope, which is cancelled when the view model is cleared.
    fun onCreate(hostFragment: WeakReference<Fragment>) {
        mediaContentProvider.init(hostFragment)
        musicTrackProvider.init(hostFragment)
        arEffectHandler.prepareData(viewModelScope)
    }

    // The effect handler and the SDK manager are released before the base class clears, so pending
    // work in viewModelScope is cancelled only after both are released.
    override fun onCleared() {
        arEffectHandler.release()
        sdkManagerProvider.clear()
        super.onCleared()
    }

    fun onCreate(cameraSurfaceView: SurfaceView, screenOpenEvent: CoreAnalyticsEvent.ScreenOpen?) {
        // Adds the surface callback before the manager sees the surface, so the first
        // surfaceChanged already updates screenSizeParams and the PiP layouts.
        getSurfaceSize(cameraSurfaceView)
        val sdkManager = sdkManagerProvider.provide()
        sdkManager.onCreate(cameraSurfaceView)
        sdkManager.setHardwareClass(hardwareClassProvider.provideHardwareClass())
        sdkManager.setFpsMode(cameraConfig.cameraFpsMode)
        sdkManager.setPreferredSize(getDrawSize())
        sdkManager.setCallback(cameraCallback)
        // A missing facing falls back to the back camera; PiP gets an EMPTY source when no valid
        // params were built.
        sdkManager.setCameraFacing(cameraFacing.value ?: Facing.BACK)
        sdkManager.setPipVideoSource(pipSourceParams?.params ?: PictureInPictureSourceParams.EMPTY)

        updateCurrentSession()

        // Paired with removeObserver in destroyCamera; calling onCreate twice without
        // destroyCamera would register the same observer again.
        pipLayoutSettingsData.observeForever(pipLayoutSettingsInternalObserver)

        // With PiP the screen-open analytics event is renamed to camera_pip; a null event stays
        // null.
        val event = if (pipApplied) {
            screenOpenEvent?.copy(name = "camera_pip")
        } else {
            screenOpenEvent
        }

        reportEvent(event)
    }

    fun openCamera(hasGalleryPermission: Boolean) {
        val sdkManager = sdkManagerProvider.provide()
        sdkManager.onStart()
        sdkManager.setAllowCameraOpen(true)
        sdkManager.openCamera()
        // restore flashlight state
        val flashlightEnabled = _flashlightEnabled.value ?: false
        // Flash state lives in LiveData across close and open, so it is re-applied to the newly
        // opened camera.
        if (flashlightEnabled) {
            sdkManager.onFlashChange(true)
        }
        // The last gallery item is only looked up when the caller has gallery permission and
        // gallery input is supported.
        if (hasGalleryPermission && supportsGallery) {
            loadLastGalleryResource()
        }
        _cameraOpening.value = true
    }

    fun closeCamera() {
        val sdkManager = sdkManagerProvider.provide()
        sdkManager.onStop()
        sdkManager.setAllowCameraOpen(false)
        _cameraOpening.value = false
    }

    // Releases audio and the surface and removes the forever-observer added in onCreate.
    fun destroyCamera() {
        audioPlayer.release()
        sdkManagerProvider.provide().releaseSurface()
        pipLayoutSettingsData.removeObserver(pipLayoutSettingsInternalObserver)
    }

    fun toggleCameraFacing() {
        // A missing facing is treated as FRONT before opposite() is taken.
        val nextFacing = (cameraFacing.value ?: Facing.FRONT).opposite()
        setCameraFacing(nextFacing)
    }

    fun setCameraFacing(newFacing: Facing) {
        // The choice is also written to cameraFacingManager, so the next view model starts with
        // it.
        cameraFacingManager.lastFacing = newFacing
        sdkManagerProvider.provide().setCameraFacing(newFacing)
        _cameraFacing.value = newFacing
    }

    fun toggleEnableFlashlight() {
        val enable = !(_flashlightEnabled.value ?: false)
        setEnableFlashlight(enable)
    }

    fun setEnableFlashlight(enable: Boolean) {
        _flashlightEnabled.value = enable
        sdkManagerProvider.provide().onFlashChange(enable)
    }

    fun toggleEnableMicrophone() {
        // A missing value is treated as muted, so the toggle would unmute; the LiveData starts as
        // false, so it is never missing in practice.
        val mute = !(_muteMicEnabled.value ?: true)
        setMuteMic(mute)
    }

    fun nextVideoTimeInterval() {
        if (cameraConfig.videoDurations.isNotEmpty()) {
            // Cycles through videoDurations: with [15000, 30000, 60000] and current 60000 the
            // index becomes (2 + 1) % 3 = 0, so 15000; a value not in the list gives indexOf −1
            // and therefore the first entry.
            val index = (cameraConfig.videoDurations.indexOf(_videoTimeIntervalValue.value) + 1) % cameraConfig.videoDurations.size
            val newValue = cameraConfig.videoDurations[index]
            cameraConfig.maxRecordedTotalVideoDurationMs = newValue
            // The choice is saved through the session helper, which the first init block reads
            // back as the preferred limit.
            cameraSessionHelper.saveMaxCameraVideoDuration(newValue)
            _videoTimeIntervalValue.value = newValue
        } else {
            SdkLogger.debug(TAG, "videoDurations is empty")
        }
    }

    private fun setMuteMic(mute: Boolean) {
        // Muting changes whether the PiP headphones alert should appear, so the flag is recomputed
        // each time.
        _muteMicEnabled.value = mute
        setShouldShowHeadphonesAlert()
    }

    /**
     * Checks if the available recording length is enough for recording
     */
    fun hasEnoughSpaceForRecording() = recordingLengthLimit > minRecordedChunkVideoDurationMs

    /**
     * Notify segment length for camera
     */
    fun notifyVideoLengthChanged() {
        // Sends the total of all finished chunks, not the chunk in progress.
        sdkManagerProvider.provide().notifyVideoLengthChanged(videoRecordingTimeline.recordedDurationMs())
    }

    /**
     * Checks if current length is already at available limit
     */
    fun checkRecordingLengthLimitReached(recordingLength: Int): Boolean =
        recordingLength >= recordingLengthLimit

    /**
     * Checks if current time is already at available limit
     */
    fun checkRecordingTimeLimitReached(recordingTime: Int): Boolean {
        // && binds tighter than ||, so this is (time check) || (requested check).
        // availableDurationMs excludes the running chunk, which joins the timeline only when it
        // finishes. Example at speed 1: padding ceil(66.666664) = 67, so with 10,000 ms available
        // the chunk stops at 9,933 ms; at speed value 2 the padding is 34.
        return recordingTime + recordingTimeAdditionalValue >= availableDurationMs ||
            requestedRecordingDurationMs != 0L && recordingTime >= requestedRecordingDurationMs
    }

    private val recordingTimeAdditionalValue: Float
        get() = ceil(66.666664f / (_videoRecordSpeed.value?.value ?: 1F))

    /**
     * Checks if there is enough time and space left for recording a new chunk
     */
    fun isVideoRecordingAvailable(): Boolean {
        // Example: max 60,000, minimum chunk 3,000 and 57,500 already recorded give 57,500 <
        // 57,000 = false, so recording is refused. The same TakePhotoNoTimeException alert is
        // posted whether time or storage space is the reason.
        val duration = videoRecordingTimeline.recordedDurationMs()

        val availableByDuration = duration < (maxRecordedTotalVideoDurationsMs - minRecordedChunkVideoDurationMs)
        val isVideoRecordingAvailable = availableByDuration && hasEnoughSpaceForRecording()

        if (!isVideoRecordingAvailable) {
            takePhotoAlertReason.value = Event(TakePhotoNoTimeException())
        }

        return isVideoRecordingAvailable
    }

    private fun loadLastGalleryResource() {
        // The last resource URI is read on IO and the result posted back on the main thread, so
        // lastGalleryResourceData is set with setValue.
        viewModelScope.launch(Dispatchers.Main) {
            val lastResourceUri = withContext(CoroutineDispatcherProvider.IO) {
                lastMediaResourceProvider.lastResourceUri
            }
            lastGalleryResourceData.value = Event(
                if (lastResourceUri != null) {
                    LastGalleryResourceResult.Content(lastResourceUri)
                } else {
                    LastGalleryResourceResult.NotAvailable
                }
            )
        }
    }

    private val minRecordedTotalVideoDurationsMs: Long
        get() = cameraConfig.minRecordedTotalVideoDurationMs

    val minRecordedChunkVideoDurationMs: Long
        get() = cameraConfig.minRecordedChunkVideoDurationMs

    // Example: config max 60,000 and a 45,000 ms track without looping give 45,000; with looping,
    // or with no track (trackDurationMs 0), it stays 60,000. With PiP the PiP clip's length caps
    // it instead and the track is ignored.
    val maxRecordedTotalVideoDurationsMs: Long
        get() {
            val maxCameraRecordedDurationMs = cameraConfig.maxRecordedTotalVideoDurationMs
            return when {
                pipSourceParams != null -> {
                    // if pip selected -> we record until pip video duration will end
                    min(maxCameraRecordedDurationMs, pipSourceParams.durationMs)
                }

                musicPlaybackParams.shouldLoopPlayback || trackDurationMs == 0L -> {
                    maxCameraRecordedDurationMs
                }

                else -> {
                    min(maxCameraRecordedDurationMs, trackDurationMs)
                }
            }
        }

    fun isNormalState() = _cameraViewState.value is CameraViewState.Normal

    // Rebuilds the Normal overlay from the config, the current mode, facing, PiP and the timeline,
    // and cancels any countdown; a running recording or photo capture keeps its state.
    fun resetState() {
        val supportsSpeedRecording =
            cameraConfig.supportsSpeedRecording && !pipApplied && _cameraRecordMode.value?.peekContent() == RecordMode.Video
        val supportsAudioSelection = supportsAudioSelection
        val supportsMuteMic = cameraConfig.supportsMuteMic && _cameraRecordMode.value?.peekContent() == RecordMode.Video

        // The PiP control is shown exactly when PiP is applied, while recordingModeState is a View
        // visibility constant rather than a flag.
        val supportsRecordMode = pipApplied
        val supportsAllRecordingMode = if (supportsAllRecordingMode) View.VISIBLE else View.GONE

        val supportsRenderFps = cameraConfig.showCameraInfoAndPerformance
        val supportsTimer = timerStateProvider.supportsTimer
        val supportsSwitchFacing = cameraConfig.supportsSwitchFacing
        val supportsFlashlight =
            cameraConfig.supportsFlashlight && _cameraFacing.value == Facing.BACK

        val supportsBeautification = supportsBeautification && canApplyFarEffects

        val supportsGreenScreen = canApplyGreenScreen

        val supportsBackgroundEffects =
            cameraConfig.supportsMasks && canApplyFarEffects
        val supportsCameraEffects = cameraConfig.supportsColorEffects

        // Delete and next use newRecordedVideos, so in a gallery session chunks that existed
        // before setPreviouslyRecordedVideos do not enable them.
        val supportsShowDeleteButton = newRecordedVideos.isNotEmpty() && cameraConfig.supportsMultiRecords
        // Gallery import is offered only before any chunk is recorded and never inside a gallery
        // session.
        val supportsGalleryInput = supportsGallery && videoRecordingTimeline.isEmpty() && isGallerySession.not()
        val supportsTrimmingV1 = newRecordedVideos.isNotEmpty() && cameraConfig.supportsMultiRecords

        val newOverlayViewsStates = OverlayViewsStates(
            recordBtnState = true,
            speedState = supportsSpeedRecording,
            supportsAudioSelectionState = supportsAudioSelection,
            microphoneState = supportsMuteMic,
            pipState = supportsRecordMode,
            recordingModeState = supportsAllRecordingMode,
            debugInfoState = supportsRenderFps,
            timerState = supportsTimer,
            cameraSwitchState = supportsSwitchFacing,
            flashlightState = supportsFlashlight,
            timelineRecorderState = View.VISIBLE,
            beautyState = supportsBeautification,
            masksState = supportsBackgroundEffects,
            greenScreenState = supportsGreenScreen,
            colorsState = supportsCameraEffects,
            deleteLastState = supportsShowDeleteButton,
            galleryState = supportsGalleryInput,
            nextState = supportsTrimmingV1,
            closeState = View.VISIBLE,
        )

        currentOverlayViewsStates = newOverlayViewsStates
        _cameraViewState.value = CameraViewState.Normal(newOverlayViewsStates)

        if (photoCapturingState == PhotoState.Countdown) {
            photoCapturingState = PhotoState.Idle
        }
        if (videoRecordingState == VideoRecordingState.Countdown) {
            videoRecordingState = VideoRecordingState.Idle
        }
    }

    // States that hide parts of the UI are replaced by copies carrying their own overlay set, and
    // timer states keep the incoming timer entry. Any other state, including Normal, is published
    // as given; Normal also sets the photo state back to Idle.
    fun handleState(newState: CameraViewState) {
        SdkLogger.debug(TAG, "handleState = $newState")

        val newState = if (newState is CameraViewState.ToggleMasks) {
            val hideForToggleMasks = OverlayViewsStates(
                cameraSwitchState = cameraConfig.supportsSwitchFacing,
                flashlightState = cameraConfig.supportsFlashlight && _cameraFacing.value == Facing.BACK,
                debugInfoState = cameraConfig.showCameraInfoAndPerformance,
                timelineRecorderState = View.INVISIBLE,
                closeState = View.INVISIBLE
            )
            CameraViewState.ToggleMasks(hideForToggleMasks)
        } else if (newState is CameraViewState.ToggleColorEffects) {
            val hideForToggleColorEffect = OverlayViewsStates(
                cameraSwitchState = cameraConfig.supportsSwitchFacing,
                flashlightState = cameraConfig.supportsFlashlight && _cameraFacing.value == Facing.BACK,
                debugInfoState = cameraConfig.showCameraInfoAndPerformance,
                timelineRecorderState = View.INVISIBLE,
                closeState = View.INVISIBLE
            )
            CameraViewState.ToggleColorEffects(hideForToggleColorEffect)
        } else if (newState is CameraViewState.RecordingVideo) {
            val hideForRecordingVideo = OverlayViewsStates(
                debugInfoState = cameraConfig.showCameraInfoAndPerformance,
                recordBtnState = true,
                recordingModeState = if (supportsAllRecordingMode) View.INVISIBLE else View.GONE,
                timelineRecorderState = View.VISIBLE
            )
            CameraViewState.RecordingVideo(hideForRecordingVideo)
        } else if (newState is CameraViewState.RecordingWithTimerVideo) {
            val hideForRecordingWithTimerVideo = OverlayViewsStates(
                debugInfoState = cameraConfig.showCameraInfoAndPerformance,
                recordBtnState = true,
                recordingModeState = if (supportsAllRecordingMode) View.INVISIBLE else View.GONE
            )
            CameraViewState.RecordingWithTimerVideo(newState.timerEntry, hideForRecordingWithTimerVideo)
        } else if (newState is CameraViewState.CapturingPhoto) {
            val hide = OverlayViewsStates(
                debugInfoState = cameraConfig.showCameraInfoAndPerformance,
                recordBtnState = true,
                recordingModeState = if (supportsAllRecordingMode) View.INVISIBLE else View.GONE,
                timelineRecorderState = View.VISIBLE
            )
            CameraViewState.CapturingPhoto(hide)
        } else if (newState is CameraViewState.CapturingWithTimerPhoto) {
            val hide = OverlayViewsStates(
                debugInfoState = cameraConfig.showCameraInfoAndPerformance,
                recordBtnState = true,
                recordingModeState = if (supportsAllRecordingMode) View.INVISIBLE else View.GONE,
            )
            CameraViewState.CapturingWithTimerPhoto(newState.timerEntry, hide)
        } else if (newState is CameraViewState.ApplyingBeauty) {
            val hideForToggleBeautying = OverlayViewsStates(
                cameraSwitchState = cameraConfig.supportsSwitchFacing,
                flashlightState = cameraConfig.supportsFlashlight && _cameraFacing.value == Facing.BACK,
                debugInfoState = cameraConfig.showCameraInfoAndPerformance,
                timelineRecorderState = View.INVISIBLE,
                closeState = View.INVISIBLE,
                effectsRecyclerState = false,
                intensitySeekBarState = true
            )
            CameraViewState.ApplyingBeauty(hideForToggleBeautying)
        } else {
            if (newState is CameraViewState.Normal) {
                this.photoCapturingState = PhotoState.Idle
            }
            newState
        }

        _cameraViewState.value = newState
    }

    // True when the mic is muted while a music track is selected.
    fun warnPremiumAudioQuality() = muteMicEnabledValue && selectedTrackData != null

    fun setSpeed(speed: Speed) {
        _videoRecordSpeed.value = speed
    }

    fun setTimerState(state: TimerEntry) {
        _timerStateData.value = state
    }

    val videoRecordingSpeedValue: Speed
        get() = checkNotNull(_videoRecordSpeed.value) { "'speed' must be set!" }

    val musicTrackData: TrackData?
        get() = selectedTrackData

    fun requestTrack(context: Context, lastTrackData: TrackData?): ContentFeatureProvider.Result<TrackData> {

        // With chunks already recorded, the picker gets their total as the video length, e.g.
        // 24,000 ms recorded gives (min total, 24,000); before any chunk it gets the configured
        // maximum.
        val (timeMin, timeMax) = if (videoRecordingTimeline.recordedDurationMs() > 0) {
            minRecordedTotalVideoDurationsMs to videoRecordingTimeline.recordedDurationMs()
        } else {
            minRecordedTotalVideoDurationsMs to cameraConfig.maxRecordedTotalVideoDurationMs
        }

        val castedMusicSelectionConfig = ProvideTrackContract.createBundle(
            type = TrackType.ALL,
            lastProvidedTrackData = lastTrackData,
            minDuration = timeMin,
            videoDuration = timeMax,
            fromPositionMs = 0L,
            extraBundle = bundle
        )

        return musicTrackProvider.requestContent(context, castedMusicSelectionConfig)
    }

    fun handleTrack(hostFragment: WeakReference<Fragment>, intent: Intent, block: (TrackData) -> Unit) {
        musicTrackProvider.handleResult(hostFragment, intent, block)
    }

    fun requestMediaData(context: Context, mode: OpenGalleryMode): ContentFeatureProvider.Result<List<Uri>> {
        // Normal mode allows the configured media types up to maxGalleryVideoSources items,
        // green-screen mode exactly one image, and any other mode sends an empty bundle.
        val input = when (mode) {
            OpenGalleryMode.NORMAL -> ProvideMediaContentContract.createBundle(
                mode = mode,
                types = cameraConfig.supportedGalleryMediaTypes,
                maxCount = maxGalleryVideoSources
            )

            OpenGalleryMode.GREEN_SCREEN -> ProvideMediaContentContract.createBundle(
                mode = mode,
                types = listOf(MediaType.Image),
                maxCount = 1
            )

            else -> bundleOf()
        }

        return mediaContentProvider.requestContent(context, input)
    }

    fun handleMediaData(hostFragment: WeakReference<Fragment>, intent: Intent, block: (List<Uri>) -> Unit) {
        mediaContentProvider.handleResult(hostFragment, intent, block)
    }

    // Checks storage for one slideshow chunk of the provider's duration and posts
    // TakePhotoNoSpaceException when there is too little.
    private fun hasEnoughSpaceForSlideshow(): Boolean {
        val durationMs = slideshowVideoDurationProvider.slideshowVideoDuration
        val isEnoughSpace = cameraSessionHelper.hasEnoughSpace(durationMs)
        if (!isEnoughSpace) takePhotoAlertReason.value = Event(TakePhotoNoSpaceException())

        return isEnoughSpace
    }

    private fun hasTimeLengthForSlideshow(): Boolean {
        val recordedTotalVideoDuration = videoRecordingTimeline.recordedDurationMs()
        val maxRecordedTotalVideoDuration = maxRecordedTotalVideoDurationsMs
        val slideshowVideoDuration = slideshowVideoDurationProvider.slideshowVideoDuration
        // Example: max 60,000, recorded 55,000 and a 5,000 ms slideshow give 5,000 ≤ 5,000, so the
        // photo is allowed; at 55,001 recorded it is refused with TakePhotoNoTimeException.
        val hasTimeLength = slideshowVideoDuration <=
            maxRecordedTotalVideoDuration - recordedTotalVideoDuration
        if (!hasTimeLength) takePhotoAlertReason.value = Event(TakePhotoNoTimeException())

        return hasTimeLength
    }

    internal fun makeVideoFromBitmap(picture: Bitmap) {
        // The bitmap-to-video conversion runs on the IO dispatcher; setTakenPicture starts it
        // before publishing the bitmap.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            runMakeVideoFromBitmap(picture)
        }
    }

    fun containsChanges(): Boolean = !videoRecordingTimeline.isEmpty()

    fun takePhoto() {
        // The result arrives later through onPictureTaken or onProcessCameraPhoto.
        photoCapturingState = PhotoState.Capture
        sdkManagerProvider.provide().takeScreenshot()
    }

    internal fun getVideoType(isPip: Boolean, fromPhoto: Boolean): VideoSourceType {
        // Checked in order, so a gallery session wins over PiP, PiP over a photo slideshow, and
        // plain camera recording is the remainder.
        return when {
            isGallerySession -> {
                VideoSourceType.GALLERY
            }

            isPip -> {
                VideoSourceType.PIP
            }

            fromPhoto -> {
                VideoSourceType.CAMERA_SLIDESHOW
            }

            else -> {
                VideoSourceType.CAMERA
            }
        }
    }

    // Uses setValue, so it must run on the main thread; processPhotoBuffer switches to Main before
    // calling it.
    fun setTakenPicture(picture: Bitmap) {
        makeVideoFromBitmap(picture)

        takenPhotoData.value = Event(picture)
    }

    fun processPhotoBuffer(photo: ByteBuffer, width: Int, height: Int) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            val picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Rewinding makes copyPixelsFromBuffer start at position 0; the buffer must hold at
            // least width × height × 4 bytes for ARGB_8888, or the copy throws.
            photo.rewind()
            picture.copyPixelsFromBuffer(photo)
            withContext(Dispatchers.Main) {
                setTakenPicture(picture)
            }
        }
    }

    fun clearMusicTrack() {
        setActiveAudioTrack(null)
    }

    fun setActiveAudioTrack(trackData: TrackData?) {
        // The track duration is read before the holder receives the track, both on IO; a null
        // track sets trackDurationMs to 0. The analytics event is sent at once, without waiting
        // for that job.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            trackDurationMs = trackData?.let {
                audioDurationExtractor.extractDurationMilliSec(it.localUri.toFile().path)
            } ?: 0L
            audioTrackHolder.audioTrack = trackData
        }
        if (trackData != null) {
            reportEvent(CameraAnalyticsEvent.AddEffect("music"))
        }
    }

    // The player is updated on every call, even for the same track. It returns false when the
    // track is unchanged; otherwise it stores it and mutes the mic only if the config asks for
    // that and a track is set, so clearing the track always unmutes.
    fun updateSelectedMusicTrack(trackData: TrackData?): Boolean {
        updateAudioPlayer(trackData)
        if (selectedTrackData == trackData) {
            return false
        }
        selectedTrackData = trackData
        setMuteMic(muteMicConfig.muteWithAudioTrack && trackData != null)
        return true
    }

    /**
     * Gather audio data and front/rear facing, and start recording
     */
    fun startVideoRecording() {
        // Only a pending start or a finished countdown may start recording; in every other state
        // the call does nothing.
        val isStartingOrCounting = videoRecordingState is VideoRecordingState.StartPending ||
            videoRecordingState is VideoRecordingState.Countdown

        if (isStartingOrCounting) {
            _keepScreenOnData.value = Event(true)

            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                startVideoRecordingLaunch()
            }

            // Muted or disallowed audio gives NO_CAPTURE; without a loaded track and without PiP
            // the mic is captured plainly; with a track or PiP it is captured with the echo
            // canceler.
            val captureMicParams = when {
                shouldCaptureAudio().not() -> CaptureMicParams.NO_CAPTURE
                !containsAudio() && !pipApplied -> CaptureMicParams.CAPTURE
                else -> CaptureMicParams.CAPTURE_WITH_ECHO_CANCELER
            }

            // The PiP playback volume depends on the chosen mic mode, so it is set before the
            // manager starts recording.
            preparePipRecordingPlaybackVolume(captureMicParams)

            val outputDir = cameraSessionHelper.getCameraRecordingsStorage()
            val name = generateRecordFileName()

            sdkManagerProvider.provide().startVideoRecording(
                outputDir,
                name,
                captureMicParams,
                videoRecordingSpeedValue.value,
                false
            )
            // The state becomes Recording right after the start request, before any progress
            // callback confirms it.
            videoRecordingState = VideoRecordingState.Recording
        }
    }

    /**
     * Stops the current video recording
     */
    fun stopVideoRecording() {
        // Only an active recording is stopped through the manager; from StartPending, Countdown or
        // StopPending the state is simply forced to Idle.
        if (videoRecordingState == VideoRecordingState.Recording) {
            videoRecordingState = VideoRecordingState.StopPending
            _keepScreenOnData.value = Event(false)
            sdkManagerProvider.provide().stopVideoRecording()

            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                stopVideoRecordingLaunch()
            }

            // Clearing the requested duration ends the countdown limit for the following chunks.
            requestedRecordingDurationMs = 0L
        } else {
            videoRecordingState = VideoRecordingState.Idle
        }
    }

    internal fun buildArEffectActionParams(arEffectActionDataProvider: EffectPlayerActionDataProvider): ArEffectActionParams {
        // Green-screen actions take the last checked thumbnail as the background file, or Empty
        // when none is checked; every other action gets Empty.
        return when (arEffectActionDataProvider) {
            is GreenScreenActionDataProvider -> {
                val lastChecked = checkableThumbsHolder.lastChecked
                if (lastChecked != null) {
                    ArEffectActionParams.BackgroundFile(lastChecked)
                } else {
                    ArEffectActionParams.Empty
                }
            }
            else -> ArEffectActionParams.Empty
        }
    }

    fun applyZoom(zoom: Int) {
        // Zoom changed inside a gallery session is applied but not stored, so
        // restoreCameraSettings returns to the previous zoom.
        if (!isGallerySession) {
            storedZoomValue = zoom
        }
        sdkManagerProvider.provide().applyCameraZoom(zoom)
    }

    /**
     * Removes current mask
     */
    fun cancelMask() {
        // Launched without a dispatcher, so it runs in viewModelScope's default context; the
        // colour is only posted when it is not already black.
        viewModelScope.launch {
            arEffectHandler.cancelMask()
            if (_backgroundColor.value != Color.BLACK) {
                _backgroundColor.postValue(Color.BLACK)
            }
        }
    }

    /**
     * Applies exposure area for clear touch area
     *
     * @param xPosition drawX
     * @param yPosition drawY
     * @param viewWidth surfaceView.width
     * @param viewHeight surfaceView.height
     */
    fun applyExposureAtPoint(xPosition: Float, yPosition: Float, viewWidth: Int, viewHeight: Int) {
        sdkManagerProvider.provide().applyAEPoint(xPosition, yPosition, viewWidth, viewHeight, false)
    }

    /**
     * Handles touch events for mask
     */
    val maskTouchListener: View.OnTouchListener get() = sdkManagerProvider.provide().effectPlayer.onTouchListener

    fun deleteRecording(videoDetails: VideoDetails) {
        // Deletes the chunk's files through the session helper and then republishes the session;
        // the in-memory timeline is not changed here.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            cameraSessionHelper.deleteRecording(videoDetails)
            updateCurrentSession()
        }
    }

    fun applyLutEffect(colorEffect: ArEffect) {
        reportEvent(CameraAnalyticsEvent.AddEffect("color"))
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            arEffectHandler.applyLutEffect(colorEffect)
        }
    }

    fun applyLutEffectIntensity(intensity: Float) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            arEffectHandler.applyLutEffectIntensity(intensity)
        }
    }

    // Re-applies the last chosen background, if any, once an effect has been activated.
    fun onEffectActivated(imageLoader: ImageLoader) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            lastBackgroundResource?.let { resource ->
                applySelectedBackground(resource, imageLoader)
            }
        }
    }

    /**
     * ApplyBeauty mask
     */
    fun handleBeautyMask(applied: Boolean) {
        // Enabling applies beauty immediately; disabling runs runHandleBeautyMask on the IO
        // dispatcher.
        if (applied) {
            arEffectHandler.applyBeautyEffect()
        } else {
            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                runHandleBeautyMask()
            }
        }
    }

    /**
     * Applies the beauty intensity value
     */
    fun applyBeautyIntensity(intensity: Float) {
        // An intensity of exactly 0 toggles beauty, whatever its current state; any other value
        // first turns beauty on if it is off and then applies the intensity. Outside gallery
        // sessions the value is stored for restoreCameraSettings.
        if (intensity == 0f) {
            toggleBeauty()
        } else {
            if (!isBeautyApplied) {
                toggleBeauty()
            }
            arEffectHandler.applyBeautyIntensity(intensity)
        }

        if (!isGallerySession) {
            storedBeautyIntensity = intensity
        }
    }

    fun restoreBeautyIntensity() {
        if (isBeautyApplied) {
            arEffectHandler.restoreBeautyIntensity()
        }
    }

    private val isBeautyApplied: Boolean
        get() = beautificationAppliedData.value?.peekContent() == true

    fun handleGreenScreen() {
        val beautyEnabled = isBeautyApplied
        SdkLogger.debug(TAG, "handleGreenScreen, beautyEnabled = $beautyEnabled")
        // Beauty is switched off when green screen is handled.
        if (beautyEnabled) {
            arEffectHandler.enableBeautification(false)
        }
    }

    /**
     * Handle beautification
     */
    fun handleBeautification(intensity: Int) {
        SdkLogger.debug(TAG, "handleBeautification = $intensity")
        // Beauty clears any selected green-screen thumbnail first.
        checkableThumbsHolder.reset()

        // With intensity support the screen enters ApplyingBeauty, green screen and mask are
        // switched off, and beauty is turned on only for a non-zero intensity; without it beauty
        // is toggled and the normal overlay restored.
        if (supportsBeautyIntensity()) {
            handleState(CameraViewState.ApplyingBeauty())
            if (greenScreenAppliedData.value == true) {
                arEffectHandler.enableGreenScreen(false)
            }
            if (maskEffectAppliedData.value == true) {
                cancelMask()
            }

            if (intensity != 0) {
                if (!isBeautyApplied) {
                    toggleBeauty()
                }
            }
        } else {
            toggleBeauty()
            resetState()
        }
    }

    private fun toggleBeauty(): Boolean {
        SdkLogger.debug(TAG, "toggleBeauty")
        // Returns the new beauty state reported by the handler and sends it to analytics as a mask
        // event.
        val beautyApplied = arEffectHandler.toggleBeautyEffect()
        dispatchExternalAnalyticsBeautificationEvent(beautyApplied)
        return beautyApplied
    }

    private fun dispatchExternalAnalyticsBeautificationEvent(applied: Boolean) {
        // The beauty application is reported as a "mask"
        dispatchExternalAnalyticsMaskEvent(
            when (applied) {
                true -> "mask_applied"
                false -> "mask_canceled"
            }, "Beauty"
        )
    }

    fun supportsBeautyIntensity(): Boolean = arEffectHandler.beautySupportsIntensity()

    fun toggleLastLutEffect(checkableEffect: CheckableArEffect) {
        arEffectHandler.toggleLastLutEffect(checkableEffect)
    }

    fun setLastLutEffect(checkableEffect: CheckableArEffect) {
        arEffectHandler.setLastLutEffect(checkableEffect)
    }

    fun toggleLastMaskEffect(checkableArEffect: CheckableArEffect) {
        arEffectHandler.toggleLastMaskEffect(checkableArEffect)
    }

    fun setLastMaskEffect(checkableArEffect: CheckableArEffect) {
        arEffectHandler.setLastMaskEffect(checkableArEffect)
    }

    private fun getSurfaceSize(surfaceView: SurfaceView) {
        // Only surfaceChanged matters: each size change copies screenSizeParams with the new
        // render size, which through its setter rebuilds the PiP layouts when the size differs.
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                screenSizeParams = screenSizeParams.copy(renderSize = Size(width, height))
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })
    }

    private fun updateAudioPlayer(trackData: TrackData?) {
        if (trackData == null) resetAudio() else prepareAudio(trackData.localUri)
    }

    private fun prepareAudio(trackUri: Uri) {
        audioPlayer.prepareTrack(trackUri)
    }

    private fun playAudio() {
        val isLooping = musicPlaybackParams.shouldLoopPlayback
        val musicStartPosition = calculateMusicTrackRecentPos(isLooping)

        if (cameraConfig.supportsAudioRateEqualsVideoSpeed) {
            // When audio rate follows video speed, the player uses the speed's opposite value.
            audioPlayer.setSpeed(videoRecordingSpeedValue.opposite.value)
        }

        // Nothing plays without a selected track; a track with a right border loops between the
        // computed start and its toMs.
        selectedTrackData?.let {
            if (it.hasRightBorder()) {
                audioPlayer.playRangeInLoop(musicStartPosition, it.toMs)
            } else {
                audioPlayer.play(isLooping, musicStartPosition)
            }
        }
    }

    // Returns where the music should resume, as fromMs plus the video time already recorded. The
    // timeline total is used when audio rate follows video speed, otherwise the normal-speed
    // total.
    private fun calculateMusicTrackRecentPos(playbackIsRepeated: Boolean): Long {
        return selectedTrackData?.let {
            try {
                val trackDuration: Long
                if (it.hasRightBorder()) {
                    trackDuration = it.durationMs()
                } else {
                    trackDuration = audioDurationExtractor.extractDurationMilliSec(it.localUri.toFile().path)
                }
                val videoDuration =
                    if (cameraConfig.supportsAudioRateEqualsVideoSpeed) {
                        videoRecordingTimeline.recordedDurationMs()
                    } else {
                        videoRecordingTimeline.recordedDurationNormalSpeed()
                    }
                // Example: a 30,000 ms track and 70,000 ms recorded give 2 full plays, so a
                // looping track resumes at fromMs + 10,000, while a non-looping one gets fromMs +
                // 70,000.
                val fullTrackPlaysCount = videoDuration / trackDuration

                if (playbackIsRepeated && fullTrackPlaysCount >= 1) {
                    it.fromMs + abs(videoDuration % trackDuration)
                } else {
                    it.fromMs + videoDuration
                }
            } catch (e: Exception) {
                SdkLogger.warning(TAG, "Cannot extract duration", e)
                null
            }
        }
            ?: videoRecordingTimeline.recordedDurationMs()
    }

    private fun containsAudio() = audioPlayer.hasTrack()

    private fun shouldCaptureAudio(): Boolean {
        // With mute supported the mic follows the mute toggle; without it the mic is captured only
        // while no music track is loaded.
        return if (cameraConfig.supportsMuteMic) {
            !muteMicEnabledValue
        } else {
            !containsAudio()
        }
    }

    private fun pauseAudio() {
        audioPlayer.pause()
    }

    private fun resetAudio() {
        audioPlayer.reset(true)
    }

    private fun generateRecordFileName(): String = mediaFileNameHelper.generateTimestampName()

    fun downloadEffect(checkableArEffect: CheckableArEffect) {
        arEffectHandler.downloadEffect(checkableArEffect, viewModelScope)
    }

    private fun getStopRecordingDelayMs(currentProgressMs: Int): Long {
        // Example: minimum chunk 3,000 ms, current progress 1,200 ms and speed value 2.0 give
        // (3,000 − 1,200) × 2.0 = 3,600 ms, rounded to a Long.
        return ((minRecordedChunkVideoDurationMs - currentProgressMs) * videoRecordingSpeedValue.value).roundToLong()
    }

    fun prepareMaskEffects() {
        // Emptying the list and removing the old source first lets this run repeatedly;
        // MediatorLiveData.addSource rejects a source already added with a different observer.
        _checkableMasksData.value = emptyList()
        _checkableMasksData.removeSource(arEffectHandler.checkableArMasksData)
        // The order of effects matching the isLocal check is computed once here and reused for
        // every later update of the mask list.
        val order = arEffectHandler.getSortedMasksNames { effectInfo ->
            effectInfo.isLocal == true
        }
        _checkableMasksData.addSource(arEffectHandler.checkableArMasksData) {
            _checkableMasksData.value = it.sortWithOrder(order) { checkableArEffect ->
                checkableArEffect.arEffect.name
            }
        }
    }

    val checkableMasksData: LiveData<List<CheckableArEffect>> get() = _checkableMasksData

    fun isOpenPipSettings(pipConfig: PipConfig?): Boolean {
        // Answers true at most once per view model, and only with PiP applied and a config asking
        // to open the settings.
        return if (pipApplied && pipConfig != null && pipConfig.openPipSettings && pipSettingsWasNotOpened) {
            pipSettingsWasNotOpened = false
            true
        } else {
            false
        }
    }

    // The layouts come fresh from the provider for the current screen size; the item at
    // checkedPosition is checked, and −1 leaves none checked.
    private fun getInitialPipLayoutSettings(
        checkedPosition: Int = 0
    ): List<CheckableData<PipLayoutSettings>> {
        return pipLayoutProvider.provide(screenSizeParams.topOffset, screenSizeParams.renderSize)
            .mapIndexed { index, item ->
                CheckableData(data = item, checked = index == checkedPosition)
            }
    }

    fun selectPipSettings(settings: PipLayoutSettings) {
        val listToFind = pipLayoutSettingsData.value.orEmpty()
        var currentSelectedIndex = listToFind.indexOfFirst { it.checked }
        // If the layout is not in the list, the index is −1 and the rebuilt list has nothing
        // checked.
        var newSelectedIndex = listToFind.indexOfFirst { it.data == settings }

        if (currentSelectedIndex == newSelectedIndex) return

        // Rebuilding from the provider replaces any edits made through handlePipAction with the
        // provider's layouts.
        _pipLayoutSettingsData.value = getInitialPipLayoutSettings(newSelectedIndex)
    }

    fun handlePipAction(action: PipLayoutAction) {
        // Only the checked layout is transformed by the action; the resulting list change reaches
        // the manager through pipLayoutSettingsInternalObserver.
        _pipLayoutSettingsData.value = pipLayoutSettingsData.value?.map {
            return@map if (it.checked) {
                CheckableData(
                    data = it.data.handleAction(action),
                    checked = true
                )
            } else {
                it
            }
        }
    }

    fun setRecordMode(recordMode: RecordMode) {
        _cameraRecordMode.value = Event(recordMode)
    }

    private fun updatePiPLayoutSettings() {
        val listToFind = pipLayoutSettingsData.value.orEmpty()
        val currentSelectedIndex = listToFind.indexOfFirst { it.checked }
        // An absent selection (−1) falls back to the first layout, so a rebuild always ends with
        // one checked item when the provider returns any.
        val selectedValue = maxOf(0, currentSelectedIndex)

        _pipLayoutSettingsData.value = getInitialPipLayoutSettings(selectedValue)
    }

    fun updateCurrentSession() {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // postValue is used because the session is read on the IO dispatcher.
            currentSessionData.postValue(Event(cameraSessionHelper.getCurrentSession()))
        }
    }

    private fun getDrawSize(): Size {
        // The optimal preview size is fitted to the aspect ratio the provider reports; used both
        // for the manager's preferred size and for bitrate estimates.
        val size = mediaResolutionProvider.provideOptimalCameraPreviewSize()
        return mediaSizeResolver.resolveSize(size, aspectRatioProvider.provide())
    }

    private fun setShouldShowHeadphonesAlert() {
        // Once true the flag stays true, since it is ORed with its previous value; it becomes true
        // when PiP is applied and the mic is not muted.
        _showPipHeadphonesAlertData.value = (_showPipHeadphonesAlertData.value ?: false) || (
            pipApplied && !muteMicEnabledValue
            )
    }

    /**
     * Получить длительность доступную для записи
     */
    val availableDurationMs: Long
        get() = maxRecordedTotalVideoDurationsMs - videoRecordingTimeline.recordedDurationMs()

    fun tryTakePhoto() {
        recordMediaIfAllowed {
            // When a photo is allowed the state becomes Capture and the overlay switches to
            // CapturingPhoto; a second tap during a countdown cancels it instead.
            if (isAvailableTakePhoto()) {
                photoCapturingState = PhotoState.Capture
                timerIsUsed = false
                handleState(CameraViewState.CapturingPhoto())
            } else if (photoCapturingState == PhotoState.Countdown) {
                photoCapturingState = PhotoState.Idle
                resetState()
            }
        }
    }

    /**
     * Обработка события старта записи видео, проверяет что предыдущее состояние изменилось
     * на записывается видео с учетом ограничения по размеру диске и длительности
     */
    fun tryRecordVideo() {
        recordMediaIfAllowed {
            // Taps while a start or stop is pending are ignored, so one tap cannot queue a second
            // transition.
            if (videoRecordingState is VideoRecordingState.StartPending || videoRecordingState is VideoRecordingState.StopPending) {
                return@recordMediaIfAllowed
            }

            when {
                // Countdown is checked before availability, so a tap during the countdown always
                // cancels it.
                videoRecordingState is VideoRecordingState.Countdown -> {
                    videoRecordingState = VideoRecordingState.Idle
                    resetState()
                }

                // isAvailableRecordVideo refreshes the storage limit and requires Idle, so this
                // branch never matches while recording.
                isAvailableRecordVideo() -> {
                    videoRecordingState = VideoRecordingState.StartPending
                    timerIsUsed = false
                    handleState(CameraViewState.RecordingVideo())
                }

                videoRecordingState is VideoRecordingState.Recording -> {
                    if (!isStopRecordingDelayed) {
                        // Example: a 3,000 ms minimum and 1,000 ms recorded at speed value 1.0
                        // schedule the stop 2,000 ms later; at or above the minimum any pending
                        // stop is cancelled and the chunk stops at once.
                        if (recordingLength < cameraConfig.minRecordedChunkVideoDurationMs) {
                            // schedule stop and wait until current segment records minRecordedChunkVideoDurationMs and then stop
                            isStopRecordingDelayed = true
                            handler.removeCallbacks(delayedStopRecordingCallback)
                            val delay = getStopRecordingDelayMs(recordingLength)
                            handler.postDelayed(delayedStopRecordingCallback, delay)
                        } else {
                            handler.removeCallbacks(delayedStopRecordingCallback)
                            resetState()
                            stopVideoRecording()
                        }
                    }
                }
            }
        }
    }

    fun requestGreenScreenResources() {
        // Nothing is requested when the effect handler cannot apply green screen.
        if (canApplyGreenScreen) {
            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                requestGreenScreenResourcesLaunch()
            }
        }
    }

    fun toggleGreenScreenResource(galleryResource: SimpleGalleryResource, imageLoader: ImageLoader) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            applyGreenScreenResource(validate(galleryResource, imageLoader), imageLoader)
        }
    }

    // Only providers that also implement MediaContentChangeListener are told to reload.
    fun onGalleryPermissionsGranted() {
        (simpleMediaDataProvider as? MediaContentChangeListener)?.onMediaContentChanged()
    }

    fun addGreenScreenMediaResource(uri: Uri?, imageLoader: ImageLoader) {
        SdkLogger.debug("GreenScreenDialog", "Selected green screen resource = $uri")
        if (uri == null) return
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // A URI that cannot be converted to an image resource is dropped without feedback.
            val resource = simpleMediaDataProvider.convertToImageResource(uri) ?: return@launch
            applyGreenScreenResource(validate(resource, imageLoader), imageLoader)
        }
    }

    internal suspend fun applyGreenScreenResource(resource: SimpleGalleryResource, imageLoader: ImageLoader) {
        SdkLogger.debug("GreenScreenDialog", "Apply green screen resource = $resource")
        // The holder decides the resulting selection; an Empty result turns green screen off, any
        // other resource turns it on and becomes the background.
        checkableThumbsHolder.toggleSelection(resource) { selectedResource ->
            arEffectHandler.enableGreenScreen(selectedResource !is Empty)
            applySelectedBackground(selectedResource, imageLoader)
        }
    }

    /**
     * Validates the gallery resources in the given range
     */
    fun validateGalleryResources(range: IntRange, imageLoader: ImageLoader) {
        // The previous pass is cancelled, which takes effect at its next suspension point, such as
        // the withContext in validate.
        validateResourcesJob?.cancel()
        validateResourcesJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // The thumbnail list is read once at the start of the pass; items added later are not
            // covered until the next call.
            galleryThumbs.value.orEmpty()
                .filterIndexed { index, _ -> index in range }
                .chunked(SIZE_OF_DEFAULT_VALIDATION_CHUNK)
                .forEach { chunk -> validate(chunk, imageLoader) }
        }
    }

    /**
     * Validates and replaces data of checkable resource if validation was successful
     *
     * @param checkableSimpleGalleryResources - list of resources to be validated
     * @param imageLoader - library that loads images
     */
    internal suspend fun validate(
        checkableSimpleGalleryResources: List<CheckableSimpleGalleryResource>,
        imageLoader: ImageLoader
    ) {
        // Items are validated one at a time on the calling dispatcher, and each result is pushed
        // to the holder on the main thread right away.
        for (checkableResource in checkableSimpleGalleryResources) {
            val validatedData = validate(checkableResource.data, imageLoader)
            val validatedCheckableResource = checkableResource.copy(data = validatedData)
            withContext(Dispatchers.Main) {
                checkableThumbsHolder.update(validatedCheckableResource)
            }
        }
    }

    /**
     * Validates resource and tells validation result of resource in [SimpleGalleryResource]
     *
     * @param simpleGalleryResource - resource to be validated
     * @param imageLoader - library that loads images
     */
    internal suspend fun validate(
        simpleGalleryResource: SimpleGalleryResource,
        imageLoader: ImageLoader
    ): SimpleGalleryResource {
        // Videos get only the validator result. Pictures that pass the validator are also decoded
        // and colour-sampled, and any throwable there marks them BROKEN_FILE. Other resource types
        // come back unchanged.
        when (simpleGalleryResource) {
            is Video -> {
                val validationResult = videoValidator.getValidationResult(simpleGalleryResource.sourceUri)
                return simpleGalleryResource.copy(
                    validationResultType = validationResult
                )
            }
            is Picture -> {
                var resultType = imageValidator.getValidationResult(simpleGalleryResource.sourceUri)

                if (resultType == MediaValidationResultType.VALID_FILE) {
                    resultType = try {
                        val bitmap = imageLoader.getImageBitmap(simpleGalleryResource.sourceUri)
                        // The colour string is discarded, but the call can still post a background
                        // colour when preview aspect-fit is supported.
                        getBackgroundColorString(bitmap)
                        MediaValidationResultType.VALID_FILE
                    } catch (t: Throwable) {
                        MediaValidationResultType.BROKEN_FILE
                    }
                }

                return simpleGalleryResource.copy(
                    validationResultType = resultType
                )
            }
            else -> {
                return simpleGalleryResource
            }
        }
    }

    fun applySelectedBackground(resource: SimpleGalleryResource, imageLoader: ImageLoader) {
        // Stored before the background work starts, so onEffectActivated sees the newest choice
        // even while this one is still loading.
        lastBackgroundResource = resource
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            val backgroundColor = (resource as? Picture)?.let {
                getBackgroundColorString(imageLoader.getImageBitmap(it.sourceUri))
            }
            // Without an active effect action provider neither the colour nor the background is
            // sent to the effect player.
            arEffectActionProvider.value?.let { actionDataProvider ->
                backgroundColor?.let { arEffectHandler.setBackgroundColor(it) }
                arEffectHandler.invokeEffectPlayerMethod(actionDataProvider.doAction(buildArEffectActionParams(actionDataProvider)))
            }
        }
    }

    // Samples a colour from the bitmap through getColorFromArea and returns its channels scaled to
    // 0..1; e.g. opaque pure red gives "1.0 0.0 0.0 1.0".
    internal fun getBackgroundColorString(bitmap: Bitmap): String {
        val color = getColorFromArea(0, bitmap.height, bitmap)
        if (cameraConfig.supportsPreviewAspectFit) {
            _backgroundColor.postValue(color)
        }
        return rgbaString(
            Color.red(color) / 255.0f,
            Color.green(color) / 255.0f,
            Color.blue(color) / 255.0f,
            Color.alpha(color) / 255.0f
        )
    }

    // Four floats separated by single spaces in red, green, blue, alpha order, each formatted by
    // Float's toString.
    internal fun rgbaString(red: Float, green: Float, blue: Float, alpha: Float): String =
        "$red $green $blue $alpha"

    /**
     * Обработка события старта записи с отсчетом времени
     *
     * @param totalRequestedDurationMs - Сколько всего нужно записать с учетом предыдущих записанных сегментов
     */
    fun sendStartRecordingWithCountdown(totalRequestedDurationMs: Long) {
        recordMediaIfAllowed {
            // The timer asks for a total across all chunks, so the recorded part is subtracted: a
            // 30,000 ms total with 12,000 ms recorded leaves 18,000 ms for this chunk. The value
            // is stored even when the capture below is refused.
            requestedRecordingDurationMs =
                totalRequestedDurationMs - videoRecordingTimeline.recordedDurationMs()
            if (_cameraRecordMode.value?.peekContent() == RecordMode.Photo) {
                if (isAvailableTakePhoto()) {
                    photoCapturingState = PhotoState.Countdown
                    timerIsUsed = true
                    handleState(
                        CameraViewState.CapturingWithTimerPhoto(
                            _timerStateData.value ?: TimerEntry(0L)
                        )
                    )
                }
            } else {
                if (isAvailableRecordVideo()) {
                    videoRecordingState = VideoRecordingState.Countdown
                    timerIsUsed = true
                    handleState(
                        CameraViewState.RecordingWithTimerVideo(
                            _timerStateData.value ?: TimerEntry(0L)
                        )
                    )
                }
            }
        }
    }

    // Checks short-circuit in order, so when time is short the space check and its alert are
    // skipped and only one alert is posted.
    private fun isAvailableTakePhoto() = photoCapturingState is PhotoState.Idle &&
        hasTimeLengthForSlideshow() && hasEnoughSpaceForSlideshow()

    private fun isAvailableRecordVideo(): Boolean {
        // The storage limit must be refreshed before isVideoRecordingAvailable reads it through
        // hasEnoughSpaceForRecording.
        calculateAvailableDuration()
        return videoRecordingState is VideoRecordingState.Idle &&
            isVideoRecordingAvailable()
    }

    /**
     * Инициализировать состояние режима сессии
     *
     * @param sessionType тип сессии
     */
    fun setupSessionType(sessionType: CameraSessionType) {
        this.isGallerySession = sessionType == CameraSessionType.GALLERY_SESSION
    }

    fun sessionSupportsGallery(sessionType: CameraSessionType): Boolean {
        return supportsGallery && sessionType != CameraSessionType.GALLERY_SESSION
    }

    fun setPreviouslyRecordedVideos() {
        // Outside a gallery session the snapshot is empty, so every chunk counts as new.
        previouslyRecordedVideos =
            if (isGallerySession) videoRecordingTimeline.list() else emptyList()
        resetState()
    }

    // Chunks are matched by source URI only.
    val newRecordedVideos: List<VideoDetails>
        get() = videoRecordingTimeline.list().filter { newVideoDetails ->
            previouslyRecordedVideos.none { oldVideoDetails ->
                oldVideoDetails.sourceUri == newVideoDetails.sourceUri
            }
        }

    fun deleteRecordedVideos() {
        // Walks new chunks newest first and removes each only while it is the timeline's last
        // entry; with chunks A, B, C where only B and C are new, C and then B are removed.
        newRecordedVideos.reversed().forEach { videoDetails ->
            if (videoDetails == videoRecordingTimeline.last()) {
                videoRecordingTimeline.removeLast()
                deleteRecording(videoDetails)
            }
        }
    }

    /**
     *  Сохранить значения режимов камеры
     */
    fun resetCameraSettings() {
        // Saves the current settings and applies the defaults used while a gallery session runs.
        _cameraRecordMode.value?.let {
            storedRecordMode = it.peekContent()
        }
        _cameraRecordMode.value = Event(initialRecordMode)

        CameraZoomHandler.reset()
        sdkManagerProvider.provide().applyCameraZoom(0)
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            arEffectHandler.resetEffects()
        }

        storedMicValue = muteMicEnabledValue
        _muteMicEnabled.value = false

        storedSpeedValue = _videoRecordSpeed.value ?: DEFAULT_CAMERA_SPEED
        _videoRecordSpeed.value = DEFAULT_CAMERA_SPEED

        // A current value not in the list is stored as index 0.
        storedDurationIndexValue = cameraConfig.videoDurations.indexOf(_videoTimeIntervalValue.value).let {
            if (it < 0) 0 else it
        }
        // Requires a non-empty videoDurations; indexing [0] on an empty list throws
        // IndexOutOfBoundsException.
        val durationMaxValue = cameraConfig.videoDurations[0]
        cameraConfig.maxRecordedTotalVideoDurationMs = durationMaxValue
        cameraSessionHelper.saveMaxCameraVideoDuration(durationMaxValue)
        _videoTimeIntervalValue.value = durationMaxValue

        storedBeautyValue = isBeautyApplied
        // Beauty is switched off only if it was on, so restoreCameraSettings knows whether to
        // re-apply it.
        if (storedBeautyValue) {
            arEffectHandler.toggleBeautyEffect()
        }
    }

    fun deleteGalleryVideos(videoDetails: VideoDetails) {
        deleteRecording(videoDetails)
    }

    /**
     *  Вернуть значения режимов камеры
     */
    fun restoreCameraSettings() {
        // Mirrors resetCameraSettings; storedDurationIndexValue must still be a valid index into
        // videoDurations.
        arEffectHandler.restoreEffects()
        _cameraRecordMode.value = Event(storedRecordMode)
        CameraZoomHandler.setValue(storedZoomValue.toFloat())
        sdkManagerProvider.provide().applyCameraZoom(storedZoomValue)

        _muteMicEnabled.value = storedMicValue
        _videoRecordSpeed.value = storedSpeedValue

        val durationMaxValue =
            cameraConfig.videoDurations[storedDurationIndexValue]
        cameraConfig.maxRecordedTotalVideoDurationMs = durationMaxValue
        cameraSessionHelper.saveMaxCameraVideoDuration(durationMaxValue)
        _videoTimeIntervalValue.value = durationMaxValue

        if (storedBeautyValue) {
            // Beauty is re-applied through applyBeautyIntensity with the stored intensity.
            applyBeautyIntensity(storedBeautyIntensity)
        }
    }

    // Builds entries in a fixed order: mask (also written when only beauty is on), LUT, camera
    // speed and timer use. Effect paths are reduced to the part after the last slash.
    internal fun prepareEffectsForSerialization(): List<String> {
        val effects = ArrayList<String>()

        val isBeautyApplied = beautificationAppliedData.value?.peekContent() == true
        if (arEffectHandler.isMaskApplied() || isBeautyApplied) {
            arEffectActionProvider.value?.effectInfo?.path?.substringAfterLast("/")?.let { path ->
                effects.add(
                    Serialization.prepareMaskEffect(path)
                )
            }
        }

        if (arEffectHandler.isLutEffectApplied()) {
            val lutEffectPath = arEffectHandler.lastLutEffect.uri.substringAfterLast("/")
            effects.add(
                Serialization.prepareLutEffect(lutEffectPath)
            )
        }

        val cameraSpeed = _videoRecordSpeed.value ?: DEFAULT_CAMERA_SPEED
        effects.add(
            Serialization.prepareCameraSpeed(
                appContext.getString(CameraSpeed.fromSpeed(cameraSpeed).textRes)
            )
        )
        effects.add(
            Serialization.prepareCameraTimer(timerIsUsed.toString())
        )
        return effects
    }

    private fun preparePipRecordingPlaybackVolume(captureMicParams: CaptureMicParams) {
        if (pipApplied) {
            // With the mic captured, PiP playback uses a volume normalized from the system level;
            // without it the volume is 1.
            val playbackVolume = if (captureMicParams.shouldCaptureMic) {
                appContext.applicationContext.run {
                    normalizePipRecordingPlaybackVolume(appContext.applicationContext.getSystemVolumeLevel())
                }
            } else {
                1f
            }
            // The volume is written both to the PiP params passed at construction and to the
            // manager.
            predefinedPictureInPictureVideo.playbackVolume = playbackVolume
            sdkManagerProvider.provide().setPipVolume(playbackVolume)
        }
    }

    internal fun dispatchExternalAnalyticsMaskEvent(
        eventName: String,
        maskName: String
    ) = with(arEffectHandler) {
        reportEvent(CameraAnalyticsEvent.AddEffect("mask"))
        dispatchExternalAnalyticsMaskEvent(eventName, maskName)
    }

    // Recording is allowed when the bundle enables it without a mask, or while a mask effect is
    // applied.
    private fun canRecordMedia() = isRecordingEnabledWithoutMask || maskEffectAppliedData.value == true

    private fun recordMediaIfAllowed(recordMedia: () -> Unit) {
        // Either the action runs or recordingWithoutMaskError is posted; no state changes in the
        // refused case.
        if (canRecordMedia()) {
            recordMedia()
        } else {
            _recordingWithoutMaskError.value = Event(Unit)
        }
    }

    // Runs after every property above is initialized, so resetState can read all of them. The
    // record mode is set first because resetState reads it for the speed and mic controls, and the
    // initial mute follows the PiP or normal setting from muteMicConfig.
    init {
        _cameraRecordMode.value = Event(initialRecordMode)
        resetState()
        setMuteMic(if (pipApplied) muteMicConfig.muteInPipMode else muteMicConfig.muteInNormalMode)
    }
}
