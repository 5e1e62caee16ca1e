package com.fenriro.sdk.ve.domain

import android.net.Uri
import android.os.ParcelUuid

import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.media.VideoDetails

internal fun VideoDetails.toVideoRecordRange() = VideoRecordRange(
    durationMs = durationMs,
    speed = speed,
    sourceUri = sourceUri,
    playFromMs = playFromMs,
    playToMs = playToMs,
    mimeType = mimeType,
    rotation = rotation,
    type = type,
    pipApplied = pipApplied,
    additionalAudioSourceUri = additionalAudioSourceUri,
    additionalAudioSourceVolume = additionalAudioSourceVolume,
    containsAudio = containsAudio
)

/**
 * Unlike toVideoRecordRange, the additional audio source and volume are not passed here.
 */
internal fun createVideoRecordRangeWithImageSource(details: VideoDetails, imageSourceUri: Uri) =
    VideoRecordRange(
        durationMs = details.durationMs,
        speed = details.speed,
        sourceUri = details.sourceUri,
        playFromMs = details.playFromMs,
        playToMs = details.playToMs,
        mimeType = details.mimeType,
        rotation = details.rotation,
        type = details.type,
        imageSourceUri = imageSourceUri,
        pipApplied = details.pipApplied,
        containsAudio = details.containsAudio
    )

internal fun List<VideoRecordRange>.toDurationList(): List<Long> = map { it.providePlaybackDurationMs() }

internal fun List<VideoRecordRange>.isPipApplied() = any { it.pipApplied }

@JvmName("allSlideshow")
internal fun List<VideoRecordRange>.allSlideshow() = all { it.type.allSlideshow() }

/**
 * Sums playback durations of the ranges before the first one with this id. If the id is absent,
 * the whole list is summed. Example: durations 2000, 3000, 1500 with the id on the third gives
 * 5000.
 */
internal fun List<VideoRecordRange>.calculateDurationBeforeRange(rangeId: ParcelUuid): Long {
    return this.takeWhile { it.mediaId != rangeId }
        .sumOf { it.providePlaybackDurationMs() }
}

internal fun VideoRecordRange.infoSourceType(): VideoSourceType {
    // Only a CAMERA range with pip applied reports PIP. Every other type is returned as is.
    return if (type == VideoSourceType.CAMERA && pipApplied) {
        VideoSourceType.PIP
    } else {
        type
    }
}

internal fun VideoSourceType.isTrackApplicable(): Boolean {
    return this == VideoSourceType.CAMERA || this == VideoSourceType.CAMERA_SLIDESHOW
}

internal fun VideoSourceType.allSlideshow(): Boolean {
    return this == VideoSourceType.SLIDESHOW || this == VideoSourceType.CAMERA_SLIDESHOW
}

internal fun List<VideoRecordRange>.debugPrettyForm(): String {
    return this.mapIndexed { index, videoRecordRange ->
        "$index - [${videoRecordRange.debugPrettyForm()}]\n"
    }.joinToString(" ")
}

internal fun VideoRecordRange.debugPrettyForm(): String {
    return "[$playFromMs - $playToMs] ms/" +
            " $durationMs ms/ $sourceUri"

}

/**
 * Both range bounds are inclusive, so a position on a shared boundary matches the earlier range.
 * Returns null for an empty list or a position past every range.
 */
internal fun List<VideoRecordRange>.findPlayingVideo(playerPositionMs: Long): VideoRecordRange? {
    var currentStart = 0L

    forEach { range ->
        val rangeStart = currentStart + range.playFromMs
        val rangeEnd = currentStart + range.playToMs

        if (playerPositionMs in rangeStart..rangeEnd) {
            return range
        }
        // Adds only the trimmed length (playTo minus playFrom), not durationMs.
        currentStart += (range.playToMs - range.playFromMs)
    }
    return null
}

internal fun List<VideoRecordRange>.ids(): List<ParcelUuid> = map { it.mediaId }

@JvmName("resetFromToPositions")
internal fun VideoRecordRange.resetFromToPositions() = copy(playFromMs = 0, playToMs = durationMs)

@JvmName("calculateDuration")
internal fun List<VideoRecordRange>.calculateDuration(): Long = sumOf { it.providePlaybackDurationMs() }
