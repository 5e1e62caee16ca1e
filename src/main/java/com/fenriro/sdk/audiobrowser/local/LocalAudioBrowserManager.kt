/*
 * Supplies the audio browser with tracks stored on the device. Only the main screen gets real
 * data; every tag, playlist, artist, category, trending and search request returns
 * emptyContentResult. loadMainContent calls loadMainContentInternal, which asks sourceRepository
 * for main content and wraps its trending tracks as track states. A repository failure becomes a
 * MainContent with empty lists that carries the error, so callers get a MainContent either way.
 */
package com.fenriro.sdk.audiobrowser.local

import android.content.res.Resources
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.data.AudioBrowserManager
import com.fenriro.sdk.audiobrowser.data.AudioSourceRepository
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.audiobrowser.domain.MainContent
import com.fenriro.sdk.audiobrowser.domain.toAudioCategories
import com.fenriro.sdk.core.ext.SdkLogger

class LocalAudioBrowserManager(audioRepository: AudioSourceRepository) :
    AudioBrowserManager(audioRepository) {

    override fun isAllowed(): Boolean = true

    override val dependsOnRemoteContent: Boolean
        get() = false

    /**
     * Built once and handed out by provideMainContentOptions. The arguments are positional, so
     * their meaning follows the ContentOptions constructor order; Int.MAX_VALUE is the only
     * non-boolean value.
     */
    private val mainContentOptions = ContentOptions(
        false,
        false,
        Int.MAX_VALUE,
        false,
        false,
        false,
        false,
    )

    override fun requireCheckPermissions(): Boolean = true

    override fun provideMainContentOptions(): ContentOptions = mainContentOptions

    override fun provideDefaultTrackImageRes(): Int = R.drawable.bg_v2_track

    override fun provideAnalyticsScreenOpenName(): String {
        return "audio_browser_local"
    }

    override fun providePredefinedCategories(resources: Resources): List<AudioContentCategory> = emptyList()

    override suspend fun loadMainContent(): MainContent {
        SdkLogger.debug(TAG, "Load main content")
        // loadMainContentInternal only produces SuccessLoadFeatured or Error. The else branch
        // covers any other AudioContentResult type and yields emptyMainContent.
        return when (val result = loadMainContentInternal()) {
            is AudioContentResult.SuccessLoadFeatured -> {
                SdkLogger.debugInternal(TAG, "Main content loaded")
                result.main
            }
            is AudioContentResult.Error -> {
                // The error is rewrapped in a new Error so the screen can report it while all four
                // lists stay empty.
                MainContent(
                    trendingTracks = emptyList(),
                    playlists = emptyList(),
                    genres = emptyList(),
                    artists = emptyList(),
                    error = AudioContentResult.Error(result.error),
                )
            }
            else -> emptyMainContent
        }
    }

    /**
     * Each of these requests returns the shared emptyContentResult without calling the repository.
     */
    override suspend fun loadTags(category: String): AudioContentResult = emptyContentResult

    override suspend fun loadPlaylists(playlistsNumber: Int): AudioContentResult = emptyContentResult

    override suspend fun loadArtists(): AudioContentResult = emptyContentResult

    override suspend fun loadTracksByCategory(
        playlist: AudioContentCategory,
        tag: String?,
        pageNumber: Int,
    ): AudioContentResult = emptyContentResult

    override suspend fun loadTrendingTracks(pageNumber: Int, tracksPerPage: Int): AudioContentResult = emptyContentResult

    override suspend fun searchTracks(query: String, pageNumber: Int): AudioContentResult = emptyContentResult

    /**
     * The request passes a zero window (index 0, count 0).
     * LocalAudioBrowserRepository.loadMainContent does not read pageParams and returns all loaded
     * device tracks. Playlists are always left empty here; genres and artists are converted with
     * toAudioCategories.
     */
    private suspend fun loadMainContentInternal(): AudioContentResult = when (
        val result = sourceRepository.loadMainContent(
            Content.PaginationParams(
                index = 0,
                count = 0,
            )
        )
    ) {
        is Result.Data -> AudioContentResult.SuccessLoadFeatured(
            MainContent(
                trendingTracks = result.data.trendingTracks.map {
                    // isPlaying compares ids with the selected track. For example, if
                    // selectedTrack's source id is "42", only the track with id "42" is flagged;
                    // with no selection, none is. isDownloading is always false.
                    AudioContent.TrackState(
                        source = it,
                        isPlaying = it.id == selectedTrack?.source?.id,
                        isDownloading = false,
                    )
                },
                playlists = emptyList(),
                genres = result.data.genres.toAudioCategories(),
                artists = result.data.artists.toAudioCategories(),
                error = null,
            )
        )

        is Result.Failure -> {
            // The exception is passed on unchanged, and loadMainContent places it in an otherwise
            // empty MainContent.
            AudioContentResult.Error(result.exception)
        }
    }

    companion object {
        private const val TAG = "LocalAudioBrowser"
    }
}
