/*
 * A parcelable node of the browsing hierarchy that carries a chain of parent links up to the root.
 * Type marks its level, getParentByType searches up the chain, and parceling writes the whole
 * chain after the node's own fields.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Parent is a constructor property, so the generated equals and hashCode include the whole
 * ancestor chain. Two nodes with the same id but different parents are therefore not equal.
 */
data class TrackCategory(
    val id: Int,
    val title: String,
    val type: Type,
    val imageUri: Uri,
    private val parent: TrackCategory?,
) : Parcelable {

    enum class Type {
        CATEGORY,
        GROUPS,
        TRACKS
    }

    /**
     * Checks this node first and then recurses upward. For a TRACKS channel asked for CATEGORY, it
     * skips the group and returns the category, and it returns null if no ancestor has that type.
     */
    fun getParentByType(type: Type): TrackCategory? {
        return if (this.type == type) this
        else parent?.getParentByType(type)
    }

    val hasParent: Boolean
        get() = parent != null

    val hasSubCategories: Boolean
        get() = type != Type.TRACKS

    override fun describeContents(): Int = 0

    /**
     * The field order here must match the reads in createFromParcel. The parent is written
     * recursively after a 0/1 flag, so one channel parcel also carries its group, category and
     * root.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(type.name)
        parcel.writeParcelable(imageUri, flags)
        if (parent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parent.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TrackCategory> {
        /**
         * Reads fields in the order they were written. A flag of 1 makes it recurse and rebuild
         * the parent before this node is constructed.
         */
        override fun createFromParcel(parcel: Parcel): TrackCategory {
            return TrackCategory(
                parcel.readInt(),
                parcel.readString()!!,
                Type.valueOf(parcel.readString()!!),
                parcel.readParcelable(TrackCategory::class.java.classLoader)!!,
                if (parcel.readInt() == 0) null else createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TrackCategory?> {
            return arrayOfNulls(size)
        }
    }
}
