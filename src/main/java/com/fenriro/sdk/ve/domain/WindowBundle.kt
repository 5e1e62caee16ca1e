package com.fenriro.sdk.ve.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WindowBundle(
    val index: Int,
    val startMs: Long,
    val endMs: Long
) : Parcelable {

    /**
     * No ordering check is made, so the result is negative if endMs is before startMs. Example:
     * 1000 to 4000 gives 3000.
     */
    val durationMs: Long get() = endMs - startMs

    override fun toString(): String {
        return "WindowBundle($index:[$startMs - $endMs])"
    }
}
