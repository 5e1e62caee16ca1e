/*
 * Shared view-model base that loads audio tracks for an audio browser screen and publishes the
 * results to the UI through LiveData streams. For a selected track, processTrack starts a download
 * coroutine, then extractRawData decodes the file off the main thread and posts an ApplyTrack
 * action. Connectivity is tracked from ConnectionManager only when the browser manager depends on
 * remote content, and only then can the no-connection state change. Actions are kept in an
 * in-memory history so subclasses can look at or roll back the last one. Playback progress is
 * turned into a 0–100 percentage taken from the player's position callbacks.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.content.res.Resources
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.audiobrowser.data.AudioBrowserManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.ext.downloadTrackInternal
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.isConnected
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.core.ui.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Base view model class that provides core features
 * such as working with Audio Browser, connectivity, etc.
 */
abstract class BaseAudioBrowserViewModel(
    internal val audioBrowserManager: AudioBrowserManager,
    private val connectionManager: ConnectionManager,
    internal val audioPlayer: AudioPlayer,
    private val musicDataExtractor: MusicDataExtractor,
) : BaseViewModel() {

    private companion object {
        private const val TAG = "ABV2Base"
    }

    /**
     * Set to true when raw data extraction starts; this class clears it only through
     * setTrackProceeded, so the consumer of the ApplyTrack action has to call that.
     */
    internal var isProcessingTrack = false
    /**
     * Holds the download coroutine for the current track; cancelApplyingTrack clears it so that
     * only one download runs at a time.
     */
    private var prepareAudioFileJob: Job? = null
    private var processAudioJob: Job? = null
    /**
     * Starts as true and is changed only by the connection flow collected in init, so it stays
     * true when the content is not remote.
     */
    internal var isConnected: Boolean = true

    private val noConnectionStateInternal = MutableLiveData(false)
    val noConnectionState: LiveData<Boolean> get() = noConnectionStateInternal

    internal val audioContentLoadingStatusInternal =
        MutableLiveData<AudioContentLoadingStatus>()
    /**
     * Each read of this getter builds a new distinctUntilChanged wrapper, which skips a status
     * equal to the one just sent.
     */
    val audioContentLoadingStatusData: LiveData<AudioContentLoadingStatus>
        get() = audioContentLoadingStatusInternal.distinctUntilChanged()

    /**
     * Progress is a whole percentage of the selected track's duration, starting at 0.
     */
    private val _trackPlaybackProgressData = MutableLiveData(0)
    val trackPlaybackProgressData: LiveData<Int>
        get() = _trackPlaybackProgressData.distinctUntilChanged()

    /**
     * Observe current track data.
     */
    internal val tracksDataInternal = MutableLiveData<List<AudioContent.TrackState>>(emptyList())
    val tracksData: LiveData<List<AudioContent.TrackState>> get() = tracksDataInternal

    internal val actionDataInternal = MutableLiveData<Event<AudioContentAction>>()
    val audioContentActionData: LiveData<Event<AudioContentAction>> get() = actionDataInternal

    /**
     * Emits search cancel events.
     */
    internal val searchCancelEventInternal = MutableLiveData<Event<Boolean>>(Event(false))
    val searchCancelEvent: LiveData<Event<Boolean>> get() = searchCancelEventInternal

    /*
     * History of all handled actions.
     */
    internal val actionsHistory = mutableListOf<AudioContentAction>()
    /**
     * Null when no action has been handled or the history has been emptied by removals.
     */
    internal val lastAction: AudioContentAction?
        get() = actionsHistory.lastOrNull()

    private var connectionStateUpdateJob: Job? = null

    /**
     * The connection flow is collected in viewModelScope, so it is cancelled on its own when the
     * view model is cleared.
     */
    init {
        if (audioBrowserManager.dependsOnRemoteContent) {
            connectionManager.startListenConnectionChanges()
            connectionStateUpdateJob = connectionManager.hasConnection
                .onEach { hasConnection ->
                    // Update internal state used within this ViewModel class
                    isConnected = hasConnection.isConnected
                }
                .launchIn(viewModelScope)
        }
    }

    override fun onCleared() {
        super.onCleared()

        connectionManager.stopListenConnectionChanges()
    }

    /**
     * The listener may run on the player's thread, which is why the progress update goes through
     * postValue.
     */
    fun observePlaybackProgress() {
        audioPlayer.setPositionUpdateListener {
            notifyPlaybackProgress(calculatePlaybackProgress(it))
        }
    }

    /**
     * Whether next page exists.
     */
    fun existsNextPage(): Boolean {
        return audioBrowserManager.existsNextPage()
    }

    /**
     * Release audio player.
     */
    fun releasePlayer() {
        SdkLogger.debugInternal(TAG, "releasePlayer")
        audioPlayer.release()
    }

    /**
     * Mark processing audio track as completed.
     */
    fun setTrackProceeded() {
        isProcessingTrack = false
    }

    fun isProcessingTrack(): Boolean {
        return isProcessingTrack
    }

    /**
     * Cancel current prepare audio file job and processing.
     */
    fun cancelApplyingTrack() {
        SdkLogger.debugInternal(TAG, "Cancel preparing/processing audio track")
        // Cancelling the download job also ends the callbacks passed to downloadTrackInternal
        // inside that coroutine.
        prepareAudioFileJob?.apply {
            if (isActive) {
                cancel()
            }
        }
        prepareAudioFileJob = null

        // The extraction job is cancelled too, so an older track cannot post ApplyTrack after a
        // newer one has been chosen.
        processAudioJob?.cancel()
        processAudioJob = null
    }

    /**
     * @param resources localized strings resources
     * @return list of predefined categories.
     */
    internal fun providePredefinedCategories(resources: Resources): List<AudioContentCategory> {
        return audioBrowserManager.providePredefinedCategories(resources)
    }

    internal open fun hideNoConnection() {
        // A value that is null or true both count as not false, so the hide is sent then and
        // skipped when it is already false.
        if (noConnectionStateInternal.value != false) {
            notifyInternetConnectionState(false)
        }
    }

    /**
     * The history is updated first, so lastAction already returns this action when observers
     * receive the event.
     */
    internal fun handleAction(action: AudioContentAction) {
        actionsHistory.add(action)
        actionDataInternal.value = Event(action)
    }

    internal fun deleteTrackActionsFromHistory() {
        // Clears every track action, wherever it sits in the history, and leaves all other actions
        // in place.
        actionsHistory.removeAll { action -> action.isTrackAction() }
    }

    /**
     * Pauses before resetting and then posts a progress of 0, so the UI does not go on showing the
     * old position.
     */
    protected fun resetPlayback() {
        SdkLogger.debugInternal(TAG, "resetPlayback")
        audioPlayer.pause()
        audioPlayer.reset()
        notifyPlaybackProgress(0)
    }

    protected fun getTrackPlaybackProgress(): Int {
        // Falls back to 0 while no value has been set.
        return _trackPlaybackProgressData.value ?: 0
    }

    internal fun removeActionFromHistory() {
        // Does nothing on an empty history.
        actionsHistory.removeLastOrNull()
    }

    internal fun processTrack(trackState: AudioContent.TrackState) {
        val trackData = trackState.source
        val trackUri = trackData.uri
        val isDownloadNeeded = trackData.trackSource == TrackSource.REMOTE
        SdkLogger.debug(TAG, "Prepare audio track = ${trackUri}, download = $isDownloadNeeded")
        // Any earlier download or extraction is stopped before the new job is stored in
        // prepareAudioFileJob.
        cancelApplyingTrack()
        prepareAudioFileJob = viewModelScope.launch {
            audioBrowserManager.sourceRepository.sdkDownloadManager.downloadTrackInternal(
                trackData,
                {
                    SdkLogger.debug(TAG, "Audio file is prepared successfully = ${trackUri}")
                    extractRawData(it)
                },
                { error ->
                    SdkLogger.warning(TAG, "Error while preparing audio track = ${trackUri}")
                    // A connection error shows the no-connection state, which only happens for
                    // remote content; any other failure is reported as a generic Error action.
                    when (error) {
                        is TrackLoadingException.ConnectionError -> {
                            notifyInternetConnectionState(true)
                        }
                        else -> {
                            actionDataInternal.postValue(Event(AudioContentAction.Error()))
                        }
                    }
                },
            )
        }
    }

    protected fun notifyInternetConnectionState(value: Boolean) {
        // For local-only content the flag is never changed, so its initial false is kept.
        if (audioBrowserManager.dependsOnRemoteContent) {
            noConnectionStateInternal.value = value
        }
    }

    protected fun notifyContentLoadingStatus(
        status: AudioContentLoadingStatus,
        immediately: Boolean = false,
    ) {
        // When immediately is true the value is set at once on the calling thread, which must be
        // the main thread; otherwise it is posted and set later on the main thread.
        if (immediately) {
            audioContentLoadingStatusInternal.value = status
        } else {
            audioContentLoadingStatusInternal.postValue(status)
        }
    }

    private fun extractRawData(trackData: AudioSource) {
        // Runs in viewModelScope on the main dispatcher; only the decoding step moves to the IO
        // dispatcher.
        processAudioJob = viewModelScope.launch {
            isProcessingTrack = true

            val extractionStart = SystemClock.elapsedRealtime()
            // Awaiting at once means the extraction time measured below covers just the decoding
            // call.
            val rawData = async(Dispatchers.IO) {
                musicDataExtractor.extractRawData(trackData.uri, true)
            }.await()
            val loadTime = SystemClock.elapsedRealtime() - extractionStart

            SdkLogger.debugInternal(TAG, "Sound raw data [${trackData.id}] extraction time = $loadTime ms")
            // postValue is used, so an observer that is slow to read may see only the latest of
            // several quick posts.
            actionDataInternal.postValue(Event(AudioContentAction.ApplyTrack(trackData, rawData)))
        }
    }

    private fun notifyPlaybackProgress(value: Int) {
        _trackPlaybackProgressData.postValue(value)
    }

    /**
     * For example, a position of 30000 ms in a 120000 ms track gives 0.25 × 100 = 25. With no
     * track selected the result is 0.
     */
    private fun calculatePlaybackProgress(position: Long): Int {
        val currentTrackState = audioBrowserManager.selectedTrack
        return if (currentTrackState != null) {
            val trackDuration = currentTrackState.source.durationMs
            ((position / trackDuration.toFloat()) * 100).toInt()
        } else {
            0
        }
    }
}
