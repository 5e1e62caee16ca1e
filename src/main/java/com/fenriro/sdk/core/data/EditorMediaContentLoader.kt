/*
 * Reads images and videos from the device MediaStore through the content resolver. loadImages
 * queries the images table newest first and keeps the result in cachedResouces until
 * onMediaContentChanged clears it. getLastResourceUri queries the Files table for the newest video
 * that passes the mime and minimum-duration filter, then for the newest image. Rows are checked in
 * date order until mediaValidationWrapper reports a valid file. convertToImageResource turns one
 * content uri into a Picture, Video or Empty by its mime type. buildSelection and
 * buildVideoSelection produce the SQL where-clauses that these queries pass.
 */
package com.fenriro.sdk.core.data

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.Images
import android.provider.MediaStore.MediaColumns
import androidx.core.database.getStringOrNull

import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isNotNullOrEmpty
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.media.gallery.Video

/**
 * Maps the cursor's current row to one value; extractDataList calls it once for each row.
 */
private typealias MediaDataExtractor<T> = (Cursor) -> T

/**
 * minSourceVideoDuration is put straight into the video where-clause as "duration >= value", so it
 * is in the same unit as the MediaStore duration column (milliseconds).
 */
open class EditorMediaContentLoader constructor(
    private val context: Context,
    private val minSourceVideoDuration: Long,
    internal val mediaValidationWrapper: MediaDataGalleryValidationWrapper
) : MediaContentChangeListener, LastMediaResourceProvider, SimpleMediaDataProvider {

    /**
     * A null value means not loaded yet or invalidated, so the next loadImages call queries the
     * content resolver again.
     */
    protected var cachedResouces: List<SimpleGalleryResource>? = null

    override fun onMediaContentChanged() {
        cachedResouces = null
    }

    override fun getLastResourceUri(): Uri? {
        //firstly try to get last video
        val cursor = getLastSortedMediaResources(
            listOf(MediaType.Video)
        )

        // The image lookup runs only when parseMediaCursor returns null, which happens only for a
        // null or row-less video cursor; a video cursor with rows always yields a uri.
        return parseMediaCursor(cursor) ?: parseMediaCursor(
            getLastSortedMediaResources(
                listOf(MediaType.Image)
            )
        )
    }

    // Walks the cursor until a valid file is found; the last checked uri is returned
    private fun parseMediaCursor(cursor: Cursor?): Uri? {
        // A null cursor or a cursor with no rows gives null.
        if (cursor != null && cursor.moveToFirst()) {
            var dataUri: Uri
            do {
                // The uri is the row id appended to MEDIA_DATA_URI. The loop ends at the first row
                // that validates as VALID_FILE, or after the last row when moveToNext returns
                // false.
                dataUri = cursor.getLong(cursor.getColumnIndex(INDEX_MEDIA_ID)).let { dataId ->
                    ContentUris.withAppendedId(
                        MEDIA_DATA_URI,
                        dataId
                    )
                }
            } while (mediaValidationWrapper.validate(dataUri) != MediaValidationResultType.VALID_FILE &&
                cursor.moveToNext()
            )
            cursor.close()
            return dataUri
        }
        return null
    }


    /**
     * A cached list is returned as is. Otherwise every picture is read, entries whose sourceUri
     * fails isNotNullOrEmpty are dropped, and the filtered list is stored.
     */
    override fun loadImages(mediaTypes: List<MediaType>): List<SimpleGalleryResource> =
        (cachedResouces
            ?: extractImages().filter { it.sourceUri.isNotNullOrEmpty }
                .also { cachedResouces = it })

    override fun convertToImageResource(uri: Uri): SimpleGalleryResource {
        require(uri.scheme == ContentResolver.SCHEME_CONTENT) { "Wrong uri scheme passed to convert into SimpleGalleryResource" }

        val cr = context.contentResolver
        val type = cr.getType(uri) ?: ""
        // Videos need DURATION for toVideo, so they get the larger projection; pictures omit it.
        val searchProjection = when (SupportedMediaResourceType.findTypeByMimeType(type)) {
            SupportedMediaResourceType.VIDEO -> SIMPLE_MEDIA_DATA_PROJECTION
            SupportedMediaResourceType.PICTURE -> SIMPLE_IMAGE_DATA_PROJECTION
            else -> emptyArray<String>()
        }

        // use closes the cursor; a null cursor or an empty result falls through to Empty().
        return cr.query(uri, searchProjection, null, null, null)?.use {
            // The row is mapped by its mime type; a query without rows gives Empty.
            if (it.moveToFirst()) it.toSimpleGalleryResource() else null
        } ?: Empty()
    }

    /**
     * With [Video, Image] this gives "<video clause> OR media_type = MEDIA_TYPE_IMAGE". With only
     * one type it gives just that clause, and with neither it gives an empty string. Repeated
     * entries change nothing, because each type is tested with any.
     */
    protected fun buildSelection(mediaTypes: Collection<MediaType>) = buildString {
        var hasFirstMediaType = false
        // Applying extra filter to media resources
        if (mediaTypes.any { it == MediaType.Video }) {
            append(buildVideoSelection())
            hasFirstMediaType = true
        }
        if (mediaTypes.any { it == MediaType.Image }) {
            if (hasFirstMediaType) {
                append(" OR ")
            }
            append("$MEDIA_TYPE = ${FileColumns.MEDIA_TYPE_IMAGE}")
        }
    }

    /**
     * For a minSourceVideoDuration of 3000 the result is ((mime_type='video/mp4' OR
     * mime_type='video/avc' OR mime_type='video/quicktime') AND duration >= 3000). The outer
     * parentheses keep the clause whole when buildSelection ORs it with the image clause.
     */
    protected fun buildVideoSelection(): String = buildString {
        val filterByTime = listOf("$DURATION >= $minSourceVideoDuration")
        val filterByMimeType = SUPPORTED_VIDEO_MIME_TYPE.map { "$MIME_TYPE='$it'" }
        append("((")
        filterByMimeType.forEachIndexed { index, mime ->
            append(mime)
            // The separator goes only between items, so no trailing OR is left.
            if (index < filterByMimeType.size - 1) {
                append(" OR ")
            }
        }
        append(") AND")
        append(" ")
        filterByTime.forEach { time -> append(time) }
        append(")")
    }

    /**
     * The rows are ordered by DATE_ADDED descending, so the first row is the newest. The caller
     * receives a nullable cursor and must close it.
     */
    private fun getLastSortedMediaResources(
        mediaTypes: List<MediaType>
    ) = context.contentResolver.query(
        MEDIA_DATA_URI,
        LAST_RESOURCE_PROJECTION,
        buildSelection(mediaTypes),
        null,
        SORT_ORDER_DATE_DESC
    )

    /**
     * The whole images table is read with no selection, newest first. A null cursor yields an
     * empty list through extractDataList.
     */
    private fun extractImages(): List<SimpleGalleryResource> =
        context.contentResolver.query(
            PICTURES_URI,
            IMAGE_PROJECTION,
            null,
            null,
            SORT_ORDER_DATE_DESC
        ).let { cursor ->
            val result = extractDataList(cursor) { it.toPicture() }
            SdkLogger.debug(
                "EditorContent",
                "extractSimpleMediaDataFromGallery = ${result.size}"
            )
            // The cursor is closed only after extractDataList has read every row.
            cursor?.close()
            result
        }

    /**
     * A null MIME_TYPE returns Empty at once; mime types matching neither supported type also give
     * Empty.
     */
    private fun Cursor.toSimpleGalleryResource(): SimpleGalleryResource {
        return when (SupportedMediaResourceType.findTypeByMimeType(
            getString(
                getColumnIndex(
                    MIME_TYPE
                )
            ) ?: return Empty()
        )) {
            SupportedMediaResourceType.PICTURE -> this.toPicture()
            SupportedMediaResourceType.VIDEO -> this.toVideo()
            else -> Empty()
        }
    }

    /**
     * The uri is built under the Images table. Example: id 7 with name "a.jpg" gives displayName
     * "7-a.jpg". With no DISPLAY_NAME the last uri segment is used, giving "7-7".
     */
    private fun Cursor.toPicture(): Picture {
        val id: Long = this.getLong(this.getColumnIndex(INDEX_MEDIA_ID))
        val uri = ContentUris.withAppendedId(PICTURES_URI, id)
        val albumName: String = this.getStringOrNull(this.getColumnIndex(ALBUM_NAME)) ?: ""
        val displayName = this.getStringOrNull(this.getColumnIndex(DISPLAY_NAME)) ?: uri.lastPathSegment

        return Picture(
            sourceUri = uri,
            displayName = "$id-$displayName",
            albumName = albumName,
            validationResultType = null
        )
    }

    private fun Cursor.toVideo(): Video {
        val id: Long = this.getLong(this.getColumnIndex(INDEX_MEDIA_ID))
        val uri = ContentUris.withAppendedId(VIDEO_URI, id)
        val albumName: String = this.getStringOrNull(this.getColumnIndex(ALBUM_NAME)) ?: ""
        val displayName = this.getStringOrNull(this.getColumnIndex(DISPLAY_NAME)) ?: uri.lastPathSegment
        // Duration is read as a string and parsed; a missing or non-numeric value becomes 0.
        val duration: Long = this.getStringOrNull(this.getColumnIndex(DURATION))?.toLongOrNull() ?: 0

        return Video(
            sourceUri = uri,
            displayName = "$id-$displayName",
            albumName = albumName,
            duration = duration,
            validationResultType = null
        )
    }

    protected fun Cursor.getStringNonNull(index: Int): String {
        return this.getString(index) ?: ""
    }

    /**
     * The sequence yields the same cursor object each time moveToNext succeeds, starting from the
     * cursor's current position. mapNotNull is lazy and toList pulls one element at a time, so
     * each row is mapped before the cursor moves on.
     */
    protected fun <T : Any> extractDataList(cursor: Cursor?, mapFunction: MediaDataExtractor<T>): List<T> =
        cursor?.let {
            val converted = generateSequence { if (it.moveToNext()) it else null }
                .mapNotNull(mapFunction)

            converted.toList()
        } ?: emptyList()

    @SuppressLint("InlinedApi")
    companion object {
        // buildVideoSelection accepts only these mime types; setOf keeps insertion order, which
        // fixes the order of the OR terms.
        private val SUPPORTED_VIDEO_MIME_TYPE = setOf("video/mp4", "video/avc", "video/quicktime")

        const val INDEX_MEDIA_ID = BaseColumns._ID

        const val DISPLAY_NAME = MediaColumns.DISPLAY_NAME
        const val MIME_TYPE = MediaColumns.MIME_TYPE
        const val ALBUM_NAME = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
        const val HEIGHT = MediaColumns.HEIGHT
        const val WIDTH = MediaColumns.WIDTH
        const val DURATION = MediaColumns.DURATION
        const val DATE_ADDED = MediaColumns.DATE_ADDED
        const val MEDIA_TYPE = FileColumns.MEDIA_TYPE
        const val ORIENTATION = Images.ImageColumns.ORIENTATION

        // Sorts newest first, so the first row of a query is the most recent item added.
        const val SORT_ORDER_DATE_DESC = "${DATE_ADDED} DESC"

        // The Files table holds both images and videos, so queries on it filter by media_type and
        // mime_type.
        val MEDIA_DATA_URI: Uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)

        val VIDEO_URI: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val PICTURES_URI: Uri = Images.Media.EXTERNAL_CONTENT_URI

        // The last-resource lookup needs only the row id; DATE_ADDED comes along with the sort.
        val LAST_RESOURCE_PROJECTION =
            arrayOf(INDEX_MEDIA_ID, DATE_ADDED)

        val SIMPLE_MEDIA_DATA_PROJECTION =
            arrayOf(
                INDEX_MEDIA_ID,
                DISPLAY_NAME,
                MIME_TYPE,
                ALBUM_NAME,
                DURATION
            )

        val SIMPLE_IMAGE_DATA_PROJECTION =
            arrayOf(
                INDEX_MEDIA_ID,
                DISPLAY_NAME,
                MIME_TYPE,
                ALBUM_NAME
            )

        // These are the columns extractImages requests for the full picture list.
        val IMAGE_PROJECTION =
            arrayOf(
                INDEX_MEDIA_ID,
                DISPLAY_NAME,
                MIME_TYPE,
                ALBUM_NAME,
                HEIGHT,
                WIDTH,
                DATE_ADDED,
                ORIENTATION
            )

    }
}
