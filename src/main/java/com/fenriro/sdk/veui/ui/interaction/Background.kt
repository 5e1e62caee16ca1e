package com.fenriro.sdk.veui.ui.interaction

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Sealed so that a when over a background type covers Solid and Gradient without an else branch.
 */
sealed class Background : Parcelable {
    @Parcelize
    data class Solid(val colorResId: Int) : Parcelable, Background()
    @Parcelize
    data class Gradient(val startColorResId: Int, val endColorResId: Int) : Parcelable, Background()
}
