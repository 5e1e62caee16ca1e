/*
 * Loads music categories and remotely generated tracks for the audio browser, returning each
 * outcome as a Result. loadCategories fetches an access token (getMubertPAT), loads the channel
 * list once and keeps it as a tree in categoriesTree. loadTracks serves a category from an
 * expiring cache or calls loadTracksInternal. That path asks the service to generate tracks for a
 * playlist index built from the category's ancestors, then polls their status until all are DONE.
 * The token is only set while categories load, so track requests depend on loadCategories having
 * run first. Every network path goes through makeSafeApiCall, which turns exceptions into
 * Result.Failure.
 */
package com.fenriro.sdk.audiobrowser.mubert

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.fenriro.sdk.audiobrowser.data.MubertApiConfig
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.Mapper
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.core.collection.ExpiringLruCache
import com.fenriro.sdk.core.collection.GenericTree
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.get
import com.fenriro.sdk.core.ext.put
import com.fenriro.sdk.core.ext.search
import java.net.ConnectException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Mubert track loader.
 */
class MubertTrackLoader internal constructor(
    private val context: Context,
    private val mubertApiService: MubertApiService,
    private val mubertApiConfig: MubertApiConfig,
    private val getPlayMusicMapper: Mapper<GetPlayMusicResponse, GenericTree<TrackCategory>>,
    private val requestTrackMapper: Mapper<RequestTrackResponse, List<GenerateTrackTask>>,
    private val trackStatusMapper: Mapper<TrackStatusResponse, List<GenerateTrackTask>>,
    private val apiExceptionParser: ApiExceptionParser
) : TrackLoader {

    /**
     * Set by getMubertPAT on each categories load, to an empty string if the response has no
     * token; read by generateTracks and checkTracksStatus.
     */
    private lateinit var mubertPAT: String
    /**
     * Assigned only after the first successful categories load and never refreshed afterwards; a
     * failed load leaves it uninitialized so the next call retries.
     */
    private lateinit var categoriesTree: GenericTree<TrackCategory>
    /**
     * Keyed by track category and built with a limit of MAX_CACHED_GROUPS entries and a
     * TRACK_EXPIRATION_TIME_MS lifetime; loadTracksInternal appends to the list cached here.
     */
    private var trackListCache = ExpiringLruCache<TrackCategory, List<DurationTrackData>>(
        MAX_CACHED_GROUPS,
        TRACK_EXPIRATION_TIME_MS
    )

    override val hasCategories: Boolean
        get() = true

    /**
     * The type, sortOder and limit arguments are not used. With offset <= 0 a non-empty cached
     * list is reused; a positive offset always generates a new batch, appended to the cached one.
     * For example, with 5 cached tracks and offset 5, three new tracks become "Track 6" to "Track
     * 8" and all 8 are returned before filtering.
     */
    override suspend fun loadTracks(category: TrackCategory?, type: TrackType, sortOder: SortOrder, filter: String, offset: Int, limit: Int): Result<List<DurationTrackData>> {
        return withContext(Dispatchers.IO) {
            if (category == null) {
                Result.Failure(TrackLoadingException.Unknown())
            } else {
                val trackList = if (offset <= 0) {
                    trackListCache[category]
                } else null
                // Both a missing entry and an empty cached list trigger generation.
                if (trackList.isNullOrEmpty()) {
                    when (val result = loadTracksInternal(category)) {
                        is Result.Failure -> return@withContext result
                        is Result.Data -> trackListCache[category] = result.data
                    }
                }

                // Reads back from the cache rather than the load result, so the whole accumulated
                // list is filtered by title, not just the new batch.
                Result.Data(trackListCache[category].orEmpty().filter { it.title.search(filter) })
            }
        }
    }

    /**
     * sortOder is not used; results keep tree order.
     */
    override suspend fun loadCategories(category: TrackCategory?, sortOder: SortOrder, filter: String): Result<List<TrackCategory>> {
        return withContext(Dispatchers.IO) {
            if (!::categoriesTree.isInitialized) {
                when (val result = loadCategoriesInternal()) {
                    is Result.Failure -> return@withContext result
                    is Result.Data -> categoriesTree = result.data
                }
            }
            // Without a category, the nodes two levels below the root are listed.
            Result.Data(
                categoriesTree
                    .let {
                        // A null category lists the grandchildren of the root. Otherwise it lists
                        // the children of the matching node, and an unknown category yields an
                        // empty list through orEmpty.
                        if (category == null) {
                            it.root.children.flatMap { child -> child.children }
                        } else {
                            it.find(category)?.children
                        }
                    }
                    ?.map { it.data }
                    .orEmpty()
                    .filter { it.title.search(filter) }
            )
        }
    }

    /**
     * A fresh token is requested before every channel load, and the channel request uses that
     * token.
     */
    private suspend fun loadCategoriesInternal(): Result<GenericTree<TrackCategory>> = makeSafeApiCall {
        // Request token
        getMubertPAT()

        val response = mubertApiService.mubertApi.run {
            // The elapsed realtime is measured only for the debug log.
            SystemClock.elapsedRealtime().let { begin ->
                loadChannels(GetPlayMusicRequestParams(params = BaseParams(mubertPAT))).also {
                    SdkLogger.debug(LOG_TAG, "Categories loaded. Time = ${SystemClock.elapsedRealtime() - begin} ms")
                }
            }
        }

        getPlayMusicMapper.map(response)
    }

    private suspend fun getMubertPAT() {
        val params = GetPATRequest.GetPatRequestParams(
            params = GetPATRequest.RequestPATParams(
                customId = getUUID(),
                license = mubertApiConfig.mubertLicence,
                token = mubertApiConfig.mubertToken
            )
        )
        // A missing token becomes an empty string instead of failing here; later requests are then
        // sent with it.
        mubertPAT = mubertApiService.mubertApi.getPAT(params).data?.pat ?: ""
    }

    /**
     * Returns a per-install id kept in the "mubert_settings" preferences. The first call stores a
     * random UUID with hyphens removed (32 hex characters), and later calls return that same
     * value.
     */
    private fun getUUID(): String {
        val settingsSharedPreferences = context.getSharedPreferences("mubert_settings", Context.MODE_PRIVATE)
        return if (settingsSharedPreferences.contains(KEY_MUBERT_ID)) {
            settingsSharedPreferences.get(KEY_MUBERT_ID, "")
        } else {
            return UUID.randomUUID().toString().replace("-", "").also {
                settingsSharedPreferences.put(KEY_MUBERT_ID, it)
            }
        }
    }

    /**
     * Runs inside makeSafeApiCall, so exceptions from generateTracks or polling become
     * Result.Failure. These include a failed require or an uninitialized token.
     */
    private suspend fun loadTracksInternal(category: TrackCategory?): Result<List<DurationTrackData>> = makeSafeApiCall {
        if (category == null) {
            Result.Failure(TrackLoadingException.Unknown())
        } else {
            SystemClock.elapsedRealtime().let { requestStart ->
                val generateTrackResult = generateTracks(category)
                SdkLogger.debug(LOG_TAG, "Generate tracks. Time = ${SystemClock.elapsedRealtime() - requestStart} ms")
                // A generation failure is returned at once without polling.
                if (generateTrackResult is Result.Failure) {
                    return@let Result.Failure(generateTrackResult.exception)
                }

                when (val generateResult = waitForTracksGenerated(generateTrackResult)) {
                    is Result.Data -> {
                        // An empty finished batch is reported as EmptyCategory, not as an empty
                        // success.
                        if (generateResult.data.isEmpty()) {
                            Result.Failure(TrackLoadingException.EmptyCategory())
                        } else {
                            // Starts from a copy of the cached list, so numbering continues: with
                            // 4 cached tracks, three new tasks are titled "Track 5", "Track 6" and
                            // "Track 7". Each duration is the configured seconds in milliseconds,
                            // e.g. 30 gives 30000.
                            trackListCache[category].orEmpty().toMutableList().also { trackList ->
                                trackList.addAll(
                                    generateResult.data
                                        .mapIndexed { index, task ->
                                            val trackTitle = "Track ${trackList.size + index + 1}"
                                            DurationTrackData.createRemote(
                                                title = trackTitle,
                                                uri = Uri.parse(task.url),
                                                durationMs = (mubertApiConfig.generatedTrackDurationSec.toLong()).let(TimeUnit.SECONDS::toMillis)
                                            )
                                        }
                                )

                                SdkLogger.debug(LOG_TAG, "Tracks ${trackList.size} loaded. Time = ${SystemClock.elapsedRealtime() - requestStart} ms")
                            }.let { Result.Data(it) }
                        }
                    }
                    is Result.Failure -> {
                        Result.Failure(generateResult.exception)
                    }
                }
            }
        }
    }

    /**
     * Only called with a Data result, because the caller returns earlier on Failure; the cast
     * relies on that. The loop ends only when every matched task is DONE or a status call fails.
     */
    private suspend fun waitForTracksGenerated(
        generatedTracksResult: Result<List<GenerateTrackTask>>
    ): Result<List<GenerateTrackTask>> {
        val generatedTracks = (generatedTracksResult as Result.Data<List<GenerateTrackTask>>).data
        val generatedTrackIds = generatedTracks.map { it.id }

        // all() is true on an empty list, so an empty generation result returns immediately.
        if (isTracksGenerated(generatedTracks)) {
            return generatedTracksResult
        }

        var tracksStatusResult = checkTracksStatus(generatedTrackIds.toHashSet())
        while (true) {
            var tracksGenerated = false
            var checkedTracks = emptyList<GenerateTrackTask>()
            when (val statusResult = tracksStatusResult) {
                is Result.Data -> {
                    // The status response can list tasks from other requests, so only ids from
                    // this batch are kept. If none match, the empty list counts as done and ends
                    // in EmptyCategory upstream.
                    checkedTracks = statusResult.data.filter { generatedTrackIds.contains(it.id) }

                    tracksGenerated = isTracksGenerated(checkedTracks)
                    if (!tracksGenerated) {
                        // Waits CHECK_STATUS_DELAY (500 ms) only when another poll will follow.
                        delay(CHECK_STATUS_DELAY)
                    }
                }
                is Result.Failure -> {
                    return Result.Failure(statusResult.exception)
                }
            }
            if (tracksGenerated) {
                return Result.Data(checkedTracks)
            }

            tracksStatusResult = checkTracksStatus(generatedTrackIds.toHashSet())
        }
    }

    /**
     * Every task must have status DONE; one pending task keeps the caller polling.
     */
    private fun isTracksGenerated(checkedTracks: List<GenerateTrackTask>) = checkedTracks.all { checkTrack -> checkTrack.status == GenerateStatus.DONE }

    /**
     * The require checks throw IllegalArgumentException for a null category or one that is not of
     * type TRACKS; loadTracksInternal's makeSafeApiCall turns this into Unknown.
     */
    @VisibleForTesting
    internal suspend fun generateTracks(category: TrackCategory?): Result<List<GenerateTrackTask>> {
        return withContext(Dispatchers.IO) {
            require(category != null)
            require(category.type == TrackCategory.Type.TRACKS)

            val categoryNode = category.getParentByType(TrackCategory.Type.CATEGORY)
            val groupNode = category.getParentByType(TrackCategory.Type.GROUPS)
            // Joins ancestor and own ids with dots, e.g. category 1, group 2, tracks 3 gives
            // "1.2.3". A missing ancestor inserts the text "null".
            val playlistIndex = "${categoryNode?.id}.${groupNode?.id}.${category.id}"

            SdkLogger.debug(
                LOG_TAG, "Generate tracks: category = ${categoryNode?.title}, group = ${groupNode?.title}, playlist = $playlistIndex, " +
                        "duration = ${mubertApiConfig.generatedTrackDurationSec}"
            )

            // Numeric config values are sent as strings, and all of them come from mubertApiConfig
            // except the token and playlist.
            val generateTrackParams = RequestTrackParams(
                mubertPAT = mubertPAT,
                playlist = playlistIndex,
                duration = mubertApiConfig.generatedTrackDurationSec.toString(),
                format = mubertApiConfig.generatedTrackFormat,
                intencity = mubertApiConfig.generatedTrackIntencity,
                bitrate = mubertApiConfig.generateTrackBitrate.toString(),
                tracksCount = mubertApiConfig.generatedTracksAmount.toString()
            )

            SystemClock.elapsedRealtime().let { requestStart ->
                requestTracks(
                    RequestTrackRequestParams(
                        params = generateTrackParams
                    )
                ).also {
                    SdkLogger.debug(
                        LOG_TAG, "Request tracks : tracks number = ${mubertApiConfig.generatedTracksAmount}, " +
                                "time = ${SystemClock.elapsedRealtime() - requestStart} ms"
                    )
                }
            }.let(requestTrackMapper::map)
        }
    }

    /**
     * The request carries only the token; the requested ids are used just for the debug output,
     * and the caller does the filtering.
     */
    private suspend fun checkTracksStatus(requestedTrackIds: Set<String>): Result<List<GenerateTrackTask>> {
        val requestStart = SystemClock.elapsedRealtime()
        val trackStatusRequestParams = TrackStatusRequestParams(params = BaseParams(mubertPAT = mubertPAT))

        return withContext(Dispatchers.IO) {
            mubertApiService.mubertApi
                .getTrackStatus(trackStatusRequestParams)
                .also {
                    SdkLogger.debug(
                        LOG_TAG, "Check tracks status. Time = ${SystemClock.elapsedRealtime() - requestStart} ms; " +
                                "response = [${it.debugInfo(requestedTrackIds)}]"
                    )
                }
                .let(trackStatusMapper::map)
        }
    }

    @VisibleForTesting
    internal suspend fun requestTracks(params: RequestTrackRequestParams): RequestTrackResponse {
        // Runs the request on the IO dispatcher; the result or exception passes straight through
        // to the caller.
        return coroutineScope {
            withContext(Dispatchers.IO) {
                mubertApiService.mubertApi.requestTracks(params)
            }
        }
    }

    /**
     * Maps exceptions to failures: HttpException goes through apiExceptionParser with its code and
     * message. Network-unavailable and ConnectException become ConnectionError, and any other
     * Exception becomes Unknown. The generic catch must stay last, or it would take the specific
     * cases.
     */
    private suspend fun <T : Any> makeSafeApiCall(
        block: suspend () -> Result<T>
    ): Result<T> = withContext(Dispatchers.IO) {
        try {
            block.invoke()
        } catch (e: HttpException) {
            SdkLogger.warning(LOG_TAG, "Mubert api error", e)

            Result.Failure(
                exception = apiExceptionParser.parse(
                    ApiException(
                        e.code(),
                        e.message()
                    )
                )
            )
        } catch (e: VideoEditorNetworkUnavailableException) {
            SdkLogger.warning(LOG_TAG, "Mubert api error", e)

            Result.Failure(TrackLoadingException.ConnectionError())
        } catch (e: ConnectException) {
            SdkLogger.warning(LOG_TAG, "Mubert api error", e)

            Result.Failure(TrackLoadingException.ConnectionError())
        } catch (e: Exception) {
            SdkLogger.warning(LOG_TAG, "Mubert api error", e)

            Result.Failure(TrackLoadingException.Unknown())
        }
    }

    companion object {
        private const val LOG_TAG = "MubertTrackLoader"
        /**
         * Milliseconds between track status polls.
         */
        private const val CHECK_STATUS_DELAY = 500L
        /**
         * Preference key for the id returned by getUUID.
         */
        private const val KEY_MUBERT_ID = "KEY_MUBERT_ID"
        private const val MAX_CACHED_GROUPS = 10
        private val TRACK_EXPIRATION_TIME_MS = TimeUnit.MINUTES.toMillis(10)
    }
}
