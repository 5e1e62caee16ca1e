/*
 * Drives an audio browser screen by turning every UI call into an action emitted on
 * typeActionFlow, which init folds with scan into a stack of AudioBrowserState, one entry per
 * opened level. For each action, performAction runs the side effects (loading, playback,
 * downloads, events) and may return a state action. getNewState applies that state action by
 * replacing or pushing stack entries, and the top entry is posted to currentStateData on the main
 * thread. Loads and downloads run in viewModelScope coroutines and report back by emitting
 * SetLoadingStatus, LostInternetConnection or FinishDownloadingTrack into the same flow. As a
 * result, every change to currentStateData passes through the scan. Search queries take a separate
 * debounced flow that restarts loading for whichever content type is shown.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfig
import com.fenriro.sdk.audiobrowser.data.AudioBrowserState
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.ContentData.Categories
import com.fenriro.sdk.audiobrowser.data.ContentData.Library
import com.fenriro.sdk.audiobrowser.data.ContentData.Tracks
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.LoadingStatus.InProgress
import com.fenriro.sdk.audiobrowser.data.LoadingStatus.Success
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.ext.downloadTrackInternal
import com.fenriro.sdk.audiobrowser.mubert.MubertTrackLoader
import com.fenriro.sdk.core.collection.LimitedQueue
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.ConnectionState
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.isConnected
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isLTR
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.core.ui.Event
import java.util.Stack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

/**
 * Deprecated view model that combines a remote and a local TrackLoader, the player, the download
 * manager, the active-track holder and connection monitoring; audioBrowserConfig decides the
 * starting content and how the library is opened.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Deprecated("Use AudioBrowserV2")
public class AudioBrowserV1ViewModel(
    internal val remoteTrackLoader: TrackLoader,
    internal val localTrackLoader: TrackLoader,
    private val audioPlayer: AudioPlayer,
    private val sdkDownloadManager: SdkDownloadManager,
    private val audioTrackHolder: AudioTrackHolder,
    private val connectionManager: ConnectionManager,
    public val trackDataValidator: TrackDataValidator,
    public val durationFormatter: DurationFormatter,
    public val audioBrowserConfig: AudioBrowserConfig,
) : BaseViewModel() {

    /**
     * Shared by loadTracks and loadCategories, so starting either one cancels whichever load is
     * still pending, and only the latest request reports a status.
     */
    private var loadTracksJob: Job? = null
    /**
     * Holds at most one download; it is cancelled by any new load, any new download, Back and
     * FinishDownloadingTrack.
     */
    private var downloadTrackJob: Job? = null

    /**
     * One-shot event posted by the AskLibraryPermissions action; postValue is used because actions
     * are processed on Dispatchers.IO.
     */
    private val _askLibraryPermissions = MutableLiveData<Event<Boolean>>()
    public val askLibraryPermissions: LiveData<Event<Boolean>> = _askLibraryPermissions
    /**
     * Playback position in milliseconds, fed by the audio player listener; ResumeSelectedTrack
     * resumes from this value.
     */
    private val _selectedTrackCurrentPosition = MutableLiveData(0L)
    public val selectedTrackCurrentPosition: LiveData<Long> = _selectedTrackCurrentPosition
    /**
     * Written only by the state flow collector in init, and always with the top of the state
     * stack.
     */
    internal val _currentStateData = MutableLiveData<AudioBrowserState>()
    internal val currentStateData: LiveData<AudioBrowserState> = _currentStateData
    /**
     * Posted only when the connection drops while a track is selected.
     */
    private val _connectionToastEvent = MutableLiveData<Event<Boolean>>()
    public val connectionToastEvent: LiveData<Event<Boolean>> = _connectionToastEvent

    /**
     * Last connectivity seen by handleInternetConnection; because it starts as true, a first
     * disconnected state emits LostInternetConnection, while a first connected state emits
     * nothing.
     */
    public var recentlyHasConnection = true

    /**
     * Connection state flow from the ConnectionManager, exposed as LiveData; listening is started
     * at the end of init and stopped in onCleared.
     */
    public val connectionLiveData: LiveData<ConnectionState> =
        connectionManager.hasConnection.asLiveData()

    public val activeAudioTrack: LiveData<TrackData?> = audioTrackHolder.audioTrackData

    /**
     * Limited queue which stores only [AudioBrowserTypeAction]
     */
    private val actionHistory = LimitedQueue<AudioBrowserTypeAction>(10)

    /**
     * Search debounce current query flow
     */
    private val searchQueryChannel = MutableSharedFlow<String>(
        replay = 1
    )

    /**
     * Incoming audio browser type actions flow
     */
    internal val typeActionFlow = MutableSharedFlow<AudioBrowserTypeAction>(
        replay = 1,
        extraBufferCapacity = 1
    )

    /**
     * Order matters here: the scan pipeline and its collector are set up before the first load
     * starts, so the load's result has a subscriber to reach.
     */
    init {
        // The stack starts with exactly one state, and the scan only processes actions while the
        // stack is not empty.
        val initialState = getInitialState()

        // The accumulator is one Stack instance that getNewState mutates in place and that is
        // returned on every step; scan also emits the initial stack, so the initial state is
        // posted before any action arrives.
        val stateFlow = typeActionFlow
            .scan(initialState) { data, action ->
                if (data.isNotEmpty()) {
                    // Every processed action is recorded, including internal ones such as
                    // SetLoadingStatus and RetryLastOperation; handleRetryLastOperation searches
                    // this history.
                    actionHistory.add(action)
                    // A null result means the action only had side effects, so the stack stays as
                    // it is.
                    performAction(data.peek(), action)?.let {
                        getNewState(data, it)
                    }
                }
                // Returns the same stack even when nothing changed; map then picks its top, or
                // null if Back emptied it.
                data
            }
            .map { stack -> stack.lastOrNull() }
            .flowOn(Dispatchers.IO)

        // Main.immediate lets the collector set value directly; a null top (empty stack) is
        // skipped, so the last shown state stays posted.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            stateFlow.collect { state ->
                state?.let { _currentStateData.value = it }
            }
        }

        // Recorded by hand because loadInitialData is called directly rather than emitted; this
        // way RetryLastOperation can find it if the first load fails.
        actionHistory.add(AudioBrowserTypeAction.LoadInitialData)
        loadInitialData()

        // Uses value rather than postValue, so the player must invoke this listener on the main
        // thread.
        audioPlayer.setPositionUpdateListener { position ->
            _selectedTrackCurrentPosition.value = position
        }

        // Only the last query within SEARCH_QUERY_DELAY_MS starts a load, and the content type on
        // screen at that moment picks the loader: Library uses the local loader with no category,
        // Tracks uses the remote loader with the shown category, and Categories loads
        // subcategories.
        viewModelScope.launch {
            searchQueryChannel
                .debounce(SEARCH_QUERY_DELAY_MS)
                .collect { query ->
                    when (val contentData = _currentStateData.value?.contentData) {
                        is Library -> loadTracks(
                            filter = query,
                            category = null,
                            trackLoader = localTrackLoader
                        )
                        is Tracks -> loadTracks(
                            filter = query,
                            category = contentData.category,
                            trackLoader = remoteTrackLoader
                        )
                        is Categories -> loadCategories(
                            category = contentData.category,
                            filter = query,
                            trackLoader = remoteTrackLoader
                        )
                        // No state has been posted yet, so the query is dropped.
                        null -> Unit
                    }
                }
        }

        // Library reloads are requested only while the library is on screen; otherwise the update
        // is ignored.
        localTrackLoader.requestUpdates {
            if (_currentStateData.value?.contentData is Library) {
                typeActionFlow.tryEmit(AudioBrowserTypeAction.UpdateLibrary)
            }
            true
        }
        // Paired with stopListenConnectionChanges in onCleared.
        connectionManager.startListenConnectionChanges()
    }

    /**
     * Reports the screen-open analytics event only if reading the license does not throw and the
     * remote loader is a MubertTrackLoader.
     */
    public fun onCreate(resources: Resources) {
        try {
            FenriroLicenseManager.license
        } catch (t: Throwable) {
            // ignore
            return
        }

        if (remoteTrackLoader is MubertTrackLoader) {
            reportEvent(CoreAnalyticsEvent.ScreenOpen("audio_browser_mubert", resources.isLTR))
        }
    }

    /**
     * Unregisters the listeners started in init; the player itself is released only by onClose.
     */
    override fun onCleared() {
        super.onCleared()
        localTrackLoader.cancelUpdateListener()
        connectionManager.stopListenConnectionChanges()
    }

    /**
     * Emits only on transitions. For example, from true a disconnected state emits
     * LostInternetConnection and stores false, a later connected state emits
     * RestoreInternetConnection and stores true, and repeating a state emits nothing. UNDEFINED
     * leaves the flag untouched.
     */
    public fun handleInternetConnection(connectionState: ConnectionState) {
        if (connectionState != ConnectionState.UNDEFINED) {
            if (connectionState.isConnected && !recentlyHasConnection) {
                typeActionFlow.tryEmit(AudioBrowserTypeAction.RestoreInternetConnection)
            } else if (!connectionState.isConnected && recentlyHasConnection) {
                typeActionFlow.tryEmit(AudioBrowserTypeAction.LostInternetConnection)
            }
            recentlyHasConnection = connectionState.isConnected
        }
    }

    /**
     * Routed through the action flow so the holder is cleared in the same order as the other
     * actions.
     */
    public fun resetActiveAudioTrack() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.ResetActiveAudioTrack)
    }

    /**
     * Leads to a paused player, a cancelled download and a popped stack entry.
     */
    public fun handleBackPressed() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.Back)
    }

    /**
     * Handled by handleRetryLastOperation, which re-emits the most recent retryable action.
     */
    public fun retryLastOperation() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.RetryLastOperation)
    }

    /**
     * Pushes a new stack entry on top of the current one, because replaceExisting stays false.
     */
    public fun openCategory(data: BrowserTrackData.Category) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.OpenCategory(data))
    }

    /**
     * Ignored unless the top state shows a loaded list.
     */
    public fun loadMoreTracks() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.LoadMoreTracks)
    }

    /**
     * Used after Back: it replaces the newly exposed top entry with a fresh in-progress entry and
     * reloads that category.
     */
    private fun reopenCategory(data: BrowserTrackData.Category) {
        typeActionFlow.tryEmit(
            AudioBrowserTypeAction.OpenCategory(
                data = data,
                replaceExisting = true
            )
        )
    }

    /**
     * Also emitted by loadInitialData when the config is LOCAL.
     */
    public fun askLibraryPermissions() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.AskLibraryPermissions)
    }

    /**
     * The library load starts before its empty Library state is pushed; the result later fills the
     * top state.
     */
    public fun openLibrary() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.OpenLibrary)
    }

    /**
     * The action stores the query in the top state at once and feeds the debounced channel that
     * performs the load.
     */
    public fun performSearch(query: String) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.PerformSearch(query))
    }

    /**
     * Tapping the track that is already selected stops it; any other track starts playing from
     * zero.
     */
    public fun togglePlayback(data: BrowserTrackData.Track) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.TogglePlayback(data.durationTrackData))
    }

    public fun resumeSelectedTrack() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.ResumeSelectedTrack)
    }

    public fun pauseSelectedTrack() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.PauseSelectedTrack)
    }

    /**
     * Bypasses the action flow and leaves the state untouched; the new position comes back through
     * the player's position listener.
     */
    public fun setSelectedTrackPosition(positionMs: Long) {
        audioPlayer.seekTo(positionMs)
    }

    /**
     * Pauses and resets the player and clears the selection and the playing flags.
     */
    public fun stopPlayback() {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.ResetSelectedTrack)
    }

    /**
     * The category title is taken from the shown Tracks category and is empty for any other
     * content or a root list with no category.
     */
    public fun downloadTrack(trackData: BrowserTrackData.Track) {
        typeActionFlow.tryEmit(
            AudioBrowserTypeAction.StartDownloadingTrack(
                track = trackData.durationTrackData,
                categoryTitle = (_currentStateData.value?.contentData as? Tracks)?.category?.title.orEmpty()
            )
        )
    }

    /**
     * Cancelling reuses FinishDownloadingTrack, which stops the job and clears every isDownloading
     * flag.
     */
    public fun cancelDownloadingTrack(trackData: BrowserTrackData.Track) {
        typeActionFlow.tryEmit(AudioBrowserTypeAction.FinishDownloadingTrack(trackData.durationTrackData))
    }

    /**
     * The only place where the player is released.
     */
    public fun onClose() {
        audioPlayer.release()
    }

    /**
     * Transform audio browser type action to audio browser state action
     * @return state action or null if action was processed or cancelled
     */
    private fun performAction(
        current: AudioBrowserState,
        action: AudioBrowserTypeAction
    ): AudioBrowserStateAction? =
        when (action) {
            // Reruns the config-dependent first load; the result arrives later as
            // SetLoadingStatus.
            AudioBrowserTypeAction.LoadInitialData -> {
                loadInitialData()
                null
            }
            // postValue is needed because this branch runs on the IO dispatcher set by flowOn.
            AudioBrowserTypeAction.AskLibraryPermissions -> {
                _askLibraryPermissions.postValue(Event(true))
                null
            }
            // Loads every local track with an empty filter, then pushes a Library state whose list
            // stays empty until the load's status arrives.
            AudioBrowserTypeAction.OpenLibrary -> {
                loadTracks(
                    filter = "",
                    category = null,
                    trackLoader = localTrackLoader
                )
                AudioBrowserStateAction.OpenLibrary
            }
            is AudioBrowserTypeAction.OpenCategory -> {
                // Starts loading either subcategories or tracks and returns the state action that
                // pushes or replaces the stack entry.
                handleOpenCategory(current, action)
            }
            // Reset after pause so the next prepareTrack starts from a clean player.
            AudioBrowserTypeAction.ResetSelectedTrack -> {
                audioPlayer.pause()
                audioPlayer.reset()
                AudioBrowserStateAction.SetSelectedTrack(null)
            }
            // A running download is cancelled so its callbacks cannot update the entry that is
            // about to be exposed.
            AudioBrowserTypeAction.Back -> {
                audioPlayer.pause()
                cancelTrackDownloadingInternal()
                AudioBrowserStateAction.Back
            }
            AudioBrowserTypeAction.LoadMoreTracks -> {
                // Returns either a LoadMoreTracks action or a SetLoadingStatus action that leaves
                // the status unchanged.
                handleLoadMore(current)
            }
            is AudioBrowserTypeAction.PerformSearch -> {
                // tryEmit suits this flow because it has replay 1, so the latest query is kept for
                // the debounced collector.
                searchQueryChannel.tryEmit(action.query)
                AudioBrowserStateAction.PerformSearch(action.query)
            }
            is AudioBrowserTypeAction.SetLoadingStatus -> {
                // Carries results from loads, downloads and the delayed progress job into the top
                // state.
                AudioBrowserStateAction.SetLoadingStatus(action.status)
            }
            is AudioBrowserTypeAction.TogglePlayback -> {
                // Decides between stopping and starting by comparing with the selected track.
                handleTogglePlayback(current, action)
            }
            // Only the player changes; the selection and the list flags stay as they are.
            AudioBrowserTypeAction.PauseSelectedTrack -> {
                audioPlayer.pause()
                null
            }
            AudioBrowserTypeAction.ResumeSelectedTrack -> {
                // Resumes from the last reported position, or from 0 if none was reported.
                audioPlayer.play(true, _selectedTrackCurrentPosition.value ?: 0)
                null
            }
            is AudioBrowserTypeAction.StartDownloadingTrack -> {
                // Starts the job before the list is marked, so the isDownloading flag is set right
                // after the download starts.
                downloadTrackInternal(action.track, action.categoryTitle)
                AudioBrowserStateAction.StartDownloadingTrack(action.track)
            }
            is AudioBrowserTypeAction.FinishDownloadingTrack -> {
                // Serves both user cancellation and the success callback; in the success case the
                // job has already finished, so cancel has no effect.
                cancelTrackDownloadingInternal()
                AudioBrowserStateAction.FinishDownloadingTrack(action.track)
            }
            AudioBrowserTypeAction.UpdateLibrary -> {
                // Reloads only if the library is still on top when the queued action is processed.
                handleUpdateLibrary(current)
            }
            AudioBrowserTypeAction.RetryLastOperation -> {
                // The state action marks the top state as a retry in progress.
                handleRetryLastOperation()
            }
            AudioBrowserTypeAction.ResetActiveAudioTrack -> {
                // Only the holder is cleared; the stack is not changed.
                audioTrackHolder.audioTrack = null
                null
            }
            AudioBrowserTypeAction.LostInternetConnection -> {
                // Always results in a connection error status on the top state.
                handleLostConnection(current)
            }
            AudioBrowserTypeAction.RestoreInternetConnection -> {
                // Library content is local, so a restored connection retries only for remote
                // content.
                if (current.contentData != Library) {
                    retryLastOperation()
                }
                null
            }
        }

    /**
     * The filter is the search query of the state being left, while the new entry starts with an
     * empty query. For example, searching "rain" in the root list and then opening a category
     * loads that category filtered by "rain".
     */
    private fun handleOpenCategory(
        current: AudioBrowserState,
        action: AudioBrowserTypeAction.OpenCategory
    ): AudioBrowserStateAction.OpenCategory {
        val trackCategory = action.data.trackCategory
        // Categories with subcategories load another category level; otherwise the category's
        // tracks are loaded.
        if (trackCategory.hasSubCategories) {
            loadCategories(
                category = trackCategory,
                filter = current.searchQuery,
                trackLoader = remoteTrackLoader
            )
        } else {
            loadTracks(
                filter = current.searchQuery,
                category = trackCategory,
                trackLoader = remoteTrackLoader
            )
        }
        // replaceExisting is passed through so getNewState knows whether to push or to replace.
        return AudioBrowserStateAction.OpenCategory(action.data, action.replaceExisting)
    }

    /**
     * The content check is repeated because the library may have been left between emitting
     * UpdateLibrary and processing it.
     */
    private fun handleUpdateLibrary(current: AudioBrowserState): AudioBrowserStateAction? {
        if (current.contentData is Library) {
            loadTracks(
                filter = current.searchQuery,
                category = null,
                trackLoader = localTrackLoader
            )
        }
        // The reload reports back through SetLoadingStatus, so no state action is needed here.
        return null
    }

    /**
     * Category and query come from the last posted state, while the list comes from the state
     * handed in by the scan.
     */
    private fun handleLoadMore(current: AudioBrowserState): AudioBrowserStateAction {
        val category =
            (currentStateData.value?.contentData as? Tracks)?.category
        val query = currentStateData.value?.searchQuery.orEmpty()
        // Another page is requested only while a list is shown. Otherwise the state stays as it is.
        val trackList = when (val loadingStatus = current.loadingStatus) {
            is LoadingStatus.Success -> loadingStatus.trackList
            is LoadingStatus.SuccessLoadMore -> loadingStatus.trackList
            else -> return AudioBrowserStateAction.SetLoadingStatus(loadingStatus)
        }
        // The list is wrapped as Success even if it came from SuccessLoadMore, because the
        // LoadMoreTracks state update reads only Success.
        val status = LoadingStatus.Success(trackList)

        // The offset equals the number of items shown. For example, 20 items give offset 20, and
        // loadTracksInternal appends the new page to those 20. Limit stays at its default of 0.
        loadTracks(
            filter = query,
            category = category,
            trackLoader = remoteTrackLoader,
            offset = status.trackList.size
        )
        return AudioBrowserStateAction.LoadMoreTracks(category, status)
    }

    /**
     * Compares the selected track with the action's track using equals.
     */
    private fun handleTogglePlayback(
        current: AudioBrowserState,
        action: AudioBrowserTypeAction.TogglePlayback
    ): AudioBrowserStateAction {
        // Same track: stop the player and clear the selection.
        return if (current.selectedTrack == action.track) {
            audioPlayer.pause()
            audioPlayer.reset()
            AudioBrowserStateAction.SetSelectedTrack(null)
        } else {
            // A different track replaces the current one and plays from position 0.
            audioPlayer.prepareTrack(action.track.uri)
            audioPlayer.play(true, 0)
            AudioBrowserStateAction.SetSelectedTrack(action.track)
        }
    }

    /**
     * Playback is stopped and the toast posted only when a track is selected; the error status is
     * set either way.
     */
    private fun handleLostConnection(current: AudioBrowserState): AudioBrowserStateAction? {
        if (current.selectedTrack != null) {
            audioPlayer.pause()
            audioPlayer.reset()
            _connectionToastEvent.postValue(Event(true))
        }
        return AudioBrowserStateAction.SetLoadingStatus(
            LoadingStatus.Error(
                TrackLoadingException.ConnectionError()
            )
        )
    }

    /**
     * Retries the most recent load or download and trims the history so the retried action is
     * recorded only once.
     */
    private fun handleRetryLastOperation(): AudioBrowserStateAction {
        val availableTypes = listOf(
            AudioBrowserTypeAction.LoadInitialData::class,
            AudioBrowserTypeAction.OpenCategory::class,
            AudioBrowserTypeAction.StartDownloadingTrack::class,
        )
        // Falls back to LoadInitialData when none of the three retryable action types is in the
        // history.
        val action = actionHistory.findLast { availableTypes.contains(it::class) }
            ?: AudioBrowserTypeAction.LoadInitialData
        // For example, with history [LoadInitialData, OpenCategory(A), SetLoadingStatus,
        // RetryLastOperation], the found action is OpenCategory(A) at index 1, and the loop
        // removes three entries, leaving [LoadInitialData]. When the fallback is absent,
        // lastIndexOf gives -1 and the loop empties the history.
        val startIndex = actionHistory.lastIndexOf(action)
        for (i in startIndex..actionHistory.lastIndex) {
            actionHistory.removeLastOrNull()
        }
        // The re-emitted action is added to the history again when the scan processes it.
        typeActionFlow.tryEmit(action)

        return AudioBrowserStateAction.RetryLastOperation(action)
    }

    /**
     * The main method for updating the state of the browser.
     * State is stored in a stack because each category of tracks corresponds to its own state.
     * The stack operation takes place in this method.
     */
    private fun getNewState(
        current: Stack<AudioBrowserState>,
        action: AudioBrowserStateAction
    ): Stack<AudioBrowserState> {
        // OpenLibrary and Back push and pop entries directly; the other actions go to overloads
        // that replace the top entry, with OpenCategory also able to push.
        when (action) {
            AudioBrowserStateAction.OpenLibrary -> {
                val state = AudioBrowserState(
                    loadingStatus = LoadingStatus.Success(emptyList()),
                    contentData = Library,
                    searchQuery = "",
                    selectedTrack = null,
                    downloadedTrack = null,
                    lastChosenItem = null
                )
                // In LOCAL config the initial Library entry is replaced; in the other configs the
                // library is stacked, so Back returns to remote browsing.
                if (audioBrowserConfig == AudioBrowserConfig.LOCAL) {
                    current.pop()
                }
                current.push(state)
            }
            is AudioBrowserStateAction.OpenCategory -> getNewState(action, current)
            AudioBrowserStateAction.Back -> {
                // Popping the only entry empties the stack; the last posted state then stays on
                // screen, and later actions are ignored by the scan.
                current.pop()
                if (current.isNotEmpty()) {
                    // Only a category entry is reloaded; root entries with a null category and the
                    // library keep their stored lists.
                    when (val contentData = current.peek().contentData) {
                        is Categories -> {
                            contentData.category?.let { category ->
                                reopenCategory(BrowserTrackData.Category(category))
                            }
                        }
                        is Library -> Unit // ignored
                        is Tracks -> {
                            contentData.category?.let { category ->
                                reopenCategory(BrowserTrackData.Category(category))
                            }
                        }
                    }
                }
            }
            is AudioBrowserStateAction.LoadMoreTracks -> getNewState(action, current)
            is AudioBrowserStateAction.PerformSearch -> getNewState(action, current)
            is AudioBrowserStateAction.SetLoadingStatus -> getNewState(action, current)
            is AudioBrowserStateAction.SetSelectedTrack -> getNewState(action, current)
            is AudioBrowserStateAction.StartDownloadingTrack -> getNewState(action, current)
            is AudioBrowserStateAction.FinishDownloadingTrack -> getNewState(action, current)
            is AudioBrowserStateAction.RetryLastOperation -> getNewState(action, current)
        }
        // The same instance is returned, so the scan accumulator keeps its identity.
        return current
    }

    /**
     * Sets selected track to list of tracks
     */
    private fun updateTrackList(
        tracks: List<BrowserTrackData>,
        updatedTrack: DurationTrackData?,
    ): List<BrowserTrackData> {
        // Only the track whose id matches is flagged as playing; passing null clears every flag,
        // and category items pass through unchanged.
        return tracks.map { data ->
            when (data) {
                is BrowserTrackData.Track -> {
                    data.copy(
                        isPlaying = data.durationTrackData.id == updatedTrack?.id,
                    )
                }
                is BrowserTrackData.Category -> data
            }
        }
    }

    /**
     * Applies [updateListCallback] to the track list of the top state
     */
    private fun updateStateWithList(
        current: Stack<AudioBrowserState>,
        updateListCallback: (List<BrowserTrackData>) -> List<BrowserTrackData>
    ) {
        // Only Success and SuccessLoadMore lists are transformed; other statuses are kept, but the
        // top entry is still replaced by a copy.
        val state = current.peek()
        val loadingState = when (val loadingStatus = state.loadingStatus) {
            is LoadingStatus.Success -> {
                LoadingStatus.Success(updateListCallback(loadingStatus.trackList))
            }
            is LoadingStatus.SuccessLoadMore -> {
                LoadingStatus.SuccessLoadMore(updateListCallback(loadingStatus.trackList))
            }
            else -> loadingStatus
        }
        val updatedState = state.copy(loadingStatus = loadingState)
        current.pop()
        current.push(updatedState)
    }

    private fun getInitialState(): Stack<AudioBrowserState> {
        // Must match the branch choice in loadInitialData, so the initial content type agrees with
        // the first load.
        val contentData = when (audioBrowserConfig) {
            AudioBrowserConfig.REMOTE_LOCAL,
            AudioBrowserConfig.REMOTE -> {
                if (remoteTrackLoader.hasCategories) {
                    Categories(null)
                } else {
                    Tracks(null)
                }
            }
            AudioBrowserConfig.LOCAL -> {
                Library
            }
        }
        // The first state is in progress without the retry flag, so a progress UI can appear
        // before the first result.
        return Stack<AudioBrowserState>().apply {
            add(
                AudioBrowserState(
                    loadingStatus = LoadingStatus.InProgress(false),
                    contentData = contentData,
                    searchQuery = "",
                    selectedTrack = null,
                    downloadedTrack = null,
                    lastChosenItem = null
                )
            )
        }
    }

    /**
     * LOCAL config does not load here; it asks for library permissions through the action flow
     * instead.
     */
    private fun loadInitialData() {
        when (audioBrowserConfig) {
            AudioBrowserConfig.REMOTE_LOCAL,
            AudioBrowserConfig.REMOTE -> {
                if (remoteTrackLoader.hasCategories) {
                    loadCategories(
                        category = null,
                        filter = "",
                        trackLoader = remoteTrackLoader
                    )
                } else {
                    loadTracks(
                        filter = "",
                        category = null,
                        trackLoader = remoteTrackLoader
                    )
                }
            }
            AudioBrowserConfig.LOCAL -> {
                // Emitted rather than handled directly, so it is recorded in the history and its
                // postValue runs in performAction.
                typeActionFlow.tryEmit(AudioBrowserTypeAction.AskLibraryPermissions)
            }
        }
    }

    /**
     * Track loads and category loads go through the same cancel, progress and report sequence.
     */
    internal fun loadTracks(
        filter: String?,
        category: TrackCategory? = null,
        trackLoader: TrackLoader,
        offset: Int = 0,
        limit: Int = 0,
    ) {
        // Any running download is cancelled before each load.
        cancelTrackDownloadingInternal()
        // A cancelled load emits nothing, because loadTracksInternal rethrows
        // CancellationException.
        loadTracksJob?.cancel()
        loadTracksJob = viewModelScope.launch {
            // The progress job is a child of the load job, so cancelling the load also cancels it.
            val showProgressJob = showDelayedProgress(this)

            val status = loadTracksInternal(
                category = category,
                filter = filter,
                trackLoader = trackLoader,
                offset = offset,
                limit = limit
            )
            // A result that arrives within SHOW_PROGRESS_DELAY_MS cancels the progress emission,
            // so fast loads never show InProgress.
            showProgressJob.cancel()
            // A connection error goes through LostInternetConnection so playback is stopped too;
            // every other result becomes the top state's status.
            typeActionFlow.tryEmit(
                if (status is LoadingStatus.Error && status.error is TrackLoadingException.ConnectionError) {
                    AudioBrowserTypeAction.LostInternetConnection
                } else {
                    AudioBrowserTypeAction.SetLoadingStatus(status)
                }
            )
        }
    }

    /**
     * Loads categories of tracks.
     */
    internal fun loadCategories(
        category: TrackCategory?,
        filter: String?,
        trackLoader: TrackLoader,
    ) {
        // Shares loadTracksJob with loadTracks, so opening a category level cancels a pending
        // track load and vice versa.
        cancelTrackDownloadingInternal()
        loadTracksJob?.cancel()
        loadTracksJob = viewModelScope.launch {
            val showProgressJob = showDelayedProgress(this)

            val status = loadCategoryInternal(
                category = category,
                filter = filter,
                trackLoader = trackLoader
            )
            showProgressJob.cancel()
            typeActionFlow.tryEmit(
                if (status is LoadingStatus.Error && status.error is TrackLoadingException.ConnectionError) {
                    AudioBrowserTypeAction.LostInternetConnection
                } else {
                    AudioBrowserTypeAction.SetLoadingStatus(status)
                }
            )
        }
    }

    /**
     * Emits loading status to state flow after some delay
     */
    internal fun showDelayedProgress(coroutineScope: CoroutineScope): Job =
        coroutineScope.launch {
            // Only the wait runs on IO; the emission afterwards runs back in the caller's
            // coroutine context.
            withContext(Dispatchers.IO) {
                delay(SHOW_PROGRESS_DELAY_MS)
            }
            // Keeps the retry flag if the state is already in progress. For example, after
            // RetryLastOperation set InProgress(true), the delayed progress emits InProgress(true)
            // again.
            val isRetry = (_currentStateData.value?.loadingStatus as? InProgress)?.isRetry == true
            typeActionFlow.tryEmit(AudioBrowserTypeAction.SetLoadingStatus(InProgress(isRetry)))
        }

    /**
     * Loads list of tracks of specified parameters.
     * @param offset - offset position to load tracks
     * @param limit - maximum count items to load
     */
    internal suspend fun loadTracksInternal(
        category: TrackCategory?,
        filter: String?,
        trackLoader: TrackLoader,
        offset: Int,
        limit: Int
    ): LoadingStatus = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher and always returns a status; apart from cancellation, no
        // failure escapes.
        try {
            // For a next page the shown list is read so new items can be appended and duplicates
            // dropped; the first page starts empty.
            val currentTracks = if (offset > 0) {
                when (val loadingStatus = _currentStateData.value?.loadingStatus) {
                    is Success -> loadingStatus.trackList
                    is LoadingStatus.SuccessLoadMore -> loadingStatus.trackList
                    else -> emptyList()
                }
            } else {
                emptyList()
            }
            // A Failure result is rethrown so it reaches the same catch as any other error.
            val loaded = trackLoader.loadTracks(category = category, filter = filter.orEmpty(), offset = offset, limit = limit)
            val tracks = when (loaded) {
                is Result.Data -> loaded.data
                is Result.Failure -> throw loaded.exception
            }
                .filterNot { track -> currentTracks.any { it is BrowserTrackData.Track && it.durationTrackData == track } }
                .map {
                    // New items start neither playing nor downloading; the SetLoadingStatus update
                    // then flags the selected track.
                    BrowserTrackData.Track(it, isPlaying = false, isDownloading = false)
                }
            // The check runs after duplicates are removed, so a next page that only repeats shown
            // tracks yields TracksNotFound, and that status replaces the top state's list.
            if (tracks.isEmpty()) {
                LoadingStatus.Error(TrackLoadingException.TracksNotFound())
            } else {
                if (offset > 0) {
                    // For example, 20 shown items plus 10 new ones give Success with 30 items.
                    Success(currentTracks + tracks)
                } else {
                    Success(tracks)
                }
            }
        } catch (e: Exception) {
            // Rethrowing lets the cancelled job end without emitting a status.
            if (e is CancellationException) {
                throw e
            }
            // Only unexpected exceptions are logged; TrackLoadingException is kept as it is, and
            // anything else becomes Unknown.
            if (e !is TrackLoadingException) {
                SdkLogger.error(TAG, "loadTracksInternal", e)
            }
            LoadingStatus.Error(
                e as? TrackLoadingException
                    ?: TrackLoadingException.Unknown()
            )
        }
    }

    /**
     * Loads tracks categories of specified parameters.
     */
    private suspend fun loadCategoryInternal(
        category: TrackCategory?,
        filter: String?,
        trackLoader: TrackLoader,
    ): LoadingStatus = withContext(Dispatchers.IO) {
        // Same error handling as loadTracksInternal, without paging or duplicate removal.
        try {
            val loaded = trackLoader.loadCategories(category = category, filter = filter.orEmpty())
            val categories = when (loaded) {
                is Result.Data -> loaded.data
                is Result.Failure -> throw loaded.exception
            }
                .map {
                    BrowserTrackData.Category(it)
                }
            // An empty category list is reported as CategoriesNotFound instead of an empty
            // Success.
            if (categories.isEmpty()) {
                LoadingStatus.Error(TrackLoadingException.CategoriesNotFound())
            } else {
                Success(categories)
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            if (e !is TrackLoadingException) {
                SdkLogger.error(TAG, "loadCategoryInternal", e)
            }
            LoadingStatus.Error(
                e as? TrackLoadingException
                    ?: TrackLoadingException.Unknown()
            )
        }
    }

    /**
     * Only one download runs at a time; its callbacks report back only through the action flow.
     */
    private fun downloadTrackInternal(
        trackData: DurationTrackData,
        categoryName: String
    ) {
        SdkLogger.debug(TAG, "Download track = ${trackData.uri}")
        // Cancelling first means a quick second request replaces the earlier download.
        cancelTrackDownloadingInternal()
        downloadTrackJob = viewModelScope.launch {
            // Calls the SdkDownloadManager extension of the same name, not this method.
            sdkDownloadManager.downloadTrackInternal(
                trackData = trackData,
                categoryName = categoryName,
                success = { track ->
                    typeActionFlow.tryEmit(AudioBrowserTypeAction.FinishDownloadingTrack(track))
                },
                fail = {
                    typeActionFlow.tryEmit(
                        if (it is TrackLoadingException.ConnectionError) {
                            // Connection failures take the same path as a lost connection, so
                            // playback is stopped and the connection error status is set.
                            AudioBrowserTypeAction.LostInternetConnection
                        } else {
                            AudioBrowserTypeAction.SetLoadingStatus(LoadingStatus.Error(it))
                        }
                    )
                }
            )
        }
    }

    /**
     * Clearing the reference makes repeated calls harmless.
     */
    private fun cancelTrackDownloadingInternal() {
        downloadTrackJob?.cancel()
        downloadTrackJob = null
    }

    /**
     * Applies OpenCategory, either pushing a new entry or replacing the top one when the action
     * came from reopenCategory.
     */
    private fun getNewState(
        action: AudioBrowserStateAction.OpenCategory,
        current: Stack<AudioBrowserState>
    ) {
        val trackCategory = action.data.trackCategory
        // Mirrors the choice in handleOpenCategory, so the content type matches the loader that
        // was started.
        val contentData = if (trackCategory.hasSubCategories) {
            Categories(trackCategory)
        } else {
            Tracks(trackCategory)
        }
        // Read before the stack changes, so a retried open keeps the retry flag set by
        // RetryLastOperation.
        val isRetry = (current.peek().loadingStatus as? InProgress)?.isRetry == true
        // Replacing pops the top entry and keeps its lastChosenItem; pushing instead records the
        // opened category as lastChosenItem on the entry below, and the new entry starts with
        // null.
        val lastChosenItem = if (action.replaceExisting && current.isNotEmpty()) {
            val lastState = current.pop()
            lastState.lastChosenItem
        } else {
            // peek requires a non-empty stack, which the scan guarantees before performAction
            // runs.
            val previous = current.peek()
            current.pop()
            current.push(
                previous.copy(
                    lastChosenItem = BrowserTrackData.Category(action.data.trackCategory)
                )
            )
            null
        }
        // Each newly opened level starts in progress with an empty query and no selection or
        // download.
        current.push(
            AudioBrowserState(
                loadingStatus = InProgress(isRetry),
                contentData = contentData,
                searchQuery = "",
                selectedTrack = null,
                downloadedTrack = null,
                lastChosenItem = lastChosenItem
            )
        )
    }

    private fun getNewState(
        action: AudioBrowserStateAction.LoadMoreTracks,
        current: Stack<AudioBrowserState>
    ) {
        // Replaces the top entry with a SuccessLoadMore status for the list that is already shown.
        val state = current.peek()
        // A status that is not Success gives an empty list. The new top state keeps the selection,
        // the download and the search query.
        val trackList = (action.status as? Success)?.trackList ?: listOf()
        // lastChosenItem becomes the last shown item. For example, with 30 items it is item 30,
        // the point where the next page will be appended.
        val lastState = AudioBrowserState(
            loadingStatus = LoadingStatus.SuccessLoadMore(trackList),
            contentData = Tracks(action.category),
            searchQuery = state.searchQuery,
            lastChosenItem = trackList.lastOrNull(),
            selectedTrack = state.selectedTrack,
            downloadedTrack = state.downloadedTrack,
        )
        current.pop()
        current.push(lastState)
    }

    /**
     * Only the query changes; the debounced search collector starts the load itself.
     */
    private fun getNewState(
        action: AudioBrowserStateAction.PerformSearch,
        current: Stack<AudioBrowserState>
    ) {
        // The top entry is replaced by a copy, so the entries below keep their own queries.
        val state = current.peek()
        val updatedState = state.copy(searchQuery = action.query)
        current.pop()
        current.push(updatedState)
    }

    /**
     * Only Success lists are flagged; SuccessLoadMore, Error and InProgress are stored as they
     * are.
     */
    private fun getNewState(
        action: AudioBrowserStateAction.SetLoadingStatus,
        current: Stack<AudioBrowserState>
    ) {
        val state = current.peek()
        val loadingState = when (val loadingStatus = action.status) {
            is LoadingStatus.Success -> {
                LoadingStatus.Success(
                    trackList = loadingStatus.trackList.map {
                        if (it is BrowserTrackData.Track) {
                            it.copy(
                                isPlaying = it.durationTrackData.id == state.selectedTrack?.id
                            )
                        } else {
                            it
                        }
                    }
                )
            }
            else -> loadingStatus
        }
        val updatedState = state.copy(loadingStatus = loadingState)
        current.pop()
        current.push(updatedState)
    }

    /**
     * Updates both the playing flags and the selection for the top entry only.
     */
    private fun getNewState(
        action: AudioBrowserStateAction.SetSelectedTrack,
        current: Stack<AudioBrowserState>
    ) {
        val state = current.peek()
        var loadingState = state.loadingStatus
        val track = action.track
        when (loadingState) {
            is LoadingStatus.Success -> {
                loadingState = LoadingStatus.Success(
                    trackList = updateTrackList(loadingState.trackList, track)
                )
            }
            is LoadingStatus.SuccessLoadMore -> {
                loadingState = LoadingStatus.SuccessLoadMore(
                    trackList = updateTrackList(loadingState.trackList, track)
                )
            }
            else -> {
                // no op
            }
        }
        // Selecting track T stores an item for T with both flags set to true as lastChosenItem.
        // Clearing after T keeps that item, and clearing when nothing was selected sets it to
        // null.
        val updatedState = state.copy(
            loadingStatus = loadingState,
            selectedTrack = track,
            lastChosenItem = track?.let { BrowserTrackData.Track(it, isPlaying = true, isDownloading = true) }
                ?: if (state.selectedTrack != null) {
                    state.lastChosenItem
                } else {
                    null
                },
        )
        current.pop()
        current.push(updatedState)
    }

    private fun getNewState(
        action: AudioBrowserStateAction.StartDownloadingTrack,
        current: Stack<AudioBrowserState>
    ) {
        // filterIsInstance drops category items. For example, [Category, Track a, Track b] with b
        // downloading becomes [a(false), b(true)].
        updateStateWithList(current) { initialList ->
            initialList.filterIsInstance<BrowserTrackData.Track>().map {
                it.copy(
                    isDownloading = it.durationTrackData.id == action.track.id
                )
            }
        }
    }

    /**
     * downloadedTrack is kept only for tracks whose source is LOCAL; any other source sets it to
     * null.
     */
    private fun getNewState(
        action: AudioBrowserStateAction.FinishDownloadingTrack,
        current: Stack<AudioBrowserState>
    ) {
        val state = current.peek()
        current.pop()
        current.push(
            state.copy(
                downloadedTrack = action.track.takeIf { it.source == TrackSource.LOCAL }
            )
        )
        // Every isDownloading flag is cleared whichever track finished, and category items are
        // dropped as in StartDownloadingTrack.
        updateStateWithList(current) { initialList ->
            initialList.filterIsInstance<BrowserTrackData.Track>().map {
                it.copy(
                    isDownloading = false
                )
            }
        }
    }

    /**
     * Marks the top entry as a retry in progress, so later progress and OpenCategory updates keep
     * isRetry true.
     */
    private fun getNewState(
        action: AudioBrowserStateAction.RetryLastOperation,
        current: Stack<AudioBrowserState>
    ) {
        if (current.isNotEmpty()) {
            val state = current.peek().copy(loadingStatus = LoadingStatus.InProgress(true))
            current.pop()
            current.push(state)
        }
    }

    public companion object {
        /**
         * Loads that finish sooner than this never emit an InProgress status.
         */
        private const val SHOW_PROGRESS_DELAY_MS = 300L
        /**
         * Quiet period before a search query triggers a load.
         */
        private const val SEARCH_QUERY_DELAY_MS = 200L
        private const val TAG = "AudioBrowserV1"
    }
}
