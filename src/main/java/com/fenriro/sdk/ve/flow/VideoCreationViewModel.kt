/*
 * Drives the video creation flow on top of EditorBaseViewModel: it prepares drafts and session
 * storage, imports media picked in the gallery, restores earlier sessions and starts or stops
 * export. Gallery URIs go to processSelectedResources, which runs a background import task;
 * results arrive as Event-wrapped VideoImportProcess values on videoImportProcess. Restored
 * sessions arrive on lastSessionData, and export results are mirrored from the export flow manager
 * into exportResultData. intentBundle is set in onCreate and then passed as extras to draft
 * creation, draft copying and session loading, so onCreate should run before those calls. Content
 * observers are registered at construction and unregistered in onCleared, together with the logger
 * and bitmap cache releases.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.ASPECT_RATIO_UNKNOWN
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsDispatcher
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.BitmapCache
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.ExternalApiServiceInitializer
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.core.ext.ExternalLogListener
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.License
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.deleteDir
import com.fenriro.sdk.core.ui.ext.deleteIf
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.export.data.DefaultPublishManager
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.export.data.ExportStopReason
import com.fenriro.sdk.export.data.ExportVideoExternalAnalyticsEvent
import com.fenriro.sdk.export.data.ForegroundExportFlowManager
import com.fenriro.sdk.export.data.PublishManager
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.ext.VideoEditorUtils
import com.fenriro.sdk.ve.flow.mediacontent.MediaContentObserver
import com.fenriro.sdk.ve.flow.session.RestoreSessionArgs
import com.fenriro.sdk.ve.flow.session.SessionManager
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.MusicEditorLauncher
import com.fenriro.sdk.veui.data.captions.provideCaptionsConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.domain.EditorArgsV2
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.TemplateEditorSessionState
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.loading.LoadingDialogProvider
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every collaborator comes in through the constructor; the context parameter is exposed again as
 * the internal context property below.
 */
