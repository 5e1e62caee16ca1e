/*
 * Drives an audio browser screen. It loads main-page trending tracks, playlists and artists, paged
 * track lists, categories, tags and search results from AudioBrowserManager on the IO dispatcher,
 * then publishes them through LiveData from viewModelScope on the main thread. Playback goes
 * through AudioPlayer and the isPlaying flags on two parallel lists: the shared tracksDataInternal
 * list and the main-page list. Each playback change rewrites both lists together. Content loads,
 * playback and download attempts are recorded in actionsHistory, so proceedTryAgain can repeat the
 * last one after the connection returns. Search temporarily takes over the shared track list and
 * paging state, which openSearch buffers and onSearchClose restores, while onStop and onStart save
 * and resume the player position.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.content.res.Resources
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.audiobrowser.data.AudioBrowserManager
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.AudioBrowserMusicProvider
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.audiobrowser.domain.MainContent
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.audiobrowser.domain.asCategories
import com.fenriro.sdk.audiobrowser.domain.asTracks
import com.fenriro.sdk.audiobrowser.domain.resetDownloading
import com.fenriro.sdk.audiobrowser.domain.resetPlaying
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.TracksAdapter
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isLTR
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes the shared dependencies to BaseAudioBrowserViewModel. In this class durationFormatter and
 * trackDataValidator are only exposed as public properties, and musicTrackProvider is read only by
 * isAllowed.
 */
