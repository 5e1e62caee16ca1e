package com.fenriro.sdk.core.effects

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FadeEffect(
        val fadeInDurationMs: Long,
        val fadeOutDurationMs: Long
) : Parcelable {

    companion object {

        /**
         * Zero durations in both directions, which isEmpty reports as true.
         */
        val EMPTY = FadeEffect(0L, 0L)

    }

}
