/*
 * Carries an exported video's source, size, sound track, interactive preview and duration, and
 * flattens them into a Parcel field by field so the object can be passed between Android
 * components.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ExportedVideo(
    var sourceUri: Uri,
    val width: Int,
    val height: Int,
    val soundTrackUri: Uri,
    val interactivePreviewUri: Uri,
    val durationMs: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the exact order that createFromParcel reads them, so changing one side
     * without the other scrambles the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sourceUri, flags)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeParcelable(soundTrackUri, flags)
        dest.writeParcelable(interactivePreviewUri, flags)
        dest.writeLong(durationMs)
    }

    companion object CREATOR : Parcelable.Creator<ExportedVideo> {
        /**
         * Each Uri read uses !!, so a parcel holding a null Uri fails here with a
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): ExportedVideo {
            return ExportedVideo(
                parcel.readParcelable(ExportedVideo::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readParcelable(ExportedVideo::class.java.classLoader)!!,
                parcel.readParcelable(ExportedVideo::class.java.classLoader)!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ExportedVideo?> {
            return arrayOfNulls(size)
        }
    }
}
