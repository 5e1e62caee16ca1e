/*
 * Adapts an audio-source repository to the audio browser for a licensed music provider, turning
 * repository Result values into the AudioContentResult and MainContent types the browser shows.
 * The main screen is fetched by loadMainContentInternal, then loadMainContent keeps a shuffled,
 * capped sample of trending tracks and artists in two mutable lists and reuses it while both are
 * non-empty. Tag and artist lists are split into regular entries and entries flagged others, and
 * one synthetic Others category is appended when any flagged entry exists. Track loads mark as
 * playing the track whose id matches selectedTrack. Depending on the method, a failure becomes
 * either an Error result or the shared empty result.
 */
package com.fenriro.sdk.audiobrowser.feedfm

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
import com.fenriro.sdk.audiobrowser.domain.Type
import com.fenriro.sdk.audiobrowser.domain.asAudioTracks
import com.fenriro.sdk.audiobrowser.domain.mainArtists
import com.fenriro.sdk.audiobrowser.domain.toAudioCategories
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.license.FenriroLicenseManager

class FeedFmManager(
   audioRepository: AudioSourceRepository,
    private val resources: Resources
) : AudioBrowserManager(audioRepository) {

    /**
     * The third argument is read below as numTrendingTracks, so 8 caps both the trending tracks
     * and the trending artists kept for the main screen.
     */
    private val mainContentOptions = ContentOptions(true, false, 8, true)
    /**
     * Cached selection that lives as long as this manager; it is filled on a successful main load
     * and reused by later loads.
     */
    private val trendingTracks = mutableListOf<AudioContent.TrackState>()
    private val trendingArtists = mutableListOf<AudioContent.Category>()

    companion object {
        private const val BG_ARTIST_OTHERS = "bg_artist_others.png"
    }

    /**
     * Access depends only on the current license flag; nothing in this class checks it before
     * loading.
     */
    override fun isAllowed(): Boolean = FenriroLicenseManager.license.supportsFeedFM

    override fun provideDefaultTrackImageRes(): Int = R.drawable.bg_v2_track

    override fun provideMainContentOptions(): ContentOptions = mainContentOptions

    override fun provideAnalyticsScreenOpenName(): String = "audio_browser_fenriro"

    /**
     * The internalId values match the category strings that prepareCategoriesResult turns into an
     * Others entry, so each predefined collection can get one.
     */
    override fun providePredefinedCategories(resources: Resources): List<AudioContentCategory> = listOf(
        AudioContentCategory(
            internalId = "mood",
            Type.COLLECTION,
            iconResId = R.drawable.ic_soundstripe_moods,
            title = resources.getString(R.string.soundstripe_moods),
            imageUrl = null,
            backgroundResId = R.drawable.bg_soundstripe_moods
        ),
        AudioContentCategory(
            internalId = "genre",
            Type.COLLECTION,
            iconResId = R.drawable.ic_soundstripe_genres,
            title = resources.getString(R.string.soundstripe_genres),
            imageUrl = null,
            backgroundResId = R.drawable.bg_soundstripe_genres
        ),
        AudioContentCategory(
            internalId = "characteristic",
            Type.COLLECTION,
            iconResId = R.drawable.ic_soundstripe_characteristics,
            title = resources.getString(R.string.soundstripe_styles),
            imageUrl = null,
            backgroundResId = R.drawable.bg_soundstripe_styles
        )
    )

    /**
     * Fetches fresh data on every call, but the trending lists it returns come from the cache
     * unless that cache needs refilling.
     */
    override suspend fun loadMainContent(): MainContent = loadMainContentInternal().let { content ->
        if (content is AudioContentResult.SuccessLoadFeatured) {
            SdkLogger.debug("FeedFm", "loadMainContent")
            val main = content.main
            // If either list is empty, both are reshuffled and replaced. For example, a feed with
            // 20 trending tracks keeps a random 8. A feed with no artists leaves trendingArtists
            // empty, so every later call picks a new sample of both.
            if (trendingTracks.isEmpty() || trendingArtists.isEmpty()) {
                trendingTracks.replaceWith(
                    main.trendingTracks
                        .shuffled()
                        .take(mainContentOptions.numTrendingTracks)
                )
                trendingArtists.replaceWith(
                    main.mainArtists()
                        .shuffled()
                        .take(mainContentOptions.numTrendingTracks)
                )
            }

            // Other fields of the fetched content are kept, while the trending tracks and artists
            // come from the cached selection.
            main.copy(
                trendingTracks = trendingTracks,
                artists = trendingArtists
            )
        } else if (content is AudioContentResult.Error) {
            // A failure still yields a MainContent, with four empty lists and the error carried in
            // its last field, so callers can show the error state.
            MainContent(
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                AudioContentResult.Error(content.error)
            )
        } else {
            // Only reached if loadMainContentInternal returns some other result type; the code
            // shown returns only SuccessLoadFeatured or Error, or throws.
            emptyMainContent
        }
    }

    override suspend fun loadTags(category: String): AudioContentResult {
        SdkLogger.debug("FeedFm", "loadTags = $category")
        return sourceRepository.loadCategoriesByType(category)
            .let { prepareCategoriesResult(it, category) }
    }

    /**
     * A Result.Failure becomes an Error result here, while track and search failures elsewhere
     * become the empty result.
     */
    private fun prepareCategoriesResult(result: Result<List<AudioContentCategory>>, category: String): AudioContentResult {
        return when (result) {
            is Result.Data -> {
                //separate others from the main list
                val data = result.data
                // Entries flagged others are left out of the list; they only decide whether the
                // synthetic Others entry is added.
                val main = data.filter { it.others.not() }
                val others = data.filter { it.others }

                //add Others category if needed
                val otherCat = when (category) {
                    "mood" -> AudioContentCategory(
                        "ID_MOODS_OTHER",
                        Type.MOOD,
                        0,
                        null,
                        resources.getString(R.string.audio_category_others),
                        null,
                        R.drawable.bg_v2_track,
                        true
                    )
                    "genre" -> AudioContentCategory(
                        "ID_GENRES_OTHER",
                        Type.GENRE,
                        0,
                        null,
                        resources.getString(R.string.audio_category_others),
                        null,
                        R.drawable.bg_v2_track,
                        true
                    )
                    "characteristic" -> AudioContentCategory(
                        "ID_STYLES_OTHER",
                        Type.COLLECTION,
                        0,
                        null,
                        resources.getString(R.string.audio_category_others),
                        null,
                        R.drawable.bg_v2_track,
                        true
                    )
                    else -> null
                }

                // For example, "mood" with 10 entries, 3 of them flagged others, gives the 7
                // regular entries plus ID_MOODS_OTHER, 8 in all. An unrecognised category gives
                // only the 7.
                val resultCategories = if (others.isNotEmpty() && otherCat != null) {
                    main + listOf(otherCat)
                } else {
                    main
                }

                AudioContentResult.Success(items = resultCategories.toAudioCategories())
            }
            is Result.Failure -> AudioContentResult.Error(result.exception)
        }
    }

    /**
     * Playlists are not offered by this source, so every call returns the empty result.
     */
    override suspend fun loadPlaylists(playlistsNumber: Int): AudioContentResult {
        return emptyContentResult
    }

    /**
     * A failure here is turned into the empty result instead of an Error, so the caller sees no
     * tracks and no error.
     */
    override suspend fun loadTracksByCategory(playlist: AudioContentCategory, tag: String?, pageNumber: Int) = sourceRepository
        .loadTracksByCategory(playlist, tag, pageNumber)
        .let {
            when (it) {
                is Result.Data -> AudioContentResult.Success(
                    items = it.data.allTracks.asAudioTracks()
                )
                is Result.Failure -> emptyContentResult
            }
        }

    /**
     * Unlike tags, artists always get an Others entry when any flagged artist exists. That entry
     * uses a remote background image built from BG_ARTIST_OTHERS plus a local drawable. A failure
     * gives the empty result.
     */
    override suspend fun loadArtists(): AudioContentResult {
        return sourceRepository.loadArtists()
            .let {
                if (it is Result.Data) {
                    //separate others from the main list
                    val data = it.data
                    val main = data.filter { it.others.not() }
                    val others = data.filter { it.others }

                    SdkLogger.debug("FeedFm", "Loaded artists: main = [${main.size}], others = [${others.size}]")

                    //add Others category if needed
                    val resultCategories = if (others.isNotEmpty()) {
                        main + listOf(
                            AudioContentCategory(
                                "ID_ARTISTS_OTHER",
                                Type.ARTIST,
                                0,
                                null,
                                resources.getString(R.string.audio_category_others),
                                "https://cdn.example/${BG_ARTIST_OTHERS}",
                                R.drawable.bg_v2_artist,
                                true
                            )
                        )
                    } else {
                        main
                    }

                    AudioContentResult.Success(items = resultCategories.toAudioCategories())
                } else emptyContentResult
            }
    }

    /**
     * Requests the main feed with page and size both 0. The second list slot is left empty, and
     * genres and artists are converted to categories. Trending tracks are wrapped as TrackState,
     * with isPlaying true only when the id matches the selected track's source id.
     */
    private suspend fun loadMainContentInternal(): AudioContentResult {
        return sourceRepository.loadMainContent(Content.PaginationParams(0, 0))
            .let {
                if (it is Result.Data) {
                    AudioContentResult.SuccessLoadFeatured(
                        MainContent(
                            it.data.trendingTracks.map { item ->
                                AudioContent.TrackState(item, isPlaying = item.id == selectedTrack?.source?.id, false)
                            },
                            emptyList(),
                            it.data.genres.toAudioCategories(),
                            it.data.artists.toAudioCategories(),
                            null
                        )
                    )
                } else if (it is Result.Failure) {
                    // The exception is passed through, so loadMainContent can put it into its
                    // error MainContent.
                    AudioContentResult.Error(it.exception)
                } else throw NoWhenBranchMatchedException()
            }
    }

    /**
     * Passes the page number and page size straight to the repository and marks the selected track
     * as playing, the same way the main feed does.
     */
    override suspend fun loadTrendingTracks(pageNumber: Int, tracksPerPage: Int): AudioContentResult {
        return sourceRepository
            .loadTrendingTracks(Content.PaginationParams(pageNumber, tracksPerPage))
            .let {
                if (it is Result.Data) {
                    AudioContentResult.Success(
                        it.data.trendingTracks.map { item ->
                            AudioContent.TrackState(item, isPlaying = item.id == selectedTrack?.source?.id, false)
                        }
                    )
                } else if (it is Result.Failure) {
                    AudioContentResult.Error(it.exception)
                } else throw NoWhenBranchMatchedException()
            }
    }

    /**
     * The query and page go unchanged to the repository. A failure gives the empty result, so a
     * failed search looks the same as a search with no matches.
     */
    override suspend fun searchTracks(query: String, pageNumber: Int): AudioContentResult {
        return sourceRepository.searchTracks(query, pageNumber)
            .let {
                when (it) {
                    is Result.Data -> AudioContentResult.Success(
                        items = it.data.allTracks.asAudioTracks()
                    )
                    is Result.Failure -> emptyContentResult
                }
            }
    }
}
