/*
 * A source-retained annotation for trim view modes, with five int constants numbered 0 through 4.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef
@Retention(AnnotationRetention.SOURCE)
internal annotation class TrimViewMode {
    companion object {
        const val DEFAULT = 0

        const val LEFT_POINTER = 1

        const val RIGHT_POINTER = 2

        const val PLAYER_POINTER = 3

        const val SCROLL = 4
    }
}