internal class AudioBrowserV2ViewModel(
    audioBrowserManager: AudioBrowserManager,
    audioPlayer: AudioPlayer,
    musicDataExtractor: MusicDataExtractor,
    connectionManager: ConnectionManager,
    val durationFormatter: DurationFormatter,
    val trackDataValidator: TrackDataValidator,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>
) : BaseAudioBrowserViewModel(
    audioBrowserManager = audioBrowserManager,
    connectionManager = connectionManager,
    audioPlayer = audioPlayer,
    musicDataExtractor = musicDataExtractor
) {

    /**
     * Main-page trending tracks with their playing and downloading flags, kept apart from
     * tracksDataInternal, so every flag change has to be applied to both lists.
     */
    private val _mainPageTracksData = MutableLiveData<List<AudioContent.TrackState>>()

    /**
     * Snapshot of the browse list and its next-page parameters, taken by openSearch and put back
     * by onSearchClose, so closing search returns to the list and paging position from before it.
     */
    private var bufferTrackList = emptyList<AudioContent.TrackState>()
    private var bufferPageParams: Content.PaginationParams? = null

    /**
     * Main-page artist and playlist rows, refreshed together by handleMainContent.
     */
    private val _mainPageArtistsData = MutableLiveData<List<AudioContent.Category>>()
    private val _mainPagePlaylistsData = MutableLiveData<List<AudioContent.Category>>()
    /**
     * Shared by the full playlist list, the artist list and the tag list; each of those loads
     * replaces whatever the others put here.
     */
    private val _playlistsData = MutableLiveData<List<AudioContent.Category>>()

    /**
     * Holds only the most recently launched load. Each load method overwrites it without
     * cancelling the earlier job, so cancelTrackProcessing can cancel only the latest one.
     */
    private var loadTracksJob: Job? = null
    /**
     * Query repeated by proceedTryAgain when the last action was OpenSearch; it is stored even
     * when empty.
     */
    private var lastSearchQuery: String = ""

    /**
     * Filled by onStop only while a track is selected and consumed by onStart; stopPlayback clears
     * the flag, so a deliberate stop is not resumed.
     */
    private var playerPositionBeforeOnStop: Long = 0
    private var wasPlayingBeforeOnStop = false

    internal val trackAdapterCallback = object : TracksAdapter.TrackCallback {
        override fun onTogglePlayback(data: AudioContent.TrackState) {
            // A tap while a track is processing cancels that work first, which clears
            // isProcessingTrack, so the guard in togglePlayback lets this toggle through instead
            // of ignoring it.
            if (isProcessingTrack) {
                onTrackCanceled(data)
            }
            togglePlayback(data)
        }

        override fun onTrackSelected(data: AudioContent.TrackState) {
            handleTrackSelected(data)
        }

        override fun onTrackCanceled(data: AudioContent.TrackState) {
            SdkLogger.debugInternal(TAG, "onTrackCanceled")
            // Cancels the latest load job and any download, then clears the playing flags on both
            // lists.
            cancelTrackProcessing()
            resetPlayingState()
        }

        override fun onBookmarkTap(data: AudioContent.TrackState) {

        }
    }

    /**
     * Never null: it falls back to an empty list before the first main-page load, so diffing and
     * mapping code can use it directly.
     */
    private val mainPageTracksValue
        get() = _mainPageTracksData.value ?: listOf()

    /**
     * Grants access when the license and the manager both allow it, or when the provider is a
     * local AudioBrowserMusicProvider whatever the license says. Example: license false, manager
     * true and a local provider give true. Any other provider type counts as not local.
     */
    fun isAllowed(): Boolean {
        val v2Allowed = FenriroLicenseManager.license.supportsAudioBrowserV2()
        val baseAllowed = audioBrowserManager.isAllowed()
        val externalProviderLocal = (musicTrackProvider as? AudioBrowserMusicProvider)?.isLocal ?: false
        SdkLogger.debug(TAG, "Check Audio Browser V2 permissions: v2 allowed = $v2Allowed, manager allowed = $baseAllowed")
        return (v2Allowed && baseAllowed) || externalProviderLocal
    }

    /**
     * Stops the player and clears the playing flags on both track lists.
     */
    fun prepareTrackCut() {
        SdkLogger.debugInternal(TAG, "prepareTrackCut")
        stopPlayback()
        tracksDataInternal.value = tracksDataInternal.value?.let { it.resetPlaying() }
        notifyMainPageTracksChanged(mainPageTracksValue.resetPlaying())
    }

    /**
     * Each read of this getter builds a new distinctUntilChanged LiveData, so an observer should
     * keep the instance it got rather than read the property again.
     */
    val mainPageTracksData: LiveData<List<AudioContent.TrackState>> get() = _mainPageTracksData.distinctUntilChanged()

    val mainPageArtistsData: LiveData<List<AudioContent.Category>> get() = _mainPageArtistsData

    val mainPagePlaylistsData: LiveData<List<AudioContent.Category>> get() = _mainPagePlaylistsData

    val playlistsData: LiveData<List<AudioContent.Category>> get() = _playlistsData

    fun buildMainContentOptions(): AudioBrowserManager.ContentOptions {
        return audioBrowserManager.provideMainContentOptions()
    }

    fun requirePermissions(): Boolean {
        return audioBrowserManager.requireCheckPermissions()
    }

    fun onCreate(resources: Resources) {
        SdkLogger.debugInternal(TAG, "onCreate")
        reportEvent(CoreAnalyticsEvent.ScreenOpen(
            audioBrowserManager.provideAnalyticsScreenOpenName(),
            resources.isLTR
        ))
    }

    /**
     * Returns silently when isAllowed is false; otherwise it records OpenMain so a retry can
     * reload the main page.
     */
    fun loadMain() {
        if (!isAllowed()) {
            SdkLogger.warning(TAG, "Cannot load main content: forbidden!")
            return
        }

        SdkLogger.debug(TAG, "Load main")
        actionsHistory.add(AudioContentAction.OpenMain)
        viewModelScope.launch {
            // First is used while no main-page tracks exist yet, InProgress when tracks are shown
            // but the manager depends on remote content, and Idle otherwise.
            val status = when {
                mainPageTracksValue.isEmpty() -> AudioContentLoadingStatus.First
                audioBrowserManager.dependsOnRemoteContent -> AudioContentLoadingStatus.InProgress
                else -> AudioContentLoadingStatus.Idle
            }
            notifyContentLoadingStatus(status)

            // The load runs on IO and await resumes here on the main thread, so handleMainContent
            // can set LiveData values directly.
            handleMainContent(loadMainContentAsync().await())
        }
    }

    fun provideDefaultTrackImageResource(): Int {
        return audioBrowserManager.provideDefaultTrackImageRes()
    }

    /**
     * A null category loads trending tracks; otherwise it loads that category's tracks, filtered
     * by tag. The page number comes from the manager, and loadFirstPage decides whether the page
     * replaces or extends the list. With 8 tracks shown and a page of 8, false gives 16 items and
     * true gives 8.
     */
    fun loadTracks(loadFirstPage: Boolean = false, category: AudioContentCategory?, tag: String?) {
        SdkLogger.debug(TAG, "Load tracks: category = $category, tag = $tag, first = $loadFirstPage")
        val pageNumber = audioBrowserManager.getPageNumber(loadFirstPage)
        // First shows the initial loading state when the list is null or empty; InProgress keeps
        // the current items visible.
        notifyContentLoadingStatus(if (tracksDataInternal.value?.isNotEmpty() == true) AudioContentLoadingStatus.InProgress else AudioContentLoadingStatus.First)
        if (category != null) {
            loadTracksJob = viewModelScope.launch {
                val result = loadTracksByCategoryAsync(category, tag, pageNumber).await()
                if (result is AudioContentResult.Success) {
                    val combined = arrayListOf<AudioContent.TrackState>()
                    // The existing items are read after the await, so changes made while the
                    // request ran are kept in the combined list.
                    if (!loadFirstPage) {
                        tracksDataInternal.value?.let { combined.addAll(it) }
                    }
                    combined.addAll(result.items.asTracks())
                    tracksDataInternal.value = combined
                    notifyContentLoadingStatus(AudioContentLoadingStatus.Idle, true)
                } else {
                    // A result that is neither Success nor Error reaches handleLoadingError as
                    // null and is only logged.
                    handleLoadingError(result as? AudioContentResult.Error)
                }
            }
        } else {
            loadTracksJob = viewModelScope.launch {
                val result = loadTrendingTracksAsync(pageNumber).await()
                if (result is AudioContentResult.Success) {
                    val combined = arrayListOf<AudioContent.TrackState>()
                    if (!loadFirstPage) {
                        tracksDataInternal.value?.let { combined.addAll(it) }
                    }
                    combined.addAll(result.items.asTracks())
                    tracksDataInternal.value = combined
                    notifyContentLoadingStatus(AudioContentLoadingStatus.Idle, true)
                } else {
                    handleLoadingError(result as? AudioContentResult.Error)
                }
            }
        }
    }

    /**
     * Only PLAYLIST and ARTIST load anything; other types leave playlistsData unchanged.
     */
    fun loadCategoriesByType(type: Type) {
        when (type) {
            Type.PLAYLIST -> loadAllPlaylists()
            Type.ARTIST -> loadAllArtists()
            else -> {
                // do nothing here
            }
        }
    }

    /**
     * Passes 500 as the playlist count in a single request; this path does no paging.
     */
    private fun loadAllPlaylists() {
        loadTracksJob = viewModelScope.launch {
            val result = loadPlaylistsAsync(500).await()
            if (result is AudioContentResult.Success) {
                _playlistsData.value = result.items.asCategories()
            } else {
                handleLoadingError(result as? AudioContentResult.Error)
            }
        }
    }

    private fun loadAllArtists() {
        loadTracksJob = viewModelScope.launch {
            val result = loadArtistsAsync().await()
            if (result is AudioContentResult.Success) {
                _playlistsData.value = result.items.asCategories()
            } else {
                handleLoadingError(result as? AudioContentResult.Error)
            }
        }
    }

    /**
     * category is a category internalId, which is what proceedTryAgain passes.
     */
    fun loadTags(category: String) {
        loadTracksJob = viewModelScope.launch {
            val result = loadTagsInternal(category)
            if (result is AudioContentResult.Success) {
                _playlistsData.value = result.items.asCategories()
            } else {
                handleLoadingError(result as? AudioContentResult.Error)
            }
        }
    }

    fun openAllTrendingTracks() = handleAction(AudioContentAction.OpenAllPopular)

    fun openPlaylist(category: AudioContentCategory) = handleAction(AudioContentAction.OpenTracks(category))

    fun openCategory(category: AudioContentCategory) = handleAction(AudioContentAction.OpenCategory(category))

    /**
     * The argument order flips here: the action takes the category first and the tag second.
     */
    fun openTracksByTag(soundstripeTag: AudioContentCategory, category: AudioContentCategory) {
        handleAction(AudioContentAction.OpenTracksByCategory(category, soundstripeTag))
    }

    /**
     * data carries the state from before the tap, so a playing track is stopped and any other
     * track starts from position 0. Broken or unsupported files never reach the player, and a tap
     * while a track is processing is ignored.
     */
    fun togglePlayback(data: AudioContent.TrackState) {
        SdkLogger.debugInternal(TAG, "togglePlayback isProcessingTrack = $isProcessingTrack")
        val brokenState = data.source.validationResult
        if (brokenState == TrackDataValidationResult.BROKEN_FILE || brokenState == TrackDataValidationResult.UNSUPPORTED_FORMAT) {
            handleAction(AudioContentAction.BrokenOrUnsupported(brokenState))
        } else {
            if (!isProcessingTrack) {
                // Cancels any running download and makes the tapped track the selected one before
                // playback changes, so onStop and retries refer to it.
                cancelTrackDownloading()
                setSelectedTrack(data)
                if (data.isPlaying) {
                    updatePlaybackContent(data)
                    resetPlayback()
                } else {
                    if (isConnected) {
                        updatePlaybackContent(data)
                        audioPlayer.prepareTrack(data.source.uri)
                        audioPlayer.play(true, 0L)
                    }
                    else {
                        // Offline: pauses the player and records PlayTrack, so proceedTryAgain can
                        // toggle the selected track again after reconnecting.
                        audioPlayer.pause()
                        actionsHistory.add(AudioContentAction.PlayTrack)
                        notifyInternetConnectionState(true)
                    }
                }
            }
        }
    }

    /**
     * Acts only on a row whose state has isPlaying set: it marks that track as the only playing
     * one in both lists and hands it to processTrack. Taps are ignored while a track is already
     * processing, and offline it records DownloadTrack for a retry.
     */
    private fun handleTrackSelected(data: AudioContent.TrackState) {
        if (isConnected) {
            if (!isProcessingTrack) {
                if (data.isPlaying) {
                    tracksDataInternal.value = tracksDataInternal.value?.map { s ->
                        s.copy(isPlaying = s.source.id == data.source.id)
                    }
                    notifyMainPageTracksChanged(mainPageTracksValue.map { s ->
                        s.copy(isPlaying = s.source.id == data.source.id)
                    })
                    processTrack(data)
                }
            }
        } else {
            audioPlayer.pause()
            actionsHistory.add(AudioContentAction.DownloadTrack)
            notifyInternetConnectionState(true)
        }
    }

    /**
     * Full stop: pauses and resets the player, clears the playing flags, drops the manager's
     * selected track and cancels any resume planned for onStart.
     */
    fun stopPlayback() {
        SdkLogger.debugInternal(TAG, "stopPlayback")
        audioPlayer.pause()
        audioPlayer.reset()
        resetPlayingState()
        audioBrowserManager.resetSelectedTrack()
        wasPlayingBeforeOnStop = false
    }

    /**
     * Derives the saved position by treating the progress as a percentage of the duration: a
     * 200000 ms track at progress 25 resumes at 50000 ms. Without a selected track, the earlier
     * saved values are kept.
     */
    fun onStop() {
        audioBrowserManager.selectedTrack?.let { trackState ->
            wasPlayingBeforeOnStop = audioPlayer.isPlaying()
            playerPositionBeforeOnStop = (trackState.source.durationMs * getTrackPlaybackProgress() / 100).toLong()
        }
        audioPlayer.pause()
    }

    /**
     * Resumes only if the player was playing at the last onStop; otherwise the paused player stays
     * paused.
     */
    fun onStart() {
        if (wasPlayingBeforeOnStop) {
            audioPlayer.play(true, playerPositionBeforeOnStop)
        }
    }

    /**
     * Clears the download flags in both lists only when the manager depends on remote content;
     * cancelApplyingTrack runs in every case.
     */
    fun cancelTrackDownloading() {
        SdkLogger.debugInternal(TAG, "cancelTrackDownloading")
        if (audioBrowserManager.dependsOnRemoteContent) {
            tracksDataInternal.value?.let { tracksDataInternal.value = it.resetDownloading() }
            notifyMainPageTracksChanged(mainPageTracksValue.resetDownloading())
        }
        cancelApplyingTrack()
    }

    // Search logic

    fun openSearch() {
        // Takes the buffer only when a track list exists. Otherwise onSearchClose restores
        // whatever was buffered before, which starts as an empty list and null paging.
        tracksDataInternal.value?.let { trackStateList ->
            bufferPageParams = audioBrowserManager.getNextPage()
            bufferTrackList = trackStateList
        }
        notifyContentLoadingStatus(AudioContentLoadingStatus.Idle)
        // Cancels the latest load so a browse result that arrives late cannot land in the search
        // list.
        cancelTrackProcessing()
        handleAction(AudioContentAction.OpenSearch)
    }

    fun onSearchClose() {
        // Restoring the paging parameters lets load-more continue the browse list from where it
        // stopped.
        audioBrowserManager.setNextParams(bufferPageParams)
        tracksDataInternal.value = bufferTrackList
    }

    fun openAllPlaylists() = handleAction(AudioContentAction.OpenAllPlaylists)

    fun openAllArtists() = handleAction(AudioContentAction.OpenAllArtists)

    /**
     * Shows the initial loading state while a non-blank query is pending and clears it for a blank
     * one.
     */
    fun setSearchProgress(query: String) {
        notifyContentLoadingStatus(if (query.isNotBlank()) AudioContentLoadingStatus.First else AudioContentLoadingStatus.Idle, true)
    }

    /**
     * An empty query clears the list without a request, but a blank non-empty query is still sent.
     * Page 1 resets paging and empties the list in prepareForTracksRequest, so the append below
     * starts from zero; later pages add to the current results.
     */
    fun searchTracks(query: String, loadFirstPage: Boolean = false) {
        lastSearchQuery = query
        if (query.isNotEmpty()) {
            loadTracksJob = viewModelScope.launch {
                val page = audioBrowserManager.getPageNumber(loadFirstPage)
                prepareForTracksRequest(page)

                val result = searchTracksInternal(query, page)

                // Status returns to Idle before the result is checked, so both the success path
                // and the error path start from Idle.
                notifyContentLoadingStatus(AudioContentLoadingStatus.Idle, true)

                if (result is AudioContentResult.Success) {
                    val mutableList = mutableListOf<AudioContent.TrackState>()
                    tracksDataInternal.value?.let { mutableList.addAll(it) }
                    mutableList.addAll(result.items.asTracks())
                    tracksDataInternal.value = mutableList
                } else {
                    handleLoadingError(result as? AudioContentResult.Error)
                }
            }
        } else {
            clearTracksList()
        }
    }

    fun clearTracksList() {
        tracksDataInternal.value = listOf()
    }

    fun clearCategoriesList() {
        _playlistsData.value = listOf()
    }

    fun onCancelSearch() {
        searchCancelEventInternal.value = Event(true)
    }

    /**
     * When existsNextPage is true, shows the load-more state after a 300 ms delay; otherwise
     * nothing changes.
     */
    fun setupLoadMoreButton() {
        if (existsNextPage()) {
            viewModelScope.launch {
                delay(300)
                notifyContentLoadingStatus(AudioContentLoadingStatus.More)
            }
        }
    }

    /**
     * Cancels the latest load job, clears the download flags through cancelTrackDownloading and
     * releases the processing guard, so the next togglePlayback or handleTrackSelected call is
     * accepted.
     */
    fun cancelTrackProcessing() {
        SdkLogger.debugInternal(TAG, "cancelTrackProcessing")
        loadTracksJob?.cancel()
        cancelTrackDownloading()
        isProcessingTrack = false
    }

    override fun hideNoConnection() {
        super.hideNoConnection()
        deleteTrackActionsFromHistory()
    }

    /**
     * Works only when connected: it hides the no-connection state and then repeats the last
     * recorded action. PlayTrack and DownloadTrack are removed from history before they are
     * replayed on the manager's selected track.
     */
    fun proceedTryAgain() {
        if (isConnected) {
            notifyInternetConnectionState(false)
            // OpenAllPopular and OpenTracksByCategory load page one only when no tracks are shown
            // yet; otherwise they fetch the next page and append it.
            when (val action = lastAction) {
                is AudioContentAction.OpenMain -> loadMain()
                is AudioContentAction.OpenSearch -> searchTracks(lastSearchQuery)
                is AudioContentAction.OpenTracks -> openPlaylist(action.category)
                is AudioContentAction.OpenAllPlaylists -> loadAllPlaylists()
                is AudioContentAction.OpenCategory -> loadTags(action.category.internalId)
                is AudioContentAction.OpenAllPopular -> loadTracks(tracksDataInternal.value.isNullOrEmpty(), null, null)
                is AudioContentAction.OpenTracksByCategory -> loadTracks(tracksDataInternal.value.isNullOrEmpty(), action.category, action.soundstripeTag.internalId)
                is AudioContentAction.PlayTrack -> {
                    removeActionFromHistory()

                    audioBrowserManager.selectedTrack?.let { trackState ->
                        togglePlayback(trackState)
                    }
                }

                is AudioContentAction.DownloadTrack -> {
                    removeActionFromHistory()

                    // Runs togglePlayback and then handleTrackSelected on the same selected track;
                    // with no selected track nothing is replayed.
                    audioBrowserManager.selectedTrack?.let { trackState ->
                        togglePlayback(trackState)
                        handleTrackSelected(trackState)
                    }
                }

                else -> SdkLogger.warning(TAG, "No action to repeat")
            }
        }
    }

    /**
     * Page 1 starts a fresh query: it clears the paging parameters and the list and shows the
     * initial loading state. Any other page keeps the items and shows InProgress.
     */
    private fun prepareForTracksRequest(pageNumber: Int) {
        val status = if (pageNumber == 1) {
            audioBrowserManager.setNextParams(null)
            tracksDataInternal.value = listOf()
            AudioContentLoadingStatus.First
        } else {
            AudioContentLoadingStatus.InProgress
        }
        notifyContentLoadingStatus(status)
    }

    /**
     * Looks the track up by id in the shared list first and then on the main page, and stores the
     * instance it finds rather than the tapped copy. If neither list has it, the selected track
     * becomes null.
     */
    private fun setSelectedTrack(data: AudioContent.TrackState) {
        audioBrowserManager.selectedTrack = (
            tracksDataInternal.value?.firstOrNull {
                it.source.id == data.source.id
            }
        )
        if (audioBrowserManager.selectedTrack == null) {
            audioBrowserManager.selectedTrack = (mainPageTracksValue.firstOrNull {
                it.source.id == data.source.id
            })
        }
    }

    /**
     * withContext runs the request inside the caller's coroutine, so cancelling loadTracksJob also
     * cancels this call.
     */
    private suspend fun searchTracksInternal(query: String, pageNumber: Int): AudioContentResult = withContext(Dispatchers.IO) {
        audioBrowserManager.searchTracks(query, pageNumber)
    }

    /**
     * async on viewModelScope starts a sibling of the calling job, not a child. Cancelling
     * loadTracksJob stops the await, but the request keeps running until it finishes or the
     * ViewModel is cleared. The default page size is 8.
     */
    private suspend fun loadTrendingTracksAsync(pageNumber: Int, tracksPerPage: Int = 8): Deferred<AudioContentResult> =
        viewModelScope.async(Dispatchers.IO) {
            SdkLogger.debugInternal(TAG, "loadTrendingTracksAsync")
            return@async audioBrowserManager.loadTrendingTracks(pageNumber, tracksPerPage)
        }

    private suspend fun loadPlaylistsAsync(playlistsNumber: Int = 8): Deferred<AudioContentResult> =
        viewModelScope.async(Dispatchers.IO) {
            SdkLogger.debugInternal(TAG, "loadPlaylistsAsync")
            return@async audioBrowserManager.loadPlaylists(playlistsNumber)
        }

    private suspend fun loadArtistsAsync(): Deferred<AudioContentResult> = viewModelScope.async(Dispatchers.IO) {
        SdkLogger.debugInternal(TAG, "loadArtistsAsync")
        return@async audioBrowserManager.loadArtists()
    }

    private suspend fun loadTagsInternal(category: String): AudioContentResult = withContext(Dispatchers.IO) {
        SdkLogger.debugInternal(TAG, "loadTagsInternal")
        audioBrowserManager.loadTags(category)
    }

    /**
     * Like the other async helpers, this runs outside loadTracksJob; tag may be null for a load
     * without a tag filter.
     */
    private suspend fun loadTracksByCategoryAsync(playlist: AudioContentCategory, tag: String?, pageNumber: Int)
            : Deferred<AudioContentResult> = viewModelScope.async(Dispatchers.IO) {
        audioBrowserManager.loadTracksByCategory(playlist, tag, pageNumber)
    }

    /**
     * A null error is only logged. Otherwise status goes to Idle and playback stops; a connection
     * error shows the no-connection state, and any other error is sent as a one-shot Error action.
     */
    private fun handleLoadingError(error: AudioContentResult.Error?) {
        SdkLogger.warning(TAG, "handleLoadingError = $error")
        error?.let {
            notifyContentLoadingStatus(AudioContentLoadingStatus.Idle)
            stopPlayback()
            if (it.error is TrackLoadingException.ConnectionError) {
                notifyInternetConnectionState(true)
            } else {
                actionDataInternal.value = Event(AudioContentAction.Error())
            }
        }
    }

    private fun updatePlaybackContent(data: AudioContent.TrackState) {
        // Same before-tap meaning as in togglePlayback: starting a track marks only that one as
        // playing, stopping it clears the flag on all tracks.
        val isPlaying = data.isPlaying
        // Reads the main-page list once, so both branches map the same snapshot.
        val mainTracks = mainPageTracksValue
        if (isPlaying) {
            tracksDataInternal.value = tracksDataInternal.value?.map { s ->
                s.copy(isPlaying = false)
            }
            notifyMainPageTracksChanged(mainTracks.map { s ->
                s.copy(isPlaying = false)
            })
        } else {
            tracksDataInternal.value = tracksDataInternal.value?.map { s ->
                s.copy(isPlaying = s.source.id == data.source.id)
            }
            notifyMainPageTracksChanged(mainTracks.map { s ->
                s.copy(isPlaying = s.source.id == data.source.id)
            })
        }
    }

    /**
     * On success all three main-page streams are refreshed and status becomes Empty or Idle
     * according to mainContent.isEmpty. An error leaves the previous main-page data in place.
     */
    private fun handleMainContent(mainContent: MainContent) {
        if (mainContent.error == null) {
            notifyMainPageTracksChanged(mainContent.trendingTracks.asTracks())
            _mainPagePlaylistsData.value = mainContent.playlists.asCategories()
            _mainPageArtistsData.value = mainContent.artists.asCategories()
            val status = if (mainContent.isEmpty) AudioContentLoadingStatus.Empty else AudioContentLoadingStatus.Idle
            notifyContentLoadingStatus(status)
        } else {
            handleLoadingError(mainContent.error)
        }
    }

    /**
     * Clears the playing flags in both lists; the shared list is skipped while it is still null.
     */
    private fun resetPlayingState() {
        SdkLogger.debugInternal(TAG, "resetPlayingState")
        tracksDataInternal.value?.let { tracksDataInternal.value = it.resetPlaying() }
        notifyMainPageTracksChanged(mainPageTracksValue.resetPlaying())
    }

    private fun notifyMainPageTracksChanged(items: List<AudioContent.TrackState>) {
        SdkLogger.debugInternal(TAG, "notifyMainPageTracksChanged size = ${items.size}")
        // Compares against the current value; an equal list is dropped to avoid needless
        // redraws.
        if (mainPageTracksValue != items)
            // setValue, so mainPageTracksValue holds the new list right after this call and a
            // following update builds on it. Called on the main thread.
            _mainPageTracksData.value = items
    }

    /**
     * Times the load with elapsedRealtime, which wall-clock changes do not affect, and uses the
     * result only for the debug log.
     */
    private fun loadMainContentAsync(): Deferred<MainContent> {
        return viewModelScope.async(Dispatchers.IO) {
            val now = SystemClock.elapsedRealtime()
            val mainContent = audioBrowserManager.loadMainContent()
            SdkLogger.debugInternal(TAG, "Main content loaded = ${SystemClock.elapsedRealtime() - now} ms")
            return@async mainContent
        }
    }

    companion object {
        const val TAG = "ABV2VM"
    }

}
