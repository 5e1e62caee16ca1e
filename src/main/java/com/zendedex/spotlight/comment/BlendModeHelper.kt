/*
 * Creates a BlendModeColorFilter from a color and a blend mode, and is only for API 29 and up, as
 * the RequiresApi annotation marks.
 */
package com.zendedex.spotlight.comment

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.os.Build
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.Q)
internal object BlendModeHelper {
    @DoNotInline
    fun createBlendModeColorFilter(color: Int, blendMode: BlendMode?): BlendModeColorFilter {
        // A null blendMode throws NullPointerException here.
        return BlendModeColorFilter(color, blendMode!!)
    }
}
