/*
 * Describes a transition entry: the drawable class it creates, its thumbnail, icon and title
 * resource ids, and a string id.
 */
package com.fenriro.sdk.effects.ve.transitions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.EffectProvider

interface TransitionEffectProvider<T> : EffectProvider<T> {
    val clazz: Class<out T>

    @get:DrawableRes
    val thumbRes: Int

    @get:DrawableRes
    val iconRes: Int

    @get:StringRes
    val titleRes: Int

    val id: String
}
