/*
 * Models one video clip on an editing timeline, with its source, a trimmed play window, rotation,
 * drawing parameters and optional extra audio, and lets the clip cross process boundaries through
 * Parcel. Top-level helpers build clips from any VideoDetails and answer timeline questions for an
 * ordered list of clips: total and per-clip playback length, the offset before a given clip, and
 * which clip covers a player position. Clips are placed end to end in list order, each taking
 * playToMs - playFromMs of timeline time. writeToParcel and Creator must read and write fields in
 * the same order.
 */
package com.fenriro.sdk.ve.domain

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.ve.data.VideoDrawParams
import java.util.UUID

/**
 * playFromMs, playToMs and rotation are mutable, so a shared instance can change under other
 * holders; a fresh random mediaId is assigned unless one is passed in.
 */
data class VideoRecordRange(
    val mediaId: ParcelUuid = ParcelUuid(UUID.randomUUID()),
    override val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri,
    override val mimeType: String = "video/mp4",
    override var playFromMs: Long = 0,
    override var playToMs: Long = durationMs,
    override var rotation: Rotation = Rotation.ROTATION_0,
    override var fileMetaRotation: Rotation = Rotation.ROTATION_0,
    val drawParams: VideoDrawParams = VideoDrawParams.DEFAULT,
    override val type: VideoSourceType,
    override var imageSourceUri: Uri? = null,
    override val pipApplied: Boolean,
    override val additionalAudioSourceUri: Uri = Uri.EMPTY,
    override val additionalAudioSourceVolume: Float = 1.0f,
    override val containsAudio: Boolean,
) : Parcelable, VideoDetails {

    /**
     * Length of the trimmed window, not of the source; for example playFromMs 1000 and playToMs
     * 4000 give 3000. No clamping is applied.
     */
    fun providePlaybackDurationMs(): Long {
        return playToMs - playFromMs
    }

    fun rotate() {
        rotation = rotation.rotate()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Enums are stored by name and booleans as 1 or 0; the field order here is the wire format
     * that createFromParcel replays.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(mediaId, flags)
            writeLong(durationMs)
            writeFloat(speed)
            writeParcelable(sourceUri, flags)
            writeString(mimeType)
            writeLong(playFromMs)
            writeLong(playToMs)
            writeString(rotation.name)
            writeString(fileMetaRotation.name)
            // drawParams is written inline rather than as a Parcelable, so Creator must read it at
            // this exact position through VideoDrawParams.CREATOR.
            drawParams.writeToParcel(dest, flags)
            writeString(type.name)
            writeParcelable(imageSourceUri, flags)
            writeInt(if (pipApplied) 1 else 0)
            writeParcelable(additionalAudioSourceUri, flags)
            writeFloat(additionalAudioSourceVolume)
            writeInt(if (containsAudio) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<VideoRecordRange> {
        /**
         * Reads fields in the order writeToParcel wrote them; every value except imageSourceUri is
         * asserted non-null, so a missing one throws.
         */
        override fun createFromParcel(parcel: Parcel): VideoRecordRange = with(parcel) {
            VideoRecordRange(
                mediaId = readParcelable(VideoRecordRange::class.java.classLoader)!!,
                durationMs = readLong(),
                speed = readFloat(),
                sourceUri = readParcelable(VideoRecordRange::class.java.classLoader)!!,
                mimeType = readString()!!,
                playFromMs = readLong(),
                playToMs = readLong(),
                rotation = Rotation.valueOf(readString()!!),
                fileMetaRotation = Rotation.valueOf(readString()!!),
                drawParams = VideoDrawParams.CREATOR.createFromParcel(this),
                type = VideoSourceType.valueOf(readString()!!),
                imageSourceUri = readParcelable(VideoRecordRange::class.java.classLoader),
                pipApplied = readInt() != 0,
                additionalAudioSourceUri = readParcelable(VideoRecordRange::class.java.classLoader)!!,
                additionalAudioSourceVolume = readFloat(),
                containsAudio = readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<VideoRecordRange?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoRecordRange> = Creator()
    }
}

/**
 * Each call yields a new mediaId; fileMetaRotation, drawParams and imageSourceUri take their
 * defaults, and a null extra audio URI becomes Uri.EMPTY.
 */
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
    additionalAudioSourceUri = additionalAudioSourceUri ?: Uri.EMPTY,
    additionalAudioSourceVolume = additionalAudioSourceVolume,
    containsAudio = containsAudio
)

/**
 * Unlike toVideoRecordRange, the extra audio URI and volume are not copied and fall back to their
 * defaults.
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
 * Sums the clips listed before the matching id; if no clip has that id, the result is the length
 * of the whole list.
 */
internal fun List<VideoRecordRange>.calculateDurationBeforeRange(rangeId: ParcelUuid): Long {
    return this.takeWhile { it.mediaId != rangeId }
        .sumOf { it.providePlaybackDurationMs() }
}

/**
 * A camera clip that has picture-in-picture applied is reported as PIP.
 */
internal fun VideoRecordRange.infoSourceType(): VideoSourceType {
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
 * Walks the clips, keeping each one's start on the combined timeline. Both ends are inclusive, so
 * a position on a boundary matches the earlier clip: with lengths 3000 and 2000, position 3000
 * gives the first clip, 4000 the second, and 5001 gives null.
 */
internal fun List<VideoRecordRange>.findPlayingVideo(playerPositionMs: Long): VideoRecordRange? {
    var currentStart = 0L

    forEach { range ->
        val rangeStart = currentStart
        val rangeEnd = currentStart + (range.playToMs - range.playFromMs)

        if (playerPositionMs in rangeStart..rangeEnd) {
            return range
        }
        currentStart += (range.playToMs - range.playFromMs)
    }
    return null
}

internal fun List<VideoRecordRange>.ids(): List<ParcelUuid> = map { it.mediaId }

/**
 * The copy keeps mediaId and restores the full play window from 0 to durationMs.
 */
@JvmName("resetFromToPositions")
internal fun VideoRecordRange.resetFromToPositions() = copy(playFromMs = 0, playToMs = durationMs)

@JvmName("calculateDuration")
internal fun List<VideoRecordRange>.calculateDuration(): Long = sumOf { it.providePlaybackDurationMs() }
