/*
 * Fetches tracks, playlists and tags through service.api and turns each response into AudioSource
 * or AudioContentCategory values. Every network method runs its request inside makeSafeApiCall,
 * maps the result and works out the next page from either the response's next link or the page
 * size. Track parsing sorts the included items by type, and mapLists joins each audio file to its
 * song and to that song's first artist. Operations the service has no counterpart for return the
 * base class's empty results or false. No mutable state is kept between calls.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.AudioSourceRepository
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.toPagination
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.audiobrowser.ext.makeSafeApiCall
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.util.UUID
import kotlin.text.Charsets

/**
 * Audio source repository that retrieves tracks from the Soundstripe service.
 */
class SoundstripeRepository internal constructor(
    private val service: SoundstripeApiService,
    sdkDownloadManager: SdkDownloadManager,
) : AudioSourceRepository(sdkDownloadManager) {

    override suspend fun loadMainContent(pageParams: Content.PaginationParams?): Result<Content> {
        // The main screen shows the same paged trending list.
        return loadTrendingTracks(pageParams)
    }

    override suspend fun loadTrendingTracks(pageParams: Content.PaginationParams?): Result<Content> {
        return makeSafeApiCall {
            // With no paging input both page number and size are 0, and that pair is sent to
            // getTracks as is.
            val params = pageParams?.let {
                Content.PageParams(it.index, it.count)
            } ?: Content.PageParams(0, 0)
            val result = service.api.getTracks(params.pageNumber, params.size)
            val tracks = parseSoundstripeResponse(result)
            // The next page is derived from the requested page number, not from the response, so
            // page 0 with a next link reports page 1.
            val nextParams = getNextPageParams(params.pageNumber, result.links)
            return@makeSafeApiCall Result.Data(
                Content(tracks, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), nextParams.toPagination())
            )
        }

    }

    override suspend fun searchTracks(query: String, pageNumber: Int): Result<Content> {
        return makeSafeApiCall {
            // Page size is fixed at TRACKS_PER_PAGE_NUMBER, so the caller controls only the query
            // and page number.
            val result = service.api.searchTracks(
                query,
                pageNumber,
                TRACKS_PER_PAGE_NUMBER
            )
            val tracks = parseSoundstripeResponse(result)
            val nextParams = getNextPageParams(pageNumber, result.links)
            return@makeSafeApiCall Result.Data(
                Content(tracks, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), nextParams.toPagination())
            )
        }
    }

    override suspend fun getPlaylists(count: Int): Result<List<AudioContentCategory>> {
        return makeSafeApiCall {
            // The first page is always requested, and count sets the page size, so at most count
            // playlists are returned.
            val playlistsData = service.api.getPlaylists(
                START_PAGE, count
            ).data
            val playlists = playlistsData.map {
                AudioContentCategory(
                    internalId = it.id,
                    type = Type.COLLECTION,
                    iconResId = null,
                    title = it.attributes.name.orEmpty(),
                    imageUrl = it.attributes.image,
                    backgroundResId = null
                )
            }
            return@makeSafeApiCall Result.Data(playlists)
        }
    }

    override suspend fun loadTracksByCategory(playlistId: String, pageNumber: Int): Result<Content> {
        return makeSafeApiCall {
            val responseData = service.api.getPlaylistTracks(
                playlistId, pageNumber, PLAYLISTS_TRACK_PER_PAGE
            )
            // The body is read as a raw string because here the songs sit among the included
            // items, which parseSoundstripeResponse does not read.
            val tracks = parseSoundstripePlaylistTracksResponse(responseData.string())
            // The playlist response carries no next link, so a full page reports the page after it.
            val nextParams = if (tracks.size < PLAYLISTS_TRACK_PER_PAGE) {
                null
            } else {
                Content.PageParams(pageNumber = pageNumber + 1)
            }
            return@makeSafeApiCall Result.Data(
                Content(tracks, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), nextParams.toPagination())
            )
        }
    }

    override suspend fun loadTags(category: String): Result<List<AudioContentCategory>> {
        return makeSafeApiCall {
            // Up to TAGS_PER_PAGE tags from the first page are loaded for the category, and later
            // pages are never requested.
            val tagsData = service.api.getTags(
                category, START_PAGE, TAGS_PER_PAGE
            ).data
            val tags = tagsData.map {
                AudioContentCategory(
                    internalId = it.id,
                    type = Type.GENRE,
                    iconResId = null,
                    title = it.attributes.name,
                    imageUrl = null,
                    backgroundResId = null
                )
            }
            return@makeSafeApiCall Result.Data(tags)
        }
    }

    override suspend fun loadTracksByTag(category: String, tag: String, pageNumber: Int): Result<Content> {
        return makeSafeApiCall {
            // The category goes into the filter key, so category "mood" and tag "happy" send
            // filter[tags][mood]=happy.
            val responseDto = service.api.getTracksByTag(
                mapOf(
                    "filter[tags][$category]" to tag
                ),
                pageNumber,
                PLAYLISTS_TRACK_PER_PAGE
            )
            val tracks = parseSoundstripeResponse(responseDto)
            val nextParams = getNextPageParams(pageNumber, responseDto.links)
            return@makeSafeApiCall Result.Data(
                Content(tracks, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), nextParams.toPagination())
            )
        }
    }

    override suspend fun loadAllTracks(pageNumber: Int): Result<Content> {
        // Listing everything is not supported here, so the shared empty content is returned.
        return emptyContent
    }

    override suspend fun loadCollections(): Result<List<AudioContentCategory>> {
        return emptyContentCategories
    }

    override suspend fun loadGenres(): Result<List<AudioContentCategory>> {
        return emptyContentCategories
    }

    override suspend fun loadTracks(
        category: AudioContentCategory,
        pageNumber: Int
    ): Result<Content> {
        return emptyContent
    }

    override suspend fun loadFavoriteTracks(): Result<Content> {
        return emptyContent
    }

    override suspend fun loadRecentTracks(pageNumber: Int): Result<Content> {
        return emptyContent
    }

    override suspend fun loadCategoriesByType(type: String): Result<List<AudioContentCategory>> {
        return emptyContentCategories
    }

    /**
     * Favorites are not kept for this source, so both requests report false.
     */
    override suspend fun requestRemoveTrackFromFavorites(data: AudioSource): Result<Boolean> {
        return Result.Data(false)
    }

    override suspend fun requestAddTrackToFavorites(data: AudioSource): Result<Boolean> {
        return Result.Data(false)
    }

    /**
     * Songs come from the top-level data, and the included list gives audio files and artists.
     * Included items of any other type are dropped.
     */
    private fun parseSoundstripeResponse(response: SoundstripeResponse): List<AudioSource> {
        val songsList = response.data
        val audioFilesList = mutableListOf<SoundstripeItem>()
        val artistsList = mutableListOf<SoundstripeItem>()

        response.included.forEach { item ->
            when {
                item.type.equals(AUDIO_FILE_TYPE) -> audioFilesList.add(item)
                item.type.equals(ARTISTS_TYPE) -> artistsList.add(item)
            }
        }

        return mapLists(audioFilesList, artistsList, songsList)
    }

    private fun parseSoundstripePlaylistTracksResponse(response: String): List<AudioSource> {
        val audioFilesList = mutableListOf<SoundstripeItem>()
        val artistsList = mutableListOf<SoundstripeItem>()
        val songsList = mutableListOf<SoundstripeSongItem>()

        // getJSONArray throws when the included key is missing, so a response without it fails
        // instead of giving an empty list.
        val json = JSONObject(response)
        val jsonArray = json.getJSONArray(KEY_INCLUDED)
        // Each included object is turned back into text and decoded with Moshi, so that only the
        // three known types are decoded. A new Moshi instance is built on every call.
        val moshi = Moshi.Builder().build()
        val soundstripeItemAdapter = moshi.adapter(SoundstripeItem::class.java)
        val soundstripeSongItemAdapter = moshi.adapter(SoundstripeSongItem::class.java)

        for (index in 0 until jsonArray.length()) {

            val jsonObject = jsonArray.getJSONObject(index)
            when {
                // An object with no type field gives an empty string from optString and matches
                // none of the branches.
                jsonObject.optString(KEY_TYPE).equals(AUDIO_FILE_TYPE) -> {
                    soundstripeItemAdapter.fromJson(jsonObject.toString())?.also {
                        audioFilesList.add(it)
                    }
                }
                jsonObject.optString(KEY_TYPE).equals(ARTISTS_TYPE) -> {
                    soundstripeItemAdapter.fromJson(jsonObject.toString())?.also {
                        artistsList.add(it)
                    }
                }
                jsonObject.optString(KEY_TYPE).equals(SONGS_TYPE) -> {
                    soundstripeSongItemAdapter.fromJson(jsonObject.toString())?.also {
                        songsList.add(it)
                    }
                }
            }
        }
        return mapLists(audioFilesList, artistsList, songsList)
    }

    /**
     * The result has one AudioSource per audio file, in audio-file order. Songs without an audio
     * file produce nothing, and the lookups scan the lists in full for each track.
     */
    private fun mapLists(
        audioFilesList: List<SoundstripeItem>,
        artistList: List<SoundstripeItem>,
        songsList: List<SoundstripeSongItem>
    ): List<AudioSource> {
        val result = mutableListOf<AudioSource>()

        audioFilesList.forEach { track ->
            val song = songsList.firstOrNull {
                it.id == track.attributes.songId
            }
            // Only the first artist linked to the song is used. A song with no matching entry, or
            // no artist data, gives an empty id, so no artist is found and the artist fields stay
            // null. An empty artist list also gives an empty id.
            val artistId = song?.relationships?.artists?.data?.firstOrNull()?.id.orEmpty()
            val artist = artistList.firstOrNull {
                it.id == artistId
            }

            result.add(
                AudioSource(
                    id = UUID.nameUUIDFromBytes(track.id.toByteArray()).toString(),
                    title = song?.attributes?.title.orEmpty(),
                    uri = Uri.parse(track.attributes.versions?.mp3),
                    durationMs = track.attributes.duration?.times(1000)?.toLong() ?: 0,
                    subtitle = artist?.attributes?.name,
                    imageUrl = artist?.attributes?.image,
                    isFavorite = false,
                    trackSource = TrackSource.REMOTE,
                    toMs = track.attributes.duration?.times(1000)?.toLong() ?: 0,
                    sourceUrl = track.attributes.versions?.mp3.orEmpty()
                )
            )
        }
        return result
    }

    /**
     * A null or empty next link ends paging. Otherwise the page after currentPageNumber is
     * reported, so page 2 gives page 3.
     */
    private fun getNextPageParams(
        currentPageNumber: Int,
        responseLinks: SoundstripeLinks
    ): Content.PageParams? {
        val nextPage = responseLinks.next
        return if (nextPage.isNullOrEmpty()) {
            null
        } else {
            Content.PageParams(pageNumber = currentPageNumber + 1)
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val AUDIO_FILE_TYPE = "audio_files"
        private const val ARTISTS_TYPE = "artists"
        private const val SONGS_TYPE = "songs"
        private const val KEY_INCLUDED = "included"
        /**
         * Playlists and tags are requested from page 1.
         */
        private const val START_PAGE = 1
        private const val TAGS_PER_PAGE = 100
        /**
         * Public so that code outside the class can match the search page size.
         */
        const val TRACKS_PER_PAGE_NUMBER = 8
        const val PLAYLISTS_TRACK_PER_PAGE = 8
    }

    override suspend fun loadTracksByCategory(
        playlist: AudioContentCategory,
        tag: String?,
        pageNumber: Int
    ): Result<Content> {
        // Without a tag, internalId is used as the playlist id. With a tag, the tag becomes the
        // filter category and the URI-encoded category title becomes the filter value.
        return if (tag == null) {
            loadTracksByCategory(playlist.internalId, pageNumber)
        } else {
            // Uri.encode escapes spaces and reserved characters, so a title such as "Hip Hop" is
            // sent as Hip%20Hop.
            val tagName = Uri.encode(playlist.title)
            loadTracksByTag(tag, tagName, pageNumber)
        }
    }

    override suspend fun loadArtists(): Result<List<AudioContentCategory>> {
        // Artist browsing is not offered by this source.
        return emptyContentCategories
    }
}
