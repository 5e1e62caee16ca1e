/*
 * Declares the contract for an audio catalog source: subclasses implement suspending loaders that
 * wrap category lists or paged track Content in Result, plus favorite add and remove requests.
 * Paging takes either an integer page number or PaginationParams, where null asks for the initial
 * data; the extension at the end converts PageParams into that form. Shared empty results let
 * subclasses answer when there is no data.
 */
package com.fenriro.sdk.audiobrowser.data

import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource

abstract class AudioSourceRepository(val sdkDownloadManager: SdkDownloadManager) {

    /**
     * One shared success value holding an empty category list, which any subclass loader can
     * return when it has nothing to give.
     */
    protected val emptyContentCategories: Result.Data<List<AudioContentCategory>> =
        Result.Data(emptyList())
    /**
     * Shared success value whose Content has every list empty and its last argument null.
     */
    protected val emptyContent: Result.Data<Content> =
        Result.Data(Content(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null))

    abstract suspend fun loadArtists(): Result<List<AudioContentCategory>>

    abstract suspend fun loadGenres(): Result<List<AudioContentCategory>>

    abstract suspend fun loadCollections(): Result<List<AudioContentCategory>>

    abstract suspend fun getPlaylists(count: Int): Result<List<AudioContentCategory>>

    abstract suspend fun loadCategoriesByType(type: String): Result<List<AudioContentCategory>>

    abstract suspend fun loadTags(category: String): Result<List<AudioContentCategory>>

    abstract suspend fun loadTracks(
        category: AudioContentCategory, pageNumber: Int
    ): Result<Content>

    /**
     * @param playlistId is string value that identifies current playlist (album, artist etc)
     */
    abstract suspend fun loadTracksByCategory(playlistId: String, pageNumber: Int): Result<Content>

    /**
     * Overload taking the category object plus an optional tag, unlike the string-id overload
     * above.
     */
    abstract suspend fun loadTracksByCategory(
        playlist: AudioContentCategory,
        tag: String?,
        pageNumber: Int
    ): Result<Content>

    abstract suspend fun loadTracksByTag(
        category: String, tag: String, pageNumber: Int
    ): Result<Content>

    /**
     * @param pageParams can be `null` if loading initial data is requested
     */
    abstract suspend fun loadTrendingTracks(pageParams: Content.PaginationParams? = null): Result<Content>

    /**
     * @param pageNumber number of data page index
     */
    abstract suspend fun loadAllTracks(pageNumber: Int): Result<Content>

    abstract suspend fun loadFavoriteTracks(): Result<Content>

    abstract suspend fun loadRecentTracks(pageNumber: Int): Result<Content>

    /**
     * @param pageParams can be `null` if loading initial data is requested
     */
    abstract suspend fun loadMainContent(pageParams: Content.PaginationParams? = null): Result<Content>

    abstract suspend fun searchTracks(query: String, pageNumber: Int): Result<Content>

    abstract suspend fun requestAddTrackToFavorites(data: AudioSource): Result<Boolean>

    abstract suspend fun requestRemoveTrackFromFavorites(data: AudioSource): Result<Boolean>

}

/**
 * Copies pageNumber and size into PaginationParams: pageNumber 2 and size 20 give
 * PaginationParams(2, 20). A null receiver stays null, which loadTrendingTracks and
 * loadMainContent read as a request for initial data.
 */
fun Content.PageParams?.toPagination() = if (this != null)
    Content.PaginationParams(
        pageNumber,
        size
    )
else null
