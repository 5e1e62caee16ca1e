/*
 * Holds the persisted forms of three object effects (blur, sticker and text) and turns each into a
 * Parcel and back by hand. Every subclass first writes the same six shared fields (uuid,
 * coordinates, start, duration, timeline index, creation time) and then its own fields. Its
 * CREATOR must then read them back in exactly that order, or later values are misread. Only Blur
 * converts itself back into a domain ObjectEffect here, drawing a new mask bitmap from the stored
 * coordinates and a given video size.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Size

import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ext.createBlurMaskBitmap

/**
 * DTO class for persisting [ObjectEffect] entities in a serializable form
 */
sealed class SerializableObjectEffect(
    open val uuid: ParcelUuid,
    open val coordinatesParams: ObjectEffectCoordinatesParams,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    open val timelineIndex: Int,
    open val creationTimestampMs: Long,
) : SerializableEffect, Parcelable {
    /**
     * Blur keeps its shape as the raw type string, so an unknown string can survive parceling and
     * only fails later, in asObjectEffect.
     */
    data class Blur(
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val creationTimestampMs: Long,
        val title: String,
        val titleIndex: Int,
        val type: String,
        val bitmapUri: Uri,
        val squareSize: Int
    ) : SerializableObjectEffect(
        uuid,
        coordinatesParams,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        creationTimestampMs
    ) {
        fun asObjectEffect(videoSize: Size): ObjectEffect.BlurEffect? {
            // The when yields null for a type that is neither circle nor square, and the elvis
            // then returns null from the function. An unknown stored type therefore drops the
            // effect instead of throwing. Circle is checked first, so it wins if a string matches
            // both.
            val shape = when {
                ObjectEffect.BlurEffect.ShapeType.isCircle(type) -> ObjectEffect.BlurEffect.ShapeType.Circle
                ObjectEffect.BlurEffect.ShapeType.isSquare(type) -> ObjectEffect.BlurEffect.ShapeType.Square
                else -> null
            } ?: return null

            // The mask is as large as the whole video frame, so a 1920x1080 video gives a
            // 1920x1080 mask, with the shape placed by coordinatesParams.
            val bitmap = createBlurMaskBitmap(videoSize.width, videoSize.height, coordinatesParams, shape)
            // Arguments are positional and their order differs from the Blur constructor:
            // coordinatesParams comes after timelineIndex, and a literal false sits before title.
            return ObjectEffect.BlurEffect(
                uuid,
                startOnTimelineMs,
                effectDurationMs,
                timelineIndex,
                coordinatesParams,
                creationTimestampMs,
                false,
                title,
                titleIndex,
                shape,
                bitmap,
                squareSize
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order is uuid, coordinates, start, duration, index, creation, title, titleIndex,
         * type, bitmapUri, squareSize, and createFromParcel depends on it.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(uuid, flags)
            // The coordinates go inline, without a class header from writeParcelable, so the
            // reader must call ObjectEffectCoordinatesParams.CREATOR directly rather than
            // readParcelable.
            coordinatesParams.writeToParcel(dest, flags)
            dest.writeLong(startOnTimelineMs)
            dest.writeLong(effectDurationMs)
            dest.writeInt(timelineIndex)
            dest.writeLong(creationTimestampMs)
            dest.writeString(title)
            dest.writeInt(titleIndex)
            dest.writeString(type)
            dest.writeParcelable(bitmapUri, flags)
            dest.writeInt(squareSize)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Blur> = object : Parcelable.Creator<Blur> {
                override fun createFromParcel(parcel: Parcel): Blur {
                    // Each !! throws a NullPointerException if the parcel holds null in that slot,
                    // so a corrupt or mismatched parcel fails here rather than yielding a partial
                    // Blur.
                    return Blur(
                        parcel.readParcelable(Blur::class.java.classLoader)!!,
                        ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readParcelable(Blur::class.java.classLoader)!!,
                        parcel.readInt()
                    )
                }

                // Parcelable.Creator requires this to build typed arrays, filled with nulls, when
                // a list of Blur values is unparceled.
                override fun newArray(size: Int): Array<Blur?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Sticker has no conversion to a domain effect here. Its extra fields are the sticker uri,
     * title, hi-res flag and hi-res URL.
     */
    data class Sticker(
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val creationTimestampMs: Long,
        val uri: Uri,
        val title: String,
        val isHiRes: Boolean,
        val hiResUrl: String
    ) : SerializableObjectEffect(
        uuid,
        coordinatesParams,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        creationTimestampMs
    ) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(uuid, flags)
            coordinatesParams.writeToParcel(dest, flags)
            dest.writeLong(startOnTimelineMs)
            dest.writeLong(effectDurationMs)
            dest.writeInt(timelineIndex)
            dest.writeLong(creationTimestampMs)
            dest.writeParcelable(uri, flags)
            dest.writeString(title)
            // A Parcel has no boolean slot here, so the flag is stored as 1 or 0. The reader
            // treats any non-zero int as true.
            dest.writeInt(if (isHiRes) 1 else 0)
            dest.writeString(hiResUrl)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Sticker> = object : Parcelable.Creator<Sticker> {
                override fun createFromParcel(parcel: Parcel): Sticker {
                    // The uri is read right after creationTimestampMs, which matches its write
                    // position before title.
                    return Sticker(
                        parcel.readParcelable(Sticker::class.java.classLoader)!!,
                        ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readParcelable(Sticker::class.java.classLoader)!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Sticker?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Text keeps a bitmap uri plus its appearance parameters. The appearance block is written
     * last, so it must also be read last.
     */
    data class Text(
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val creationTimestampMs: Long,
        val bitmapUri: Uri,
        val appearanceParams: TextOnVideoAppearanceParams
    ) : SerializableObjectEffect(
        uuid,
        coordinatesParams,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        creationTimestampMs
    ) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(uuid, flags)
            coordinatesParams.writeToParcel(dest, flags)
            dest.writeLong(startOnTimelineMs)
            dest.writeLong(effectDurationMs)
            dest.writeInt(timelineIndex)
            dest.writeLong(creationTimestampMs)
            dest.writeParcelable(bitmapUri, flags)
            // Like the coordinates, the appearance parameters are written inline and are read back
            // through TextOnVideoAppearanceParams.CREATOR, not readParcelable.
            appearanceParams.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Text> = object : Parcelable.Creator<Text> {
                override fun createFromParcel(parcel: Parcel): Text {
                    // The read order mirrors writeToParcel: the shared six fields, then bitmapUri,
                    // then the inline appearance block.
                    return Text(
                        parcel.readParcelable(Text::class.java.classLoader)!!,
                        ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readParcelable(Text::class.java.classLoader)!!,
                        TextOnVideoAppearanceParams.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<Text?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
