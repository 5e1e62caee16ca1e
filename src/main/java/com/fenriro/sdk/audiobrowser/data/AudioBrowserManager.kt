/*
 * Defines how an audio source loads main content, playlists, tags, artists, trending tracks,
 * category tracks and search results. Each of these loads runs as a suspend call and returns a
 * result object. The base class holds mutable state shared by callers: a pagination cursor and the
 * selected track. Callers store the next page's params after a load and ask getPageNumber for the
 * page before the following request.
 */
package com.fenriro.sdk.audiobrowser.data

import android.content.res.Resources
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.audiobrowser.domain.MainContent
import com.fenriro.sdk.core.ext.SdkLogger

/**
 * Base class to implement an audio content manager
 * Used to get audio files from different sources: local device, remote service
 */
abstract class AudioBrowserManager(
    val sourceRepository: AudioSourceRepository
) {

    /**
     * A null value means no further page is known, which is what existsNextPage reports.
     */
    private var nextPageParams: Content.PaginationParams? = null
    internal var selectedTrack: AudioContent.TrackState? = null

    /**
     * These are ready-made empty results that subclasses can return when a source has nothing.
     */
    protected val emptyMainContent = MainContent(emptyList(), emptyList(), emptyList(), emptyList(), null)
    protected val emptyContentResult = AudioContentResult.Success(emptyList())

    internal open val dependsOnRemoteContent: Boolean = true

    internal fun setNextParams(params: Content.PaginationParams?) {
        nextPageParams = params
    }

    internal fun getNextPage(): Content.PaginationParams? {
        return nextPageParams
    }

    internal fun existsNextPage(): Boolean {
        return nextPageParams != null
    }

    /**
     * Requesting the first page clears the cursor and returns 1. Otherwise the stored index is
     * returned, and 1 when nothing is stored. For example, a stored index of 3 returns 3 unless
     * loadFirstPage is true.
     */
    internal fun getPageNumber(loadFirstPage: Boolean): Int {
        if (loadFirstPage) {
            setNextParams(null)
            return 1
        }
        return nextPageParams?.index ?: 1
    }

    /**
     * This drops the selection kept in selectedTrack.
     */
    internal fun resetSelectedTrack() {
        SdkLogger.debugInternal("ABV2", "resetSelectedTrack")
        selectedTrack = null
    }


    abstract suspend fun loadMainContent(): MainContent
    abstract suspend fun loadPlaylists(playlistsNumber: Int): AudioContentResult
    abstract suspend fun loadTags(category: String): AudioContentResult
    abstract suspend fun loadArtists(): AudioContentResult

    abstract suspend fun loadTrendingTracks(
        pageNumber: Int,
        tracksPerPage: Int
    ): AudioContentResult

    abstract suspend fun loadTracksByCategory(
        playlist: AudioContentCategory,
        tag: String?,
        pageNumber: Int
    ): AudioContentResult

    abstract suspend fun searchTracks(query: String, pageNumber: Int): AudioContentResult

    /**
     * Defaults to false, and subclasses override it.
     */
    internal open fun requireCheckPermissions() = false

    internal abstract fun providePredefinedCategories(resources: Resources): List<AudioContentCategory>

    internal abstract fun provideDefaultTrackImageRes(): Int

    internal abstract fun provideAnalyticsScreenOpenName(): String

    internal abstract fun isAllowed(): Boolean

    internal abstract fun provideMainContentOptions(): ContentOptions

    /**
     * Only includeArtists, includePlaylists and numTrendingTracks must be given. The remaining
     * flags default to true, except categoriesOnTop, which defaults to false.
     */
    data class ContentOptions(
            val includeArtists: Boolean,
            val includePlaylists: Boolean,
            val numTrendingTracks: Int,
            val categoriesOnTop: Boolean = false,
            val includeSearch: Boolean = true,
            val includeCategories: Boolean = true,
            val includesTracksHeader: Boolean = true
    )
}
