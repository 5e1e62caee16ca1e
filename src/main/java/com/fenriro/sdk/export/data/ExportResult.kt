/*
 * Models the states an export can report: inactive, in progress with a preview and optional audio,
 * failed, succeeded, or stopped with a reason. Error and Success implement Parcelable by hand so
 * they can travel through Android parcels. Each writes its fields in a fixed order that its
 * CREATOR reads back in exactly the same order. Both also override equals and hashCode explicitly
 * over the same fields.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

sealed class ExportResult {
    object Inactive : ExportResult()

    data class Progress(
        val preview: Uri,
        val audioUri: Uri? = null,
        val percentage: Int = 0
    ) : ExportResult()

    data class Error(val type: ExportError) : ExportResult(), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only the enum constant's name is written, and createFromParcel restores it with
            // valueOf, so renaming a constant makes values written under the old name unreadable.
            dest.writeString(type.name)
        }

        override fun equals(other: Any?): Boolean =
            (other is Error) && type == other.type

        override fun hashCode(): Int = type.hashCode()

        companion object CREATOR : Parcelable.Creator<Error> {
            override fun createFromParcel(parcel: Parcel): Error =
                Error(ExportError.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
        }
    }

    data class Success(
        val videoList: List<ExportedVideo>,
        val preview: Uri,
        val metaUri: Uri,
        val additionalExportData: Bundle
    ) : ExportResult(), Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count goes first so createFromParcel knows how many ExportedVideo entries to
            // read before the Uris and Bundle; e.g. two videos write 2, both videos, then preview,
            // metaUri and the bundle.
            dest.writeInt(videoList.size)
            videoList.forEach {
                it.writeToParcel(dest, flags)
            }
            dest.writeParcelable(preview, flags)
            dest.writeParcelable(metaUri, flags)
            dest.writeBundle(additionalExportData)
        }

        override fun equals(other: Any?): Boolean =
            (other is Success)
                    && videoList == other.videoList
                    && preview == other.preview
                    && metaUri == other.metaUri
                    && additionalExportData == other.additionalExportData

        override fun hashCode(): Int {
            var result = videoList.hashCode()
            // A 31-multiplier combine over the same four fields equals compares, so equal objects
            // get equal hashes.
            result = 31 * result + preview.hashCode()
            result = 31 * result + metaUri.hashCode()
            result = 31 * result + additionalExportData.hashCode()
            return result
        }

        companion object CREATOR : Parcelable.Creator<Success> {
            override fun createFromParcel(parcel: Parcel): Success {
                val videoListSize = parcel.readInt()
                val videoList = ArrayList<ExportedVideo>(videoListSize)
                repeat(videoListSize) {
                    videoList.add(ExportedVideo.CREATOR.createFromParcel(parcel))
                }
                // Kotlin evaluates arguments in written order, so preview, metaUri and the Bundle
                // are read in the same order writeToParcel wrote them.
                return Success(
                    videoList = videoList,
                    preview = parcel.readParcelable<Uri>(Success::class.java.classLoader)!!,
                    metaUri = parcel.readParcelable<Uri>(Success::class.java.classLoader)!!,
                    additionalExportData = parcel.readBundle(Success::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<Success?> = arrayOfNulls(size)
        }
    }

    data class Stopped(val reason: ExportStopReason) : ExportResult()
}
