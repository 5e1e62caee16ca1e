/*
 * Holds one saved draft with its preview cover, storage directory, duration and an optional parent
 * draft, and parcels it by hand. writeToParcel and Creator.createFromParcel must read and write
 * fields in exactly the same order. The preview is nested inline rather than through
 * writeParcelable. The parent is written recursively after an int flag, so a whole chain of
 * parents goes into one parcel.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fenriro.sdk.core.Rotation
import java.io.File

@Keep
data class Draft(
    val sameDayIndex: Int,
    val creationTimestampMs: Long,
    val preview: Preview = Preview.EMPTY,
    val dir: File,
    val durationMs: Long = 0L,
    val parent: Draft? = null
) : Parcelable {

    /**
     * Returns true when this and [other] draft have the same creation time.
     *
     * Can be used while changes inside draft are expected and we need to compare the same
     * draft before and after change
     */
    fun sameAs(other: Draft): Boolean = creationTimestampMs == other.creationTimestampMs

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sameDayIndex)
        dest.writeLong(creationTimestampMs)
        preview.writeToParcel(dest, flags)
        // dir goes in as a Serializable and comes back through a cast to File in Creator.
        dest.writeSerializable(dir)
        dest.writeLong(durationMs)
        // The 1 or 0 flag tells the reader whether a nested parent Draft follows.
        parent?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
    }

    @Keep
    data class Preview(
        val uri: Uri,
        val rotation: Rotation
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(uri, flags)
            // Rotation is stored by enum constant name and restored with Rotation.valueOf, so
            // writer and reader must share the same constant names.
            dest.writeString(rotation.name)
        }

        class Creator : Parcelable.Creator<Preview> {
            override fun createFromParcel(parcel: Parcel): Preview {
                // Both reads use !!, so a parcel holding a null Uri or rotation name throws here.
                return Preview(
                    uri = parcel.readParcelable<Uri>(Preview::class.java.classLoader)!!,
                    rotation = Rotation.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Preview?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * Default preview for a Draft without a cover: an empty Uri with ROTATION_0.
             */
            val EMPTY: Preview = Preview(Uri.EMPTY, Rotation.ROTATION_0)

            @JvmField
            val CREATOR: Parcelable.Creator<Preview> = Creator()
        }
    }

    class Creator : Parcelable.Creator<Draft> {
        override fun createFromParcel(parcel: Parcel): Draft {
            return Draft(
                sameDayIndex = parcel.readInt(),
                creationTimestampMs = parcel.readLong(),
                preview = Preview.CREATOR.createFromParcel(parcel),
                dir = parcel.readSerializable() as File,
                durationMs = parcel.readLong(),
                parent = when (parcel.readInt()) {
                    // A zero flag means no parent; any other value reads a nested Draft with the
                    // same creator.
                    0 -> null
                    else -> CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<Draft?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Draft> = Creator()
    }
}
