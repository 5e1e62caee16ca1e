package com.fenriro.sdk.ve.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Defines how video should be scaled.
 */
sealed class VideoScaleType : Parcelable {

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    /**
     * Scales video to fill the target area. Cuts excessive regions.
     */
    @Parcelize
    object CenterCrop : VideoScaleType() {
        override fun writeToParcel(dest: Parcel, flags: Int) {}

        @JvmField
        val CREATOR = object : Parcelable.Creator<CenterCrop> {
            override fun createFromParcel(source: Parcel) = CenterCrop

            override fun newArray(size: Int) = arrayOfNulls<CenterCrop>(size)
        }
    }

    /**
     * Scales video to fit inside the target area.
     *
     * @param backgroundType Defines the background of the region around the video.
     */
    @Parcelize
    data class CenterInside(val backgroundType: VideoBackgroundType) : VideoScaleType() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(backgroundType, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CenterInside> {
                override fun createFromParcel(source: Parcel) = CenterInside(
                    requireNotNull(source.readParcelable<VideoBackgroundType>(VideoBackgroundType::class.java.classLoader))
                )

                override fun newArray(size: Int) = arrayOfNulls<CenterInside>(size)
            }
        }
    }
}
