/*
 * Carries one group's data as a Parcelable: writeToParcel writes six fields in a fixed order, and
 * CREATOR reads them back in that same order. The type flags come from mapping the raw groupType
 * integer to GroupType.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import android.os.Parcel
import android.os.Parcelable

data class DTOGroup (
    val id: Int,
    val name: String,
    val groupLogoUrl:String,
    val groupType:Int,
    val countMembers: Int,
    val likeCount:Int
):Parcelable {
    /**
     * The lookup runs on every read. A groupType with no matching rawValue gives UNKNOWN, which
     * makes every flag below false.
     */
    private val groupTypeEnum : GroupType
        get() = GroupType.values().find {
            it.rawValue==groupType
        } ?: GroupType.UNKNOWN

    val isPrivateGroup get() = groupTypeEnum == GroupType.PRIVATE
    val isPublicGroup get() = groupTypeEnum == GroupType.PUBLIC
    val isSchool get() = groupTypeEnum == GroupType.SCHOOL
    val isGroup get() = groupTypeEnum == GroupType.PUBLIC || groupTypeEnum == GroupType.PRIVATE
    /**
     * True for both PRIVATE and SCHOOL, unlike isPrivateGroup.
     */
    val isPrivate get() = groupTypeEnum == GroupType.PRIVATE || isSchool
    companion object CREATOR : Parcelable.Creator<DTOGroup> {
        override fun createFromParcel(parcel: Parcel): DTOGroup {
            // The argument order must match writeToParcel, and a null string read here throws.
            return DTOGroup(parcel.readInt(),parcel.readString()!!,parcel.readString()!!, parcel.readInt(), parcel.readInt(),parcel.readInt())
        }
        override fun newArray(size: Int): Array<DTOGroup?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(groupLogoUrl)
        dest.writeInt(groupType)
        dest.writeInt(countMembers)
        dest.writeInt(likeCount)

    }
}
