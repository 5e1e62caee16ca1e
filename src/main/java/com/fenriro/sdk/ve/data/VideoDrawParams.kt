/*
 * Holds how a video is drawn: a scale type and a crop rectangle in normalized coordinates, where
 * the default (0,0,1,1) covers the whole frame. It is parcelled field by field.
 */
package com.fenriro.sdk.ve.data

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmStatic
import org.koin.java.KoinJavaComponent

data class VideoDrawParams(
    val scaleType: VideoScaleType,
    val normalizedCropRect: RectF = RectF(0F, 0F, 1F, 1F),
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoDrawParams> = object : Parcelable.Creator<VideoDrawParams> {
            override fun createFromParcel(parcel: Parcel): VideoDrawParams {
                // Reads in the same order writeToParcel writes; !! throws if either nested value
                // reads back as null.
                return VideoDrawParams(
                    parcel.readParcelable<VideoScaleType>(VideoDrawParams::class.java.classLoader)!!,
                    parcel.readParcelable<RectF>(VideoDrawParams::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<VideoDrawParams?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Resolved from Koin on every access, so Koin must be started with a VideoDrawParams
         * definition; getDefault exposes it to Java as a static method.
         */
        val DEFAULT: VideoDrawParams
            get() = KoinJavaComponent.get(VideoDrawParams::class.java)

        @JvmStatic
        fun getDefault(): VideoDrawParams = DEFAULT
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order, scale type then rectangle, must match createFromParcel.
        dest.writeParcelable(scaleType, flags)
        dest.writeParcelable(normalizedCropRect, flags)
    }
}
