/*
 * Carries one timed effect's timeline start, duration, descriptive fields and UUID across Android
 * Parcel boundaries, and lets callers pick out effects of a given type from a list. writeToParcel
 * and CREATOR.createFromParcel must handle the fields in the same order, because a Parcel is read
 * back sequentially.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable

data class SerializableTimedEffect(
    val drawableClassName: String,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    val name: String,
    val uri: String,
    val timelineIndex: Int,
    val type: Int,
    val additionalInfo: String,
    val uuid: ParcelUuid
) : SerializableEffect, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(drawableClassName)
        dest.writeLong(startOnTimelineMs)
        dest.writeLong(effectDurationMs)
        dest.writeString(name)
        dest.writeString(uri)
        dest.writeInt(timelineIndex)
        dest.writeInt(type)
        dest.writeString(additionalInfo)
        dest.writeParcelable(uuid, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SerializableTimedEffect> {
            // Reads the fields in exactly the order writeToParcel wrote them; each string and the
            // UUID is asserted non-null, so a malformed parcel throws NullPointerException here.
            override fun createFromParcel(source: Parcel): SerializableTimedEffect = SerializableTimedEffect(
                drawableClassName = source.readString()!!,
                startOnTimelineMs = source.readLong(),
                effectDurationMs = source.readLong(),
                name = source.readString()!!,
                uri = source.readString()!!,
                timelineIndex = source.readInt(),
                type = source.readInt(),
                additionalInfo = source.readString()!!,
                uuid = source.readParcelable<ParcelUuid>(SerializableTimedEffect::class.java.classLoader)!!
            )

            override fun newArray(size: Int): Array<SerializableTimedEffect?> = arrayOfNulls(size)
        }
    }
}

/**
 * Keeps the list's order and returns an empty list when nothing matches; e.g. types [1, 2, 1]
 * filtered by 1 give the first and third effects.
 */
internal fun List<SerializableTimedEffect>.byType(type: Int) = filter { timedEffect ->
    timedEffect.type == type
}
