/*
 * Loads local audio tracks from two sources, files under the draft manager's audio directory and
 * the MediaStore external audio table, then merges them and keeps one track per URI. The merged
 * list is cached until a change is observed. loadTracks rebuilds the cache only while
 * shouldReloadTrackList is set. requestUpdates registers a content observer and a file observer
 * that set that flag whenever the caller's callback returns true, and cancelUpdateListener
 * releases both. MediaStore queries fall back from the widest column set to narrower ones when a
 * query throws.
 */
package com.fenriro.sdk.audiobrowser.local

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.FileObserver
import android.provider.MediaStore
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.FileObserverFactory
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.search
import com.fenriro.sdk.core.media.DurationExtractor
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceTrackLoader(
    private val context: Context,
    private val draftManager: DraftManager,
    private val audioDurationExtractor: DurationExtractor,
) : TrackLoader {
    /**
     * Widest column set, tried first; only this one includes the artist and author columns that
     * extractSubtitle reads.
     */
    private val projectionsMax: Array<String> = arrayOf(
        INDEX_TRACK_DISPLAY_NAME,
        INDEX_TRACK_DATA,
        INDEX_TRACK_DURATION,
        INDEX_TRACK_DATE,
        INDEX_TRACK_ALBUM,
        INDEX_TRACK_AUTHOR,
        INDEX_TRACK_ARTIST,
    )
    /**
     * Second attempt: drops artist and author but keeps album.
     */
    private val projectionsNormal: Array<String> = arrayOf(
        INDEX_TRACK_DISPLAY_NAME,
        INDEX_TRACK_DATA,
        INDEX_TRACK_DURATION,
        INDEX_TRACK_DATE,
        INDEX_TRACK_ALBUM,
    )

    /**
     * Last attempt: no subtitle columns at all.
     */
    private val projectionsShort: Array<String> = arrayOf(
        INDEX_TRACK_DISPLAY_NAME,
        INDEX_TRACK_DATA,
        INDEX_TRACK_DURATION,
        INDEX_TRACK_DATE,
    )

    /**
     * Held so cancelUpdateListener can unregister it; null while no updates are requested.
     */
    private var contentObserver: ContentObserver? = null
    private var audioDirFileObserver: FileObserver? = null

    /**
     * Separate results of the last reload; recentTrackList is the merged, de-duplicated list
     * served to callers.
     */
    private var mediaProviderTrackList: List<DurationTrackData> = emptyList()
    private var audioDirTrackList: List<DurationTrackData> = emptyList()
    private var recentTrackList: List<DurationTrackData> = emptyList()

    /**
     * Starts true so the first loadTracks call queries both sources; only the observers set it
     * back to true.
     */
    private var shouldReloadTrackList = true

    override val hasCategories: Boolean
        get() = false

    override suspend fun loadCategories(
        category: TrackCategory?,
        sortOder: SortOrder,
        filter: String,
    ): Result<List<TrackCategory>> {
        // Always throws, matching hasCategories returning false.
        throw UnsupportedOperationException("${javaClass.name} has no categories")
    }

    override suspend fun loadTracks(
        category: TrackCategory?,
        type: TrackType,
        sortOder: SortOrder,
        filter: String,
        offset: Int,
        limit: Int,
    ): Result<List<DurationTrackData>> {
        try {
            SdkLogger.debugInternal(TAG, "Load tracks: reload = $shouldReloadTrackList")
            // sortOder only takes effect on a reload; later calls return the cached list in the
            // order it had when it was built.
            if (shouldReloadTrackList) {
                // Audio-dir tracks come first in the concatenation, so distinctBy keeps the
                // audio-dir copy when both sources share a URI.
                audioDirTrackList = loadTracksFromAudioDir()
                mediaProviderTrackList = loadTracksFromDevice(sortOder)

                // here we filter all tracks from media provider that
                // already exist in the audio folder
                recentTrackList = (audioDirTrackList + mediaProviderTrackList)
                    .distinctBy { it.uri }
                // Cleared only after both loads finish; if either throws, the flag stays true and
                // the next call retries.
                shouldReloadTrackList = false
            }
            // The filter runs on every call against the cached list, so changing filter never
            // triggers a reload.
            return Result.Data(recentTrackList.filter { it.title.search(filter) })
        } catch (t: Throwable) {
            SdkLogger.warning(TAG, "Cannot load tracks", t)
            // Any failure, whether from a query, the cursor or a file, is reported as this one
            // generic failure.
            return Result.Failure(TrackLoadingException.Unknown())
        }
    }

    override fun requestUpdates(onNewDataAvailable: () -> Boolean) {
        SdkLogger.debugInternal(TAG, "requestUpdates")
        val cObserver = object : ContentObserver(null) {
            // Returning true makes changes the app itself causes also reach onChange.
            override fun deliverSelfNotifications(): Boolean = true
            override fun onChange(selfChange: Boolean) {
                // The callback decides whether a change matters; only then is the next loadTracks
                // forced to reload.
                if (onNewDataAvailable()) {
                    shouldReloadTrackList = true
                }
            }
        }
        // With notifyForDescendants set to true, changes to any URI under the external audio table
        // also trigger onChange.
        context.contentResolver.registerContentObserver(
            INDEX_CONTENT_URI,
            true,
            cObserver
        )

        // Watches the audio directory for files finished writing or deleted; either event goes
        // through the same callback check as the content observer.
        val fObserver = FileObserverFactory.createInstance(
            draftManager.getStorageProvider().audioDir,
            FileObserver.CLOSE_WRITE or FileObserver.DELETE  // File written or deleted
        ) { _, _ ->
            if (onNewDataAvailable()) {
                shouldReloadTrackList = true
            }
        }.apply {
            // Events are delivered only after startWatching, so it runs before the observer is
            // stored.
            startWatching()
        }

        contentObserver = cObserver
        audioDirFileObserver = fObserver
    }

    override fun cancelUpdateListener() {
        // Each observer is released and cleared independently; a null observer is skipped.
        contentObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        contentObserver = null

        audioDirFileObserver?.stopWatching()
        audioDirFileObserver = null
    }

    private suspend fun loadTracksFromDevice(sortOder: SortOrder): List<DurationTrackData> =
        withContext(Dispatchers.IO) {
            // A null cursor from the provider yields an empty list rather than an error.
            obtainTracksCursor(sortOder)?.let { cursor ->
                return@withContext generateSequence { if (cursor.moveToNext()) cursor else null }
                    .mapNotNull { cursor ->
                        toDurationTrackData(cursor)
                    }
                    .toList().also {
                        // The cursor is closed once every row has been read into the list.
                        cursor.close()
                    }
            }
            return@withContext emptyList()
        }

    /**
     * Each query that throws moves on to a narrower projection; if the short one also throws, the
     * exception reaches loadTracks and becomes a Failure.
     */
    private fun obtainTracksCursor(sortOder: SortOrder): Cursor? {
        return try {
            context.contentResolver.query(
                INDEX_CONTENT_URI,
                projectionsMax,
                CONTENT_SELECTION,
                null,
                getSortedOrderFromFilter(sortOder)
            )
        } catch (t: Throwable) {
            SdkLogger.warning(TAG, "Cannot obtain tracks with MAX projection: fallback to NORMAL")
            try {
                context.contentResolver.query(
                    INDEX_CONTENT_URI,
                    projectionsNormal,
                    CONTENT_SELECTION,
                    null,
                    getSortedOrderFromFilter(sortOder)
                )
            } catch (t: Throwable) {
                SdkLogger.warning(TAG, "Cannot obtain tracks with NORMAL projection: fallback to SHORT")
                context.contentResolver.query(
                    INDEX_CONTENT_URI,
                    projectionsShort,
                    CONTENT_SELECTION,
                    null,
                    getSortedOrderFromFilter(sortOder)
                )
            }
        }
    }

    private suspend fun loadTracksFromAudioDir(): List<DurationTrackData> =
        withContext(Dispatchers.IO) {
            // walk() descends into subdirectories; the directory entries themselves are dropped
            // because their names do not match the audio type.
            draftManager.getStorageProvider().audioDir.walk()
                .filter { file ->
                    SupportedMediaResourceType.findType(file.name) == SupportedMediaResourceType.AUDIO
                }
                .mapNotNull { file ->
                    try {
                        // A file whose duration cannot be read because of an
                        // IllegalArgumentException or IOException is skipped; any other exception
                        // fails the whole load.
                        DurationTrackData.createLocal(
                            title = file.nameWithoutExtension,
                            uri = Uri.fromFile(file),
                            durationMs = file.path
                                .let(audioDurationExtractor::extractDurationMilliSec)
                        )
                    } catch (e: IllegalArgumentException) {
                        SdkLogger.warning(TAG, "Cannot extract duration", e)
                        null
                    } catch (e: IOException) {
                        SdkLogger.warning(TAG, "Cannot extract duration", e)
                        null
                    }
                }
                .toList()
        }

    private fun toDurationTrackData(cursor: Cursor): DurationTrackData {
        val path = "file://" + cursor.getString(cursor.getColumnIndex(INDEX_TRACK_DATA))
        val title = cursor.getString(cursor.getColumnIndex(INDEX_TRACK_DISPLAY_NAME))
        val subtitle = extractSubtitle(cursor)

        return DurationTrackData.createLocal(
            title = title,
            uri = Uri.parse(path),
            durationMs = cursor.getLong(cursor.getColumnIndex(INDEX_TRACK_DURATION)),
            subtitle = subtitle,
        )
    }

    private fun extractSubtitle(cursor: Cursor): String {
        // Starts as empty so that an exception before any column is read still returns "".
        var subtitle: String? = ""
        try {
            // artist, then album, then author: the first non-empty one wins
            val artistIndex = cursor.getColumnIndex(INDEX_TRACK_ARTIST)
            // A SQL NULL is read as null so the next column in the chain is tried.
            subtitle = if (cursor.isNull(artistIndex)) null else cursor.getString(artistIndex)
            if (subtitle.isNullOrEmpty()) {
                val albumIndex = cursor.getColumnIndex(INDEX_TRACK_ALBUM)
                subtitle = if (cursor.isNull(albumIndex)) null else cursor.getString(albumIndex)
            }
            if (subtitle.isNullOrEmpty()) {
                val authorIndex = cursor.getColumnIndex(INDEX_TRACK_AUTHOR)
                subtitle = if (cursor.isNull(authorIndex)) null else cursor.getString(authorIndex)
            }
        } catch (t: Throwable) {
            SdkLogger.warning(TAG, "Cannot extract subtitle")
        }
        // Null from every column, or a null left by an exception, becomes "".
        return subtitle ?: ""
    }

    /**
     * NONE yields null and leaves the order to the provider; any other value is appended by its
     * toString after the date-added column, so sorting is always by date added.
     */
    private fun getSortedOrderFromFilter(sortOrder: SortOrder) = when (sortOrder) {
        SortOrder.NONE -> null
        else -> "$INDEX_TRACK_DATE $sortOrder"
    }

    companion object {
        private const val TAG = "LocalAudioBrowserDevice"

        private val INDEX_CONTENT_URI: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        /**
         * Only rows whose IS_MUSIC column is non-zero are returned.
         */
        private const val CONTENT_SELECTION = "${MediaStore.Audio.Media.IS_MUSIC} != 0"

        private const val INDEX_TRACK_DISPLAY_NAME = MediaStore.Audio.Media.DISPLAY_NAME
        private const val INDEX_TRACK_ALBUM = MediaStore.Audio.Media.ALBUM
        private const val INDEX_TRACK_ARTIST = MediaStore.Audio.Media.ARTIST
        private const val INDEX_TRACK_AUTHOR = MediaStore.Audio.Media.AUTHOR
        private const val INDEX_TRACK_DURATION = MediaStore.Audio.Media.DURATION
        /**
         * Date added, used as the sort column in getSortedOrderFromFilter.
         */
        private const val INDEX_TRACK_DATE = MediaStore.Audio.Media.DATE_ADDED
        private const val INDEX_TRACK_DATA = MediaStore.Audio.Media.DATA
    }
}
