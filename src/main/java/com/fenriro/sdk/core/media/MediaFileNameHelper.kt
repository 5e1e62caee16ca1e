/*
 * Generates timestamped or hash-based media file names, and orders files by the timestamp parsed
 * back from their names. The same pattern is used for both formatting and parsing, so names built
 * from generateTimestampName sort chronologically. Names that do not parse fall back to the
 * current time. The formatter is created lazily without synchronization, and SimpleDateFormat is
 * not thread-safe, so an instance should stay on one thread.
 */
package com.fenriro.sdk.core.media

import android.net.Uri
import com.fenriro.sdk.core.ext.SdkLogger
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class MediaFileNameHelper {

    private val dateFormatter: SimpleDateFormat by lazy(LazyThreadSafetyMode.NONE) {
        // "2021-01-30T15-37-55.123"
        SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSS", Locale.US)
    }

    fun generateTimestampName(): String {
        // No time zone is set on the formatter, so this Date is formatted in the device's default
        // zone.
        val currentUtcDate = Date()
        return dateFormatter.format(currentUtcDate)
    }

    fun generateVoiceRecordName(): String {
        val dateTimeString = generateTimestampName()
        // Produces a name such as voice_record_2021-01-30T15-37-55.123.wav.
        return "${VOICE_RECORD_PREFIX}_${dateTimeString}.wav"
    }

    fun generateHashName(hashSource: Any) : String {
        // Sources with equal hashCode values get the same name; for example, two equal strings map
        // to one file name.
        return "${hashSource.hashCode()}.mp4"
    }

    fun generateExportSoundtrackFileName(): String {
        val dateTimeString = generateTimestampName()
        return "export_${dateTimeString}.m4a"
    }

    fun generatePublishName(): String {
        val dateTimeString = generateTimestampName()
        return "fenriro_video_${dateTimeString}"
    }

    fun generateExportName(): String {
        val dateTimeString = generateTimestampName()
        return "export_${dateTimeString}"
    }

    /**
     * Files whose extension is not mp4 are dropped before sorting.
     */
    fun sortInHistoricalOrder(videoFiles: Array<File>): List<File> {
        return videoFiles
            .filter { file -> file.extension == DEFAULT_VIDEO_FORMAT }
            .sortedBy { file -> extractDate(file) }
    }

    @Suppress("unused")
    companion object {
        private const val TAG = "MediaFileNameHelper"

        const val DEFAULT_VIDEO_FORMAT = "mp4"
        const val DEFAULT_SOUND_FORMAT = "m4a"
        const val DEFAULT_IMAGE_FORMAT = "png"
        const val VOICE_RECORD_PREFIX = "voice_record"

        // Builds the image file path by replacing the video format in the uri with the image format
        fun convertVideoUriToImageFile(videoUri: Uri, imageFormat : String): File {
            val imageFilePath = videoUri.toString().replace(DEFAULT_VIDEO_FORMAT, imageFormat)
            // A URI with no path yields a File with an empty path.
            return File(Uri.parse(imageFilePath).path ?: "")
        }
    }

    private fun extractDate(videoFile: File): Date = extractDate(Uri.fromFile(videoFile))

    private fun extractDate(videoUri: Uri): Date {
        // The extension is taken from the last dot of the full URI string and cut off the last
        // segment: 2021-01-30T15-37-55.123.mp4 becomes 2021-01-30T15-37-55.123.
        val dateTimeString = videoUri
            .lastPathSegment
            ?.substringBeforeLast(".${videoUri.toString().substringAfterLast('.', "")}") // remove extension
        return try {
            // parse reads from the start of the string, so a prefixed name such as voice_record_…
            // fails and sorts as the current time; a null segment sorts the same way.
            dateTimeString?.let(dateFormatter::parse) ?: Date()
        } catch (e: ParseException) {
            SdkLogger.warning(TAG, "Cannot extract date from $dateTimeString")
            Date()
        } catch (e: NumberFormatException) {
            SdkLogger.warning(TAG, "Cannot extract date from $dateTimeString")
            Date()
        }
    }

    fun sortInHistoricalOrder(videoFiles: Array<Uri>): List<Uri> {
        // Unlike the File overload, this one keeps every URI regardless of extension.
        return videoFiles.sortedBy { file -> extractDate(file) }
    }

    fun filterMp4Files(videoFiles: Array<File>): List<File> {
        return videoFiles.filter { file -> file.extension == DEFAULT_VIDEO_FORMAT }
    }
}