internal class VideoCreationViewModel(
    context: Context,
    private val mediaContentObserver: MediaContentObserver,
    val editorConfig: EditorConfig,
    val coverProvider: CoverProvider,
    val exportParamsHolder: ExportParamsHolder,
    val musicEditorLauncher: MusicEditorLauncher,
    private val exportFlowManager: ExportFlowManager,
    internal val effectsRepository: EffectsRepository,
    internal val sessionHelper: EditorSessionHelper,
    private val sdkCompatibilityDetector: SDKCompatibilityDetector,
    internal val cameraAudioTrackHolder: AudioTrackHolder,
    internal val videoValidator: MediaDataGalleryValidator,
    internal val imageValidator: MediaDataGalleryValidator,
    publishManager: PublishManager,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    val loadingDialogProvider: LoadingDialogProvider,
    val draftManager: DraftManager,
    val draftsContentProvider: ContentFeatureProvider<Draft, FragmentActivity>,
    internal val sessionManager: SessionManager,
    internal val imageToVideoMaker: ImageToVideoMaker,
    // Thumbnails for all contents
    internal val thumbCollectorsCache: ThumbCollectorsCache,
    // Player provider to manage player releasing
    internal val videoPlayerProvider: VideoPlayerProvider,
    internal val externalDraftInterceptor: ExternalDraftInterceptor,
    private val captionsApiServiceInitializer: ExternalApiServiceInitializer,
    private val externalSdkAnalyticsDispatcher: ExternalSdkAnalyticsDispatcher,
    private val mediaContentProvider: ContentFeatureProvider<List<Uri>, FragmentActivity>,
    private val logInterceptor: ExternalLogListener,
    private val bitmapCache: BitmapCache,
    val dispatcher: CoroutineDispatcher,
    private val undoRedoManager: UndoRedoManager,
    private val templateEditorSessionState: TemplateEditorSessionState,
) : EditorBaseViewModel() {
    internal val context: Context = context

    // Written only by loadLastSession through postValue, because that coroutine may run off the
    // main thread.
    private val _lastSessionData = MutableLiveData<Event<RestoreSessionArgs>>()
    internal val lastSessionData: LiveData<Event<RestoreSessionArgs>>
        get() = _lastSessionData

    // Starts as an empty Bundle until onCreate replaces it. prepareClosedCaptions writes into the
    // same object, so after onCreate it can also carry the captions config under ARG_CONFIG.
    var intentBundle = Bundle()

    // Read from the current license on every access, not cached.
    val supportsPip: Boolean
        get() = FenriroLicenseManager.license.supportsPip

    // Each value emitted by exportFlowManager.resultData is copied into this mediator, which is
    // wrapped by nonNull().
    val exportResultData: LiveData<ExportResult> = MediatorLiveData<ExportResult>().nonNull().also { mediator ->
        mediator.addSource(exportFlowManager.resultData) {
            mediator.value = it
        }
    }

    // Read once at construction; later changes in the manager are not reflected here.
    val provideExportInBackground: Boolean = exportFlowManager.provideExportInBackground

    // True for any publish manager other than DefaultPublishManager, decided once at construction.
    val shouldPublishVideo = (publishManager !is DefaultPublishManager)

    // Internal rather than private so code in this module can publish import states;
    // cancelVideoImportProcess publishes Failure here.
    internal val _videoImportProcess: MutableLiveData<Event<VideoImportProcess>> = MutableLiveData()
    val videoImportProcess: LiveData<Event<VideoImportProcess>>
        get() = _videoImportProcess

    // Holds the URIs of the most recent processSelectedResources call, even if that import later
    // fails or is cancelled.
    var videoImportSources: List<Uri> = emptyList()
        private set

    // At most one import job is tracked; starting a new import cancels the previous one.
    private var videoImportJob: Job? = null

    // Removes the current draft from the list of all drafts. With all drafts [A, B] and current A,
    // [B] remains and the result is true; if only the current draft exists, it is false.
    val hasDrafts: Boolean
        get() = (draftManager.allDraftsFlow.value - draftManager.draftFlow.value).isNotEmpty()

    // Paired with unregisterContentObservers in onCleared, so observers live exactly as long as
    // this view model.
    init {
        mediaContentObserver.registerContentObservers()
    }

    // The logger is initialised first so later log calls in this flow reach the external listener.
    // Extras are stored before the captions config is added to them.
    fun onCreate(extras: Bundle) {
        SdkLogger.init(logInterceptor)
        intentBundle = extras
        prepareClosedCaptions(FenriroLicenseManager.license, extras)
    }

    // Releases the logger, the bitmap cache and the content observers registered in init.
    override fun onCleared() {
        super.onCleared()
        SdkLogger.release()
        bitmapCache.release()
        mediaContentObserver.unregisterContentObservers()
    }

    // Undo/redo history is cleared before the new session starts, so undo cannot return to states
    // from a previous session.
    fun startEditorSessionV2(
        records: List<VideoRecordRange>,
        enableRecordingWithoutMask: Boolean
    ): EditorArgsV2 {
        undoRedoManager.clear()

        val session = sessionHelper.startEditorSessionV2(records)
        return EditorArgsV2(
            session = session,
            enableRecordingWithoutMask = enableRecordingWithoutMask,
        )
    }

    fun supportsEditor() = sdkCompatibilityDetector.supportsEditor()

    // Throws IllegalStateException if no export params were set. The order is: attach extra data,
    // drop thumbnail caches, optionally hook player release, start export, then send the analytics
    // event with mask names.
    fun startExport(additionalExportData: Parcelable?) {
        SdkLogger.debugInternal(TAG, "startExport")
        val params = exportParamsHolder.exportTaskParams
            ?: throw IllegalStateException("Export params is null")
        params.additionalExportData = additionalExportData

        // Clear cache for thumbnails
        thumbCollectorsCache.clearCache()

        // Release the player when export starts
        if (params.releasePlayerOnStart) {
            // Only replaced when releasePlayerOnStart is set; otherwise any existing doOnStart is
            // left as it is.
            params.doOnStart = {
                videoPlayerProvider.clear(true)
            }
        }
        exportFlowManager.startExport(params)

        dispatchExternalEvents(params.effects)
    }

    fun stopExport(reason: ExportStopReason) {
        exportFlowManager.stopExport(reason)
    }

    // Only the first range counts. An empty list returns without touching the aspect settings, and
    // unreadable metadata falls back to ASPECT_RATIO_UNKNOWN.
    fun saveAspectRatio(videoRanges: List<VideoRecordRange>) {
        val range = videoRanges.firstOrNull()
        val sourceUri: Uri = range?.sourceUri ?: return
        val aspectRatio =
            FileMetadataRetriever.getForUri(context, sourceUri)?.aspectRatio ?: ASPECT_RATIO_UNKNOWN
        sessionHelper.setAspectSettings(EditorAspectSettings.Original(aspectRatio = aspectRatio))
    }

    fun saveEditorSession(videoRanges: List<VideoRecordRange>) {
        sessionHelper.saveEditorSession(videoRanges)
    }

    // URIs for which createVideoRecordRange returns null are dropped, so three URIs with one
    // failing give two ranges. The ranges are built before the session is cleared and a fresh
    // draft becomes current.
    fun preparePredefinedRecords(videos: Array<Uri>, entryPoint: EntryPoint): List<VideoRecordRange> {
        val predefinedVideos = videos.mapNotNull {
            VideoEditorUtils.createVideoRecordRange(
                sourceUri = it,
                context = context
            )
        }

        clearCurrentSession(null)
        draftManager.setCurrentDraft(draftManager.addNewDraft(), extras = intentBundle)
        sessionManager.saveEntryPoint(entryPoint)
        return predefinedVideos
    }

    // For AI_CLIPPING the current session and draft are kept; every other entry point starts from
    // a cleared session and a new draft.
    fun prepareBeforeOpeningGallery(entryPoint: EntryPoint) {
        if (entryPoint != EntryPoint.AI_CLIPPING) {
            clearCurrentSession(null)
            draftManager.setCurrentDraft(draftManager.addNewDraft(), extras = intentBundle)
        }
    }

    // Resets effects, volumes and template session state together, so none of them outlives the
    // others.
    fun resetEffectRepository() {
        effectsRepository.resetEffects()
        effectsRepository.resetVolumes()
        templateEditorSessionState.reset()
    }

    fun addCameraTrackToMusicEffects(videos: List<VideoDetails>, trackData: TrackData?) {
        // Fire-and-forget on the IO dispatcher; callers are not told when the track has been
        // added.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            sessionManager.addCameraTrack(videos, trackData)
        }
    }

    fun addTrimmedCameraTrackToMusicEffects(
        recordRanges: List<VideoRecordRange>,
        audioTrackData: TrackData?
    ) {
        // Same fire-and-forget IO launch as addCameraTrackToMusicEffects, but passes record ranges
        // instead of video details.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            sessionManager.addTrimmedCameraTrack(recordRanges, audioTrackData)
        }
    }

    fun clearMovies() {
        sessionHelper.clearMovies()
    }

    // Keeps each record's source URI followed by its image URI when it has one. Records [r1 with
    // image i1, r2] give [s1, i1, s2].
    fun getListOfMedias(listOfVideoRecords: List<VideoRecordRange>): List<Uri> {
        val medias = mutableListOf<Uri>()
        listOfVideoRecords.forEach {
            medias.add(it.sourceUri)
            it.imageSourceUri?.let { imageUri -> medias.add(imageUri) }
        }
        return medias
    }

    fun processSelectedResources(uris: List<Uri>, bundle: Bundle) {
        videoImportSources = uris
        // Cancelling here means only the latest selection can finish and publish a result.
        videoImportJob?.cancel()
        // Pictures become slideshow clips, videos are validated; uncaught errors turn into a
        // Failure event with isCancelled false instead of crashing.
        videoImportJob = viewModelScope.launch(CoroutineDispatcherProvider.IO + ProcessSelectedResourcesExceptionHandler(this)) {
            // The task gets this view model and the caller's bundle.
            ProcessSelectedResourcesTask(this@VideoCreationViewModel, bundle).run()
        }
    }

    fun getRecentMusicTrack() = cameraAudioTrackHolder.audioTrack

    // Publishes Failure whether or not an import job exists. isCancelled separates a user cancel
    // (true) from onStop (false). It uses value, so it must be called on the main thread.
    fun cancelVideoImportProcess(cancelPressed: Boolean) {
        videoImportJob?.let {
            it.cancel()
        }
        imageToVideoMaker.cancelCreateVideo()
        _videoImportProcess.value = Event(VideoImportProcess.Failure(isCancelled = cancelPressed))
    }

    fun refreshExportFlow() {
        exportFlowManager.setInactive()
    }

    fun setCurrentDraft(selectedDraft: Draft, enableRecordingWithoutMask: Boolean) {
        // A draft whose directory is gone is only logged; no state is changed.
        if (!selectedDraft.dir.exists()) {
            SdkLogger.warning(TAG, "Cannot use draft: dir does not exist!")
            return
        }
        // Order matters: the player, effects and previous draft are reset before the current draft
        // is replaced, and the session is loaded only after the copy becomes current.
        videoPlayerProvider.clear(false)

        effectsRepository.resetEffects()

        draftManager.resetPreviousDraft()

        // delete the current draft copy if it differs from the selected one
        draftManager.draftFlow.value.run {
            // Only a current draft that has a parent and is not the same as the selected one is
            // deleted.
            if (parent != null && !this.sameAs(selectedDraft)) {
                draftManager.delete(this)
            }
        }

        // Set selected draft as current
        val draftCopy = draftManager.copy(selectedDraft, extras = intentBundle)

        draftManager.setCurrentDraft(draftCopy, extras = intentBundle)
        updateSessionEntryPoint()

        SdkLogger.debug(TAG, "setCurrentDraft = $selectedDraft")

        // forceRestore true makes the session manager load this draft's session; restoreSession
        // passes false instead.
        loadLastSession(true, enableRecordingWithoutMask)
    }

    fun restoreSession(enableRecordingWithoutMask: Boolean) {
        SdkLogger.debug(TAG, "restoreSession")
        loadLastSession(false, enableRecordingWithoutMask)
    }

    fun clearCurrentSession(audioTrack: TrackData?) {
        SdkLogger.debug(TAG, "clearCurrentSession")
        // If listFiles returns null, no audio files are touched. With a null audioTrack, no path
        // matches, so every audio file is deleted.
        draftManager.getStorageProvider().run {
            moviesDir.deleteDir()
            audioDir.listFiles()?.deleteIf {
                // Keep current audio file if it set.
                it.path != audioTrack?.localUri?.path
            }
            cameraDir.deleteDir()
            slideshowDir.deleteDir()
        }
        cameraAudioTrackHolder.audioTrack = null
        // reset current draft
        draftManager.draftFlow.value.run {
            if (parent != null) {
                // Only the parent link is cleared; the draft itself stays current.
                draftManager.update(this.copy(parent = null))
            }
        }
        // clear cached thumbnails
        thumbCollectorsCache.clearCache()
        // clear player
        videoPlayerProvider.clear(false)
        // clear entry point
        sessionManager.saveEntryPoint(EntryPoint.DEFAULT)
    }

    fun clearPreviousAiClipping() {
        SdkLogger.debugInternal(TAG, "clearPreviousAiClipping")
        // clear previous clipped
        sessionHelper.clearAiClippingSession()
    }

    fun isDraftsMode() = sessionManager.isDraftsMode()

    fun clearThumbCollectorsCache() {
        thumbCollectorsCache.clearCache()
    }

    // Template state is reset on every result. The method returns true only for Success with a
    // ForegroundExportFlowManager whose shouldClearSessionOnFinish is set; otherwise it returns
    // false.
    fun forceFinishAfterExport(result: ExportResult): Boolean {
        templateEditorSessionState.reset()
        if (result is ExportResult.Success) {
            exportFlowManager.run {
                if (this is ForegroundExportFlowManager && shouldClearSessionOnFinish) {
                    return true
                }
            }
        }
        return false
    }

    fun requestMediaContent(context: Context, mode: OpenGalleryMode, template: Template?): ContentFeatureProvider.Result<List<Uri>> {
        // TEMPLATE mode offers only video; other modes add images too. If the config supports
        // neither, the type list is empty.
        val mediaTypes = if (mode == OpenGalleryMode.TEMPLATE) {
            mutableListOf<MediaType>().apply {
                if (editorConfig.gallerySupportsVideo) add(MediaType.Video)
            }
        } else {
            mutableListOf<MediaType>().apply {
                if (editorConfig.gallerySupportsVideo) add(MediaType.Video)
                if (editorConfig.gallerySupportsImage) add(MediaType.Image)
            }
        }

        val request = ProvideMediaContentContract.createBundle(
            mode = mode,
            types = mediaTypes,
            maxCount = editorConfig.maxMediaSources,
            supportedFormats = SupportedMediaResourceType.VIDEO.supportedFormats,
            template = template,
        )
        return mediaContentProvider.requestContent(context, request)
    }

    fun handleMediaData(hostFragmentActivity: WeakReference<FragmentActivity>, intent: Intent, block: (List<Uri>) -> Unit) {
        mediaContentProvider.handleResult(hostFragmentActivity, intent, block)
    }

    // Runs on the injected dispatcher and posts the loaded session as an Event to lastSessionData.
    private fun loadLastSession(forceRestore: Boolean, enableRecordingWithoutMask: Boolean) {
        SdkLogger.debug(TAG, "loadLastSession = $forceRestore")

        viewModelScope.launch(dispatcher) {
            val lastSession = sessionManager.loadLastSession(forceRestore, enableRecordingWithoutMask, intentBundle)
            _lastSessionData.postValue(Event(lastSession))
        }
    }

    fun onStop(viewState: VideoCreationActivity.ViewState) {
        // Only an import in progress is cancelled, with cancelPressed false, so observers receive
        // Failure(isCancelled = false).
        if (viewState is VideoCreationActivity.ViewState.ImportVideo) {
            cancelVideoImportProcess(false)
        }
    }

    private fun prepareClosedCaptions(license: License, extras: Bundle) {
        // Without closed-caption support in the license, the extras are left unchanged and the
        // captions service is not initialised.
        if (license.supportsClosedCaptions) {
            val apiConfig = provideCaptionsConfig(extras)

            // Writes into the same bundle that onCreate stored as intentBundle.
            extras.putParcelable("ARG_CONFIG", apiConfig)

            captionsApiServiceInitializer.initialize(extras)
        }
    }

    private fun dispatchExternalEvents(effects: Effects) {
        // Collects the names of mask drawables in visual stack order and skips every other effect.
        val externalEvent = ExportVideoExternalAnalyticsEvent(
            masks = effects.visualStack.mapNotNull {
                (it.drawable as? VisualMaskEffectDrawable)?.name
            }
        )

        externalSdkAnalyticsDispatcher.dispatch(externalEvent)
    }

    // Returns the Job so the caller can track or cancel the interceptor call; it runs on
    // viewModelScope's main dispatcher.
    fun exportDraft(activity: VideoCreationActivity, draft: Draft): Job = viewModelScope.launch {
        externalDraftInterceptor.onDraftSaved(activity, draft)
    }

    fun discardLastSessionAndCreateNew() {
        // Clearing and creating the new draft run in that order inside a single coroutine.
        viewModelScope.launch {
            clearCurrentSession(null)
            draftManager.setCurrentDraft(draftManager.addNewDraft(), extras = intentBundle)
        }
    }

    fun updateSessionEntryPoint() {
        // Runs as a coroutine, so drafts mode may be enabled after setCurrentDraft has already
        // started loading the session.
        viewModelScope.launch {
            sessionManager.enableDraftsMode()
        }
    }

    fun setActiveAudioTrack(audioTrack: TrackData?) {
        viewModelScope.launch {
            // Assigned inside a main-scope coroutine rather than directly.
            cameraAudioTrackHolder.audioTrack = audioTrack
        }
    }

    // States published on videoImportProcess: progress starts at 0, Success carries the imported
    // ranges and bundle, and Failure has an optional cause plus whether the user cancelled.
    sealed class VideoImportProcess {
        data class InProgress(val progress: Int = 0) : VideoImportProcess()
        data class Success(val videoRangeList: VideoRangeList, val bundle: Bundle) : VideoImportProcess()
        data class Failure(val cause: Throwable? = null, val isCancelled: Boolean) : VideoImportProcess()
    }

    // Draft export states; only Failure carries data, a required cause.
    sealed class DraftExportProcess {
        object InProgress : DraftExportProcess()
        object Success : DraftExportProcess()
        data class Failure(val cause: Throwable) : DraftExportProcess()
    }

    companion object {
        /**
         * Tag used for every log call in this class.
         */
        private const val TAG = "VideoCreationViewModel"
    }
}
