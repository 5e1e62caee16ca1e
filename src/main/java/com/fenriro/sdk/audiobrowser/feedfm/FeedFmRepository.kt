/*
 * Serves audio browsing requests from one content snapshot. loadMainContent fetches the snapshot
 * through contentProvider.provide() and caches it. The trending, search, genre, artist,
 * category-type and category-track methods then filter that cached copy in memory, so they return
 * empty results until loadMainContent has produced data. Paging and tag arguments are ignored,
 * many queries return the base class's empty results unconditionally, and favorite requests report
 * false.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.fenriro.sdk.audiobrowser.data.AudioSourceRepository
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.core.ext.SdkLogger

class FeedFmRepository internal constructor(
    private val contentProvider: FeedFmContentProvider,
    sdkDownloadManager: SdkDownloadManager
) : AudioSourceRepository(sdkDownloadManager) {
    /**
     * Written only by loadMainContent. A result that is not Result.Data sets this back to null, so
     * a failed reload discards the earlier snapshot and later queries return empty.
     */
    private var mainContent: Content? = null

    /**
     * pageParams is unused: the provider's single result holds all content, and it is returned to
     * the caller unchanged, failure included.
     */
    override suspend fun loadMainContent(pageParams: Content.PaginationParams?): Result<Content> {
        val result = contentProvider.provide()
        mainContent = (result as? Result.Data)?.data
        return result
    }

    override suspend fun loadTrendingTracks(pageParams: Content.PaginationParams?): Result<Content> {
        // Falls back to an empty list when no snapshot is cached, so this always returns
        // Result.Data and never an error.
        val allTrackActual = mainContent?.trendingTracks ?: emptyList()
        val result = Content(
            trendingTracks = allTrackActual,
            allTracks = emptyList(),
            playlists = emptyList(),
            genres = emptyList(),
            moods = emptyList(),
            artists = emptyList(),
            nextPage = null
        )
        return Result.Data(result)
    }

    /**
     * Case-insensitive prefix match on titles: query " Rain " becomes "rain", which matches
     * "Rainfall" but not "Summer Rain". An all-blank query becomes empty and matches every title;
     * pageNumber is ignored.
     */
    override suspend fun searchTracks(query: String, pageNumber: Int): Result<Content> {
        SdkLogger.debug("FeedFm", "searchTracks by = $query")
        val q = query.lowercase().trim()
        val data = mainContent ?: return emptyContent

        val allTracks = data.allTracks.filter { item ->
            item.title.lowercase().startsWith(q)
        }
        // copy keeps the snapshot's other lists, so only allTracks is narrowed.
        return Result.Data(data.copy(allTracks = allTracks))
    }

    /**
     * Logs and returns the base class's empty category result whatever count is, without
     * consulting the snapshot.
     */
    override suspend fun getPlaylists(count: Int): Result<out List<AudioContentCategory>> {
        SdkLogger.debug("FeedFm", "getPlaylists = $count")
        return emptyContentCategories
    }

    override suspend fun loadTags(category: String): Result<out List<AudioContentCategory>> {
        SdkLogger.debug("FeedFm", "loadTags = $category")
        return emptyContentCategories
    }

    override suspend fun loadTracksByCategory(playlistId: String, pageNumber: Int): Result<Content> {
        SdkLogger.debug("FeedFm", "loadPlaylistTracks = $playlistId")
        return emptyContent
    }

    override suspend fun loadTracksByTag(category: String, tag: String, pageNumber: Int): Result<Content> {
        SdkLogger.debug("FeedFm", "loadTracksByTag = $category, tag = $tag")
        return emptyContent
    }

    override suspend fun loadAllTracks(pageNumber: Int): Result<Content> {
        SdkLogger.debug("FeedFm", "loadAllTracks ")
        return emptyContent
    }

    override suspend fun loadCollections(): Result<out List<AudioContentCategory>> {
        SdkLogger.debug("FeedFm", "loadCollections")
        return emptyContentCategories
    }

    override suspend fun loadGenres(): Result<out List<AudioContentCategory>> {
        SdkLogger.debug("FeedFm", "loadGenres")
        return Result.Data(mainContent?.genres ?: emptyList())
    }

    override suspend fun loadArtists(): Result<out List<AudioContentCategory>> {
        SdkLogger.debug("FeedFm", "loadArtists")
        return Result.Data(mainContent?.artists ?: emptyList())
    }

    /**
     * Exact, case-sensitive match: "mood" gives moods, "genre" goes through loadGenres, and
     * "characteristic" gives playlists, so "Mood" falls to the empty result.
     */
    override suspend fun loadCategoriesByType(type: String): Result<out List<AudioContentCategory>> {
        return when (type) {
            "mood" -> Result.Data(mainContent?.moods ?: emptyList())
            "genre" -> loadGenres()
            "characteristic" -> Result.Data(mainContent?.playlists ?: emptyList())
            else -> emptyContentCategories
        }
    }

    override suspend fun loadTracks(category: AudioContentCategory, pageNumber: Int): Result<Content> {
        SdkLogger.debug("FeedFm", "loadTracks by category = $category")
        return emptyContent
    }

    override suspend fun loadFavoriteTracks(): Result<Content> {
        SdkLogger.debug("FeedFm", "loadFavoriteTracks")
        return emptyContent
    }

    override suspend fun loadRecentTracks(pageNumber: Int): Result<Content> {
        SdkLogger.debug("FeedFm", "loadRecentTracks")
        return emptyContent
    }

    /**
     * Routes by category type to a filter over the cached allTracks. Type.COLLECTION uses the
     * style filter, and any other type or a missing snapshot yields the empty result. tag and
     * pageNumber are ignored.
     */
    override suspend fun loadTracksByCategory(
        playlist: AudioContentCategory,
        tag: String?,
        pageNumber: Int
    ): Result<Content> {
        SdkLogger.debug("FeedFm", "loadPlaylistTracks")
        val data = mainContent ?: return emptyContent

        return when (playlist.type) {
            Type.MOOD -> loadMoodTracks(data, playlist)
            Type.COLLECTION -> loadStyleTracks(data, playlist)
            Type.GENRE -> loadGenreTracks(data, playlist)
            Type.ARTIST -> loadArtistTracks(data, playlist)
            else -> emptyContent
        }
    }

    /**
     * A category with internalId ID_MOODS_OTHER stands for every mood flagged others with a
     * positive remoteId. If moods 3 and 7 are flagged, a track with moods [7, 12] is kept and one
     * with [12] is dropped. Any other category keeps tracks that list its own remoteId.
     */
    private fun loadMoodTracks(data: Content, category: AudioContentCategory): Result<Content> {
        val allTracks = if (category.internalId == "ID_MOODS_OTHER") {
            // remote ids of moods grouped under "other"
            val others = data.moods.filter { it.others && it.remoteId > 0 }.map { it.remoteId }
            data.allTracks.filter { item ->
                item.moods.any { it in others }
            }
        } else {
            data.allTracks.filter { item ->
                item.moods.any { it == category.remoteId }
            }
        }
        return Result.Data(data.copy(allTracks = allTracks))
    }

    /**
     * Same scheme as loadMoodTracks, applied to genres and ID_GENRES_OTHER.
     */
    private fun loadGenreTracks(data: Content, category: AudioContentCategory): Result<Content> {
        val allTracks = if (category.internalId == "ID_GENRES_OTHER") {
            // remote ids of genres grouped under "other"
            val others = data.genres.filter { it.others && it.remoteId > 0 }.map { it.remoteId }
            data.allTracks.filter { item ->
                item.genres.any { it in others }
            }
        } else {
            data.allTracks.filter { item ->
                item.genres.any { it == category.remoteId }
            }
        }
        return Result.Data(data.copy(allTracks = allTracks))
    }

    /**
     * Style categories are taken from data.playlists and matched against each track's styles list,
     * with ID_STYLES_OTHER as the grouped bucket.
     */
    private fun loadStyleTracks(data: Content, category: AudioContentCategory): Result<Content> {
        val allTracks = if (category.internalId == "ID_STYLES_OTHER") {
            // remote ids of styles grouped under "other"
            val others = data.playlists.filter { it.others && it.remoteId > 0 }.map { it.remoteId }
            data.allTracks.filter { item ->
                item.styles.any { it in others }
            }
        } else {
            data.allTracks.filter { item ->
                item.styles.any { it == category.remoteId }
            }
        }
        return Result.Data(data.copy(allTracks = allTracks))
    }

    /**
     * Unlike the other filters, each track has a single artistId, and the other bucket accepts
     * remoteId 0 and also keeps tracks whose artistId is null. A specific artist keeps only tracks
     * whose artistId equals its remoteId.
     */
    private fun loadArtistTracks(data: Content, category: AudioContentCategory): Result<Content> {
        val allTracks = if (category.internalId == "ID_ARTISTS_OTHER") {
            // remote ids of artists grouped under "other"; tracks without an artist are included
            val others = data.artists.filter { it.others && it.remoteId >= 0 }.map { it.remoteId }
            data.allTracks.filter { item ->
                item.artistId.let { id -> id == null || id in others }
            }
        } else {
            data.allTracks.filter { it.artistId == category.remoteId }
        }
        return Result.Data(data.copy(allTracks = allTracks))
    }

    /**
     * Both favorite requests report false and change nothing.
     */
    override suspend fun requestRemoveTrackFromFavorites(data: AudioSource): Result<Boolean> {
        return Result.Data(false)
    }

    override suspend fun requestAddTrackToFavorites(data: AudioSource): Result<Boolean> {
        return Result.Data(false)
    }
}
