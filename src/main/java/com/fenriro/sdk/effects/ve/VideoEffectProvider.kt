package com.fenriro.sdk.effects.ve

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.EffectProvider

/**
 * Provides the drawables of one effect together with what the editor shows for it.
 */
interface VideoEffectProvider<T> : EffectProvider<T> {
    val clazz: Class<T>

    @get:StringRes
    val nameRes: Int

    @get:DrawableRes
    val iconRes: Int

    @get:ColorRes
    val colorRes: Int

    val id: String
}
