@file:JvmName("InteractionOnVideoTypeKt")

package com.fenriro.sdk.veui.domain

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DrawableRes

/**
 * Gives 0 when the current theme does not define the attribute, because the TypedValue is then
 * never filled.
 */
@DrawableRes
fun InteractionOnVideoType.getBgResIdForInteractionType(context: Context): Int {
    val typedValue = TypedValue().also { context.theme.resolveAttribute(this.attrResId, it, true) }

    return typedValue.resourceId
}
