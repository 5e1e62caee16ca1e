/*
 * Defines the sticker toolbar actions as ActionItem subclasses. Add is always created enabled,
 * while Replace and Delete get their enabled state from the caller.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.veui.R

sealed class StickerEffectAction(
    @DrawableRes override val iconRes : Int,
    @StringRes override val stringRes : Int,
    override var isEnabled : Boolean,
    @ColorRes override val textColorRes : Int = R.color.white
) : ActionItem(
    iconRes, stringRes, isEnabled, textColorRes
) {

    class Add : StickerEffectAction(
        R.drawable.ic_v2_stickers_add, R.string.stickers_add, true
    )

    /**
     * The enabled state comes from the caller, for example false when nothing is selected to
     * replace.
     */
    class Replace(override var isEnabled: Boolean): StickerEffectAction(
        R.drawable.ic_replace_effect_v2, R.string.stickers_replace, isEnabled
    )

    class Delete(override var isEnabled: Boolean): StickerEffectAction(
        R.drawable.ic_delete_effect_red_v2, R.string.stickers_delete, isEnabled, R.color.activeRed
    )
}
