/*
 * Adapts the shared audio browser manager to the Soundstripe-backed repository. It gates access on
 * a license flag and supplies fixed screen settings: a default track image, main-content options,
 * an analytics name and four collection categories. Each load method calls sourceRepository and
 * turns Result.Data into AudioContentResult.Success holding TrackState or Category items, and
 * Result.Failure into Error. Track loaders mark the playing track by matching ids against
 * selectedTrack and pass the repository's nextPage to setNextParams, so pagination state lives in
 * the base class and moves with every successful load. Empty lists mostly become TracksNotFound
 * errors.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import android.content.res.Resources
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.data.AudioBrowserManager
import com.fenriro.sdk.audiobrowser.data.AudioSourceRepository
import com.fenriro.sdk.audiobrowser.data.Content
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.audiobrowser.domain.MainContent
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.audiobrowser.domain.asCategories
import com.fenriro.sdk.audiobrowser.domain.asTracks
import com.fenriro.sdk.core.license.FenriroLicenseManager

internal class SoundstripeManager(
    audioRepository: AudioSourceRepository
) : AudioBrowserManager(audioRepository) {

    /**
     * Access depends only on the license flag and makes no repository call.
     */
    override fun isAllowed(): Boolean = FenriroLicenseManager.license.supportsSoundstripe

    override fun provideDefaultTrackImageRes(): Int =
        R.drawable.ic_music_library_track_default

    /**
     * One shared instance is returned by provideMainContentOptions and read by loadMainContent for
     * its trending page size, so the screen settings and the loader stay in step.
     */
    private val mainContentOptions = ContentOptions(
        false,
        true,
        8
    )

    override fun provideMainContentOptions(): ContentOptions {
        return mainContentOptions
    }

    override fun provideAnalyticsScreenOpenName(): String {
        return "audio_browser_soundstripe"
    }

    /**
     * The list is rebuilt on every call, and titles are resolved from the given Resources at that
     * moment. Each entry has a null imageUrl, so only the bundled drawables give it visuals.
     */
    override fun providePredefinedCategories(resources: Resources) = listOf(
        AudioContentCategory(
            internalId = "mood",
            type = Type.COLLECTION,
            backgroundResId = R.drawable.bg_soundstripe_moods,
            iconResId = R.drawable.ic_soundstripe_moods,
            imageUrl = null,
            title = resources.getString(R.string.soundstripe_moods)
        ),
        AudioContentCategory(
            internalId = "genre",
            type = Type.COLLECTION,
            backgroundResId = R.drawable.bg_soundstripe_genres,
            iconResId = R.drawable.ic_soundstripe_genres,
            imageUrl = null,
            title = resources.getString(R.string.soundstripe_genres)
        ),
        AudioContentCategory(
            internalId = "characteristic",
            type = Type.COLLECTION,
            backgroundResId = R.drawable.bg_soundstripe_styles,
            iconResId = R.drawable.ic_soundstripe_characteristics,
            imageUrl = null,
            title = resources.getString(R.string.soundstripe_styles)
        ),
        AudioContentCategory(
            internalId = "instrument",
            type = Type.COLLECTION,
            backgroundResId = R.drawable.bg_soundstripe_instruments,
            iconResId = R.drawable.ic_soundstripe_instruments,
            imageUrl = null,
            title = resources.getString(R.string.soundstripe_instruments)
        )
    )

    /**
     * Runs trending first and then playlists, one after the other. The playlist request is made
     * even when trending has already failed.
     */
    override suspend fun loadMainContent(): MainContent {
        // This goes through loadTrendingTracks, so it also calls setNextParams and moves the
        // shared pagination state as a side effect.
        val trendingRes =
            loadTrendingTracks(getPageNumber(true), mainContentOptions.numTrendingTracks)
        val playlists =
            loadPlaylists(8)

        var trendingItems = emptyList<AudioContent.TrackState>()
        var playlistsItems = emptyList<AudioContent.Category>()
        // Keeps at most one error, and trending wins. If trending fails, its own exception is
        // kept. If only playlists fail, the result carries a generic TracksNotFound instead of the
        // playlist exception.
        var error: AudioContentResult.Error? = null
        when (trendingRes) {
            is AudioContentResult.Success -> {
                trendingItems = trendingRes.items.asTracks()
            }
            is AudioContentResult.Error -> {
                // The exception is rewrapped in a fresh Error rather than the original result
                // object being reused.
                error = AudioContentResult.Error(trendingRes.error)
            }
            else -> Unit
        }
        when (playlists) {
            is AudioContentResult.Success -> {
                playlistsItems = playlists.items.asCategories()
            }
            is AudioContentResult.Error -> {
                // Example: trending succeeds with 8 tracks and playlists fail. The result holds
                // those 8 tracks, an empty playlist list and TracksNotFound.
                if (error == null) {
                    error = AudioContentResult.Error(TrackLoadingException.TracksNotFound())
                }
            }
            else -> Unit
        }
        // The third and fourth lists are always empty for this source.
        return MainContent(
            trendingItems,
            playlistsItems,
            listOf(),
            listOf(),
            error
        )
    }

    /**
     * Unlike loadTrendingTracks, an empty search result stays a Success with an empty list instead
     * of becoming an error.
     */
    override suspend fun searchTracks(query: String, pageNumber: Int): AudioContentResult =
        when (val tracks = sourceRepository.searchTracks(query, pageNumber)) {
            is Result.Data -> {
                AudioContentResult.Success(
                    tracks.data.trendingTracks.map {
                        AudioContent.TrackState(
                            source = it,
                            isPlaying = it.id == selectedTrack?.source?.id,
                            isDownloading = false
                        )
                    }
                ).also {
                    // The next page is recorded only on Data, after the Success has been built. A
                    // failure leaves the pagination state untouched.
                    setNextParams(tracks.data.nextPage)
                }
            }
            is Result.Failure -> {
                AudioContentResult.Error(tracks.exception)
            }
        }

    override suspend fun loadTrendingTracks(
        pageNumber: Int,
        tracksPerPage: Int
    ): AudioContentResult {
        val paginationParams = Content.PaginationParams(pageNumber, tracksPerPage)
        return when (val tracks = sourceRepository.loadTrendingTracks(paginationParams)) {
            is Result.Data -> {
                val res = tracks.data.trendingTracks.map {
                    AudioContent.TrackState(
                        source = it,
                        isPlaying = it.id == selectedTrack?.source?.id,
                        isDownloading = false
                    )
                }
                // This runs before the emptiness check, so an empty page still advances pagination
                // even though the caller receives an Error.
                setNextParams(tracks.data.nextPage)
                if (res.isNotEmpty()) {
                    AudioContentResult.Success(res)
                } else {
                    AudioContentResult.Error(TrackLoadingException.TracksNotFound())
                }
            }

            is Result.Failure -> {
                AudioContentResult.Error(tracks.exception)
            }
        }
    }

    /**
     * The requested count is forwarded unchanged. An empty list is reported as TracksNotFound,
     * even though these are playlists rather than tracks.
     */
    override suspend fun loadPlaylists(playlistsNumber: Int): AudioContentResult {
        return when (val playlists = sourceRepository.getPlaylists(playlistsNumber)) {
            is Result.Data -> {
                val data = playlists.data
                if (data.isNotEmpty()) {
                    AudioContentResult.Success(data.map {
                        AudioContent.Category(it)
                    })
                } else {
                    AudioContentResult.Error(TrackLoadingException.TracksNotFound())
                }
            }

            is Result.Failure -> {
                AudioContentResult.Error(playlists.exception)
            }
        }
    }

    /**
     * Returns the shared emptyContentResult without a repository call, so this source never lists
     * artists.
     */
    override suspend fun loadArtists(): AudioContentResult = emptyContentResult

    /**
     * Applies the same rule as loadPlaylists: tags that load but come back empty are reported as
     * TracksNotFound.
     */
    override suspend fun loadTags(category: String): AudioContentResult {
        return when (val tags = sourceRepository.loadTags(category)) {
            is Result.Data -> {
                val data = tags.data
                if (data.isNotEmpty()) {
                    AudioContentResult.Success(data.map {
                        AudioContent.Category(it)
                    })
                } else {
                    AudioContentResult.Error(TrackLoadingException.TracksNotFound())
                }
            }

            is Result.Failure -> {
                AudioContentResult.Error(tags.exception)
            }
        }
    }

    override suspend fun loadTracksByCategory(
        playlist: AudioContentCategory,
        tag: String?,
        pageNumber: Int
    ): AudioContentResult {
        // A null tag is passed through to the repository as is, along with the category and page
        // number.
        return when (val tracks = sourceRepository.loadTracksByCategory(playlist, tag, pageNumber)) {
            is Result.Data -> {
                val data = tracks.data
                val res = data.trendingTracks.map {
                    AudioContent.TrackState(
                        source = it,
                        isPlaying = it.id == selectedTrack?.source?.id,
                        isDownloading = false
                    )
                }
                // As with trending, pagination moves forward even when this page turns out empty.
                // An empty first page is an Error; an empty later page only ends the list, since a
                // full playlist page reports a next page that may hold nothing.
                setNextParams(tracks.data.nextPage)
                if (res.isNotEmpty() || pageNumber > 1) {
                    AudioContentResult.Success(res)
                } else {
                    AudioContentResult.Error(TrackLoadingException.TracksNotFound())
                }
            }

            is Result.Failure -> {
                AudioContentResult.Error(tracks.exception)
            }
        }
    }
}
