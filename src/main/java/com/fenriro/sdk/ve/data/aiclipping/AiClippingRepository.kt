/*
 * Turns a list of recorded video ranges into up to five AI clipping themes, each pairing an edit
 * plan with a soundtrack, and offers download progress for a chosen track. Loading resolves file
 * paths and has the data source download a zip archive. It then asks the theme provider for theme
 * JSON strings, parses each one, fetches track info concurrently and merges it into
 * AiClippingTheme objects. The full merged list is kept in savedThemes, while the emitted result
 * holds at most five themes. An exception anywhere in the chain becomes one LoadingResult with no
 * themes and the exception's message.
 */
package com.fenriro.sdk.ve.data.aiclipping

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.fenriro.sdk.core.data.autocut.AutoCutTrackInfo
import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.AutoCutVideoSource
import com.fenriro.sdk.core.effects.ThemeParams
import com.fenriro.sdk.core.effects.ThemeProvider
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getFilePath
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.domain.VideoRecordRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject

internal class AiClippingRepository(
    private val themeProvider: ThemeProvider,
    private val parser: AiClippingJsonParser,
    private val dataSource: AiClippingDataSource
) {
    private companion object {
        private const val TAG = "AiClippingRepository"
    }

    /**
     * Themes is empty whenever errorMessage comes from the no-themes case or from a caught
     * exception; a caught exception without a message yields empty themes with a null
     * errorMessage.
     */
    data class LoadingResult(val themes: List<AiClippingTheme>, val errorMessage: String?)

    /**
     * Holds every merged theme from the last load that reached the assignment, not only the five
     * emitted; a load that throws earlier leaves the previous value in place.
     */
    var savedThemes: List<AiClippingTheme> = emptyList()

    fun loadThemes(
        coroutineScope: CoroutineScope,
        context: Context,
        videos: List<VideoRecordRange>,
        shouldContinueProcessing: Boolean
    ): Flow<LoadingResult> {
        /**
         * flowOn moves the upstream work onto the IO dispatcher, including path lookup, archive
         * download, parsing and awaiting; the collector keeps its own context.
         */
        return loadThemesFlow(
            coroutineScope = coroutineScope,
            context = context,
            videos = videos,
            shouldContinueProcessing = shouldContinueProcessing
        ).flowOn(Dispatchers.IO)
    }

    fun extractRecommendedSoundTrackId(track: AiClippingTrack) = dataSource.extractRecommendedSoundTrackId(track)

    private fun loadThemesFlow(
        coroutineScope: CoroutineScope,
        context: Context,
        videos: List<VideoRecordRange>,
        shouldContinueProcessing: Boolean
    ): Flow<LoadingResult> = flow {
        SdkLogger.debug(TAG, "Start loading themes")

        // Videos whose URI yields no file path are logged and dropped, so the provider can get
        // fewer sources than the parser's full videos list. Times are converted from milliseconds
        // to seconds, e.g. playFromMs 2500 gives trimStartSec 2.5.
        val autoCutVideoSources = videos
            .map {
                it.sourceUri.getFilePath(context)
                    .let { filePath ->
                        if (filePath == null) {
                            Log.w(TAG, "Cannot retrieve file path from = ${it.sourceUri}")
                            null
                        } else {
                            AutoCutVideoSource(
                                filePath,
                                trimStartSec = it.playFromMs / 1000f,
                                trimDurationSec = it.providePlaybackDurationMs() / 1000f
                            )
                        }
                    }
            }
            .mapNotNull { it }

        // Runs before the provider call, which is given segmentsPath and templatesPath from the
        // same data source.
        dataSource.downloadZipArchive()

        SdkLogger.debug(TAG, "Zip archive prepared")

        // A null provider result becomes an empty list and blank JSON strings are removed, so the
        // positions passed to the parser count only non-empty themes.
        val themes = themeProvider.provide(
            request = AutoCutRequest(maxOutputDurationSec = 15, targetFps = 10),
            params = ThemeParams(
                videoSources = autoCutVideoSources,
                segmentsPathInResources = dataSource.segmentsPath,
                templatesPathInResources = dataSource.templatesPath
            ),
            shouldContinueProcessing = shouldContinueProcessing
        )
            ?.filter { it.isNotEmpty() }
            ?: emptyList()

        val visualEffects = VideoEffectsHelper.provideVisualEffects(context)
        val transitionEffects = VideoEffectsHelper.provideTransitionEffects(context)

        val jsonParsedThemes = themes.mapIndexed { index: Int, json: String ->
            parser.parse(
                rootJson = JSONObject(json),
                position = index,
                sourceVideoRanges = videos,
                visualEffects = visualEffects,
                transitionsEffects = transitionEffects
            )
        }

        val tracksLoadStartTime = SystemClock.elapsedRealtime()

        // Every getTrackInfo call is started in the given scope before any is awaited, so they run
        // concurrently. Awaiting in list order keeps each result aligned with jsonParsedThemes by
        // index, and themes whose info is null are dropped after a warning.
        val trackInfoList = jsonParsedThemes.map { parsedTheme ->
            coroutineScope.async(Dispatchers.IO) {
                dataSource.getTrackInfo(parsedTheme.trackId)
            }
        }
            .mapIndexedNotNull { index: Int, deferredValue: Deferred<AutoCutTrackInfo?> ->
                deferredValue.await()?.let { trackInfo: AutoCutTrackInfo ->
                    val parsedTheme = jsonParsedThemes[index]
                    // Only index 0 triggers prepareFirstTrack, and only when its track is
                    // non-null; if that theme's info is null, nothing is prepared even though a
                    // later theme ends up first.
                    if (index == 0) {
                        trackInfo.track?.let { dataSource.prepareFirstTrack(coroutineScope, it) }
                    }
                    AiClippingTheme(
                        trackId = parsedTheme.trackId,
                        trackStart = parsedTheme.trackStart,
                        trackEnd = parsedTheme.trackEnd,
                        trackDuration = trackInfo.duration,
                        trackName = trackInfo.name.orEmpty(),
                        trackArtist = trackInfo.artist.orEmpty(),
                        trackUrl = trackInfo.track.orEmpty(),
                        trackImg = trackInfo.image.orEmpty(),
                        videos = parsedTheme.videos,
                        effects = parsedTheme.effects
                    )
                } ?: run {
                    SdkLogger.warning("AiClipping", "Unknown track info with index = $index")
                    null
                }
            }

        val tracksLoadEndTime = SystemClock.elapsedRealtime()

        SdkLogger.debug(TAG, "Tracks info loaded = ${tracksLoadEndTime - tracksLoadStartTime} ms")

        savedThemes = trackInfoList

        // E.g. eight merged themes emit the first five, while zero emits the error result.
        val themesList = trackInfoList.take(5)
        if (themesList.isEmpty()) {
            emit(
                LoadingResult(emptyList(), "No available AiClipping themes!")
            )
        } else {
            emit(
                LoadingResult(themesList, null)
            )
        }
    }.catch { e ->
        emit(LoadingResult(emptyList(), e.message))
    }

    /**
     * While the data source reports Progress, the collector sees the latest timer value instead;
     * any other state passes through as is. Equal consecutive states are dropped.
     */
    fun downloadAudioTrack(trackId: String, url: String): Flow<DownloadState> {
        return downloadingProgressFlow(trackId)
            .combine(dataSource.downloadAudioTrack(trackId, url)) { progress, downloadState ->
                if (downloadState is DownloadState.Progress) progress else downloadState
            }
            .distinctUntilChanged()
    }

    /**
     * Emits percentages 0 through 100 every 50 ms, about five seconds in total, independent of the
     * actual transfer.
     */
    private fun downloadingProgressFlow(trackId: String) = flow {
        for (i in 0..100) {
            emit(DownloadState.Progress(trackId, i))
            delay(50)
        }
    }
}
