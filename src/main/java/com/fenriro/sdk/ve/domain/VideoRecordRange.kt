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
     * Trimmed length, not scaled by speed; with playFromMs 1000 and playToMs 4000 this gives 3000.
     * The result is negative if playToMs is below playFromMs.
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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(mediaId, flags)
            writeLong(durationMs)
            writeFloat(speed)
            writeParcelable(sourceUri, flags)
            writeString(mimeType)
            writeLong(playFromMs)
            writeLong(playToMs)
            // Enums travel by name, so renaming a Rotation or VideoSourceType constant makes
            // valueOf throw when reading an older parcel.
            writeString(rotation.name)
            writeString(fileMetaRotation.name)
            // The draw params are written inline rather than as a Parcelable, so no class name is
            // stored and the Creator reads them straight from the same parcel position.
            drawParams.writeToParcel(dest, flags)
            writeString(type.name)
            // This is the only nullable Uri; the reader keeps it nullable, while every other
            // readParcelable is forced non-null with !!.
            writeParcelable(imageSourceUri, flags)
            writeInt(if (pipApplied) 1 else 0)
            writeParcelable(additionalAudioSourceUri, flags)
            writeFloat(additionalAudioSourceVolume)
            writeInt(if (containsAudio) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<VideoRecordRange> {
        /**
         * Fields are read back in exactly the order writeToParcel writes them, so adding, removing
         * or reordering a field must change both methods together or every later read shifts.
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
