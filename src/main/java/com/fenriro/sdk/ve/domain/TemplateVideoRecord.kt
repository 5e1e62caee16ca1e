package com.fenriro.sdk.ve.domain

import android.os.Parcel
import android.os.Parcelable

data class TemplateVideoRecord(
    val video: VideoRecordRange,
    val durationMs: Long,
) : Parcelable {
    /**
     * Prints the duration first, e.g. "3000 -> " followed by the range's debug form.
     */
    override fun toString(): String {
        return "$durationMs -> " + video.debugPrettyForm()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel: the video range first, then durationMs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        video.writeToParcel(dest, flags)
        dest.writeLong(durationMs)
    }

    companion object CREATOR : Parcelable.Creator<TemplateVideoRecord> {
        override fun createFromParcel(parcel: Parcel): TemplateVideoRecord {
            return TemplateVideoRecord(
                video = VideoRecordRange.CREATOR.createFromParcel(parcel),
                durationMs = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<TemplateVideoRecord?> = arrayOfNulls(size)
    }
}

fun List<TemplateVideoRecord>.totalDuration(): Long {
    // Sums as Long from 0L; an empty list gives 0.
    return fold(0L) { acc, record -> acc + record.durationMs }
}

fun List<TemplateVideoRecord>.videos(): List<VideoRecordRange> {
    return map { it.video }
}

/**
 * Takes list of records and tries to build full-fledged video record ranges with template duration segments.
 * Videos and durations are paired in order; extra items of the longer list are ignored.
 */
fun buildTemplateVideoRecords(
    videos: List<VideoRecordRange>,
    templateDurations: List<Int>?
): List<TemplateVideoRecord> {
    // A null duration list means no template applies, so no records are produced even when videos
    // exist.
    if (templateDurations == null) {
        return emptyList()
    }

    val videosIterator = videos.iterator()
    val durationsIterator = templateDurations.iterator()
    val map = ArrayList<TemplateVideoRecord>(minOf(videos.size, templateDurations.size))
    while (videosIterator.hasNext() && durationsIterator.hasNext()) {
        val origin = videosIterator.next()
        val duration = durationsIterator.next()
        // Each clip is trimmed to its template slot: duration becomes the slot length and playback
        // runs from offset zero to it.
        val vrr = origin.copy(
            durationMs = duration.toLong(),
            playFromMs = 0L,
            playToMs = duration.toLong(),
        )
        map.add(TemplateVideoRecord(vrr, duration.toLong()))
    }
    return map
}
