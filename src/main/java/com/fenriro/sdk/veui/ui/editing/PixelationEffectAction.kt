/*
 * Defines the pixelation toolbar actions as ActionItem subclasses. AddCircle is always created
 * enabled. AddSquare and Delete take their enabled state in the constructor, and Delete uses red
 * text.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.veui.R

sealed class PixelationEffectAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int,
    override var isEnabled : Boolean,
    @ColorRes override val textColorRes: Int = R.color.white
) : ActionItem(iconRes, stringRes, isEnabled, textColorRes) {
    class AddCircle: PixelationEffectAction(
        R.drawable.ic_v2_pixelation_circle_add, R.string.add_pixelation, true
    )

    /**
     * The constructor value both overrides isEnabled and is passed up to the base, so both start
     * equal. This item shares its label with AddCircle.
     */
    class AddSquare(override var isEnabled: Boolean): PixelationEffectAction(
        R.drawable.ic_v2_pixelation_square_add, R.string.add_pixelation, isEnabled
    )

    class Delete(override var isEnabled: Boolean): PixelationEffectAction(
        R.drawable.ic_delete_effect_red_v2, R.string.stickers_delete, isEnabled, R.color.activeRed
    )
}
