/*
 * Loads the catalogue through FeedFmApiService with fixed headers and maps the response into a
 * Content of tracks and categories. provide keeps the last Result. A Data result is returned on
 * later calls with no new request, while a missing or Failure result triggers a fresh load.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.audiobrowser.ext.makeSafeApiCall
import com.fenriro.sdk.core.ext.SdkLogger
import java.util.UUID

internal class FeedFmContentProvider(
    private val service: FeedFmApiService,
    private val headers: Map<String, String>
) {

    /**
     * Null until the first provide. A Data value stays for the life of this instance.
     */
    private var contentResult: Result<Content>? = null

    suspend fun provide(): Result<Content> {
        if (contentResult == null || contentResult is Result.Failure) {
            SdkLogger.debug(tag = FeedFmApiService.TAG, message = "Loading content")
            // Whatever makeSafeApiCall returns is stored, so a Failure is kept only until the next
            // provide call retries.
            contentResult = makeSafeApiCall {
                val feedFmResponse = service.api.loadData(headers)
                Result.Data(parseResponse(feedFmResponse))
            }
        } else {
            SdkLogger.debug(tag = FeedFmApiService.TAG, message = "Load content: exists")
        }
        return requireNotNull(contentResult)
    }

    private fun parseResponse(response: FeedFmResponse): Content {
        // downloadUrl feeds both sourceUrl and uri. Every track starts as not favourite and marked
        // REMOTE.
        val allTracks: List<AudioSource> = response.tracks.map { track ->
            AudioSource(
                id = track.id,
                title = track.title,
                subtitle = track.subtitle,
                sourceUrl = track.downloadUrl,
                imageUrl = track.imageUrl.buildImageUrl(imageSize = "_128.png"),
                durationMs = track.duration,
                uri = Uri.parse(track.downloadUrl),
                isFavorite = false,
                trackSource = TrackSource.REMOTE,
                artistId = track.artistId,
                moods = track.moods,
                styles = track.styles,
                genres = track.genre
            )
        }
        // Popular ids are looked up in allTracks in the order the response lists them. An id with
        // no matching track is dropped, and a repeated id adds the same track twice.
        val popularTracks = ArrayList<AudioSource>()
        response.popularTracks.forEach { trackId ->
            allTracks.find { it.id == trackId }?.let { popularTracks.add(it) }
        }
        // internalId is a fresh random UUID, so it changes on every parse. Only remoteId keeps the
        // server's id.
        val genres: List<AudioContentCategory> = response.genres.map { genre ->
            AudioContentCategory(
                internalId = UUID.randomUUID().toString(),
                type = Type.GENRE,
                remoteId = genre.id,
                iconResId = null,
                title = genre.name,
                imageUrl = null,
                backgroundResId = null,
                others = genre.others
            )
        }
        val moods: List<AudioContentCategory> = response.moods.map { mood ->
            AudioContentCategory(
                internalId = UUID.randomUUID().toString(),
                type = Type.MOOD,
                remoteId = mood.id,
                iconResId = null,
                title = mood.name,
                imageUrl = null,
                backgroundResId = null,
                others = mood.others
            )
        }
        // Styles are typed COLLECTION and end up in the playlists field of Content.
        val styles: List<AudioContentCategory> = response.styles.map {
            AudioContentCategory(
                internalId = UUID.randomUUID().toString(),
                type = Type.COLLECTION,
                remoteId = it.id,
                iconResId = null,
                title = it.name,
                imageUrl = null,
                backgroundResId = null,
                others = it.others
            )
        }
        // Artists are the only categories given an image, using the 256 size variant.
        val artists: List<AudioContentCategory> = response.artists.map {
            AudioContentCategory(
                internalId = UUID.randomUUID().toString(),
                type = Type.ARTIST,
                remoteId = it.id,
                iconResId = null,
                title = it.name,
                backgroundResId = null,
                others = it.others,
                imageUrl = it.imageUrl.buildImageUrl(imageSize = "_256.png")
            )
        }
        return Content(
            trendingTracks = popularTracks,
            allTracks = allTracks,
            playlists = styles,
            genres = genres,
            moods = moods,
            artists = artists,
            nextPage = null
        )
    }

    /**
     * Replaces every ".png" in the URL. For example, "img/a.png" with "_128.png" becomes
     * "img/a_128.png". A URL without ".png" is returned unchanged, and null stays null.
     */
    private fun String?.buildImageUrl(imageSize: String): String? {
        return this?.replace(oldValue = ".png", newValue = imageSize)
    }
}
