package com.fenriro.sdk.cameraui.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Class describes parameters of initial video which is used in PIP mode
 * @param video [Uri] of initial video, which will be recorded with created video
 * @param openPipSettings do we need to show pip settings of every created video
 */
data class PipConfig(
    val video: Uri,
    val openPipSettings: Boolean = false
) : Parcelable {
    /**
     * The field order here must match the read order in createFromParcel. The Boolean is written
     * as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(video, flags)
        dest.writeInt(if (openPipSettings) 1 else 0)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<PipConfig> {
        /**
         * Reading the Uri fails if nothing was written, because the result is force-unwrapped.
         */
        override fun createFromParcel(parcel: Parcel) = PipConfig(
            parcel.readParcelable(PipConfig::class.java.classLoader)!!,
            parcel.readInt() != 0
        )
        override fun newArray(size: Int) = arrayOfNulls<PipConfig?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PipConfig> = Creator()
    }
}
