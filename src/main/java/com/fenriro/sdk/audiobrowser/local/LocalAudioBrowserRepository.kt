/*
 * Turns the tracks found on the device into the Content the browser shows, and answers every other
 * catalogue, favourite or search request with empty lists, emptyContent or false. loadMainContent
 * asks the TrackLoader for tracks. Only a Data result reaches handleLoadedTracks; any other result
 * gives emptyContent. handleLoadedTracks fills bitmapCache with artwork keyed by URI, builds one
 * AudioSource per track with a validation result, and orders acceptable tracks first.
 */
package com.fenriro.sdk.audiobrowser.local

import android.content.Context
import com.fenriro.sdk.audiobrowser.data.AudioSourceRepository
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.data.Result as DataResult
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.core.data.BitmapCache
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.ext.SdkLogger

class LocalAudioBrowserRepository(
    private val deviceTrackLoader: TrackLoader,
    sdkDownloadManager: SdkDownloadManager,
    private val trackValidator: TrackDataValidator,
    private val bitmapCache: BitmapCache,
    val context: Context,
) : AudioSourceRepository(
    sdkDownloadManager,
) {

    /**
     * pageParams is not read, so every track the loader returns is handled in a single result.
     */
    override suspend fun loadMainContent(pageParams: Content.PaginationParams?): DataResult<Content> {
        return when (val trackLoadResult = deviceTrackLoader.loadTracks()) {
            is DataResult.Data -> handleLoadedTracks(trackLoadResult.data)
            else -> emptyContent
        }
    }

    /**
     * Favourite changes are answered with Data(false), not a Failure, for both add and remove.
     */
    override suspend fun requestAddTrackToFavorites(data: AudioSource): DataResult<Boolean> =
        DataResult.Data(false)

    override suspend fun requestRemoveTrackFromFavorites(data: AudioSource): DataResult<Boolean> =
        DataResult.Data(false)

    /**
     * These queries return emptyContent or an empty list and ignore their parameters.
     */
    override suspend fun loadTrendingTracks(pageParams: Content.PaginationParams?): DataResult<Content> = emptyContent

    override suspend fun getPlaylists(count: Int): DataResult<List<AudioContentCategory>> = DataResult.Data(emptyList())

    override suspend fun loadTags(category: String): DataResult<List<AudioContentCategory>> = DataResult.Data(emptyList())

    override suspend fun searchTracks(query: String, pageNumber: Int): DataResult<Content> = emptyContent

    override suspend fun loadCollections(): DataResult<List<AudioContentCategory>> = DataResult.Data(emptyList())

    override suspend fun loadArtists(): DataResult<List<AudioContentCategory>> = DataResult.Data(emptyList())

    override suspend fun loadGenres(): DataResult<List<AudioContentCategory>> = DataResult.Data(emptyList())

    override suspend fun loadCategoriesByType(type: String): DataResult<List<AudioContentCategory>> = DataResult.Data(emptyList())

    override suspend fun loadTracksByCategory(playlistId: String, pageNumber: Int): DataResult<Content> = emptyContent

    override suspend fun loadTracksByTag(category: String, tag: String, pageNumber: Int): DataResult<Content> = emptyContent

    override suspend fun loadAllTracks(pageNumber: Int): DataResult<Content> = emptyContent

    override suspend fun loadTracks(
        category: AudioContentCategory,
        pageNumber: Int,
    ): DataResult<Content> = emptyContent

    override suspend fun loadFavoriteTracks(): DataResult<Content> = emptyContent

    override suspend fun loadRecentTracks(pageNumber: Int): DataResult<Content> = emptyContent

    override suspend fun loadTracksByCategory(
        playlist: AudioContentCategory,
        tag: String?,
        pageNumber: Int,
    ): DataResult<Content> = emptyContent

    private fun handleLoadedTracks(trackList: List<DurationTrackData>): DataResult<Content> {
        SdkLogger.debugInternal(TAG, "Handle loaded tracks: count = ${trackList.size}")
        // An empty device list gives the same emptyContent as a failed load.
        return if (trackList.isEmpty()) {
            emptyContent
        } else {
            // The mapped list is then sorted with ACCEPTABLE tracks first. sortedByDescending on a
            // Boolean puts true before false and is stable, so tracks A (not acceptable), B
            // (acceptable) and C (acceptable) become B, C, A.
            val source = trackList.map {
                val uri = it.uri
                // Metadata is read only when the cache has no bitmap for this URI. If the
                // retriever or its bitmap is null, nothing is stored, and the lookup is repeated
                // on the next load.
                if (bitmapCache.get(uri) == null) {
                    FileMetadataRetriever.getForUri(context, uri)?.bitmap?.let { bitmap ->
                        bitmapCache.set(uri, bitmap)
                    }
                }
                // The numeric id becomes a string, which is what the manager compares against
                // selectedTrack. Validation checks the file at uri against MIN_TRACK_DURATION, and
                // every entry is marked LOCAL and not favourite.
                AudioSource(
                    id = it.id.toString(),
                    title = it.title,
                    uri = uri,
                    durationMs = it.durationMs,
                    subtitle = it.subtitle,
                    isFavorite = false,
                    trackSource = TrackSource.LOCAL,
                    validationResult = trackValidator.validateByUri(uri, MIN_TRACK_DURATION),
                )
            }
                .sortedByDescending { it.validationResult == TrackDataValidationResult.ACCEPTABLE }

            // Only the first Content argument holds tracks; the other five lists are empty and the
            // last argument is null.
            DataResult.Data(
                Content(
                    source,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    null,
                )
            )
        }
    }

    companion object {
        private const val TAG = "LocalAudioBrowser"
    }
}
