package com.fenriro.sdk.ve.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Defines how video should be scaled.
 */
sealed class VideoScaleType : Parcelable {
    /**
     * Scales video to fill the target area. Cuts excessive regions.
     */
    @Parcelize
    object CenterCrop : VideoScaleType()

    /**
     * Scales video to fit inside the target area.
     *
     * @param backgroundType Defines the background of the region around the video.
     */
    @Parcelize
    data class CenterInside(val backgroundType: VideoBackgroundType) : VideoScaleType()
}
