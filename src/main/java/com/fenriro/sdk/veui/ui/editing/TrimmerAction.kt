/*
 * Defines the trimmer's menu actions as ActionItem subclasses, each fixing an icon, a label and a
 * text colour. Delete and Split take their enabled state from the caller; EditVolume, Speed and
 * Crop are always enabled.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.veui.R

sealed class TrimmerAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int,
    override var isEnabled: Boolean,
    @ColorRes override val textColorRes: Int = R.color.white
) : ActionItem(iconRes, stringRes, isEnabled, textColorRes) {

    /**
     * Delete is the only action that overrides the default white text colour, using red instead.
     * Because isEnabled is a var, a caller can switch it after construction.
     */
    class Delete(override var isEnabled: Boolean) : TrimmerAction(
        iconRes = R.drawable.ic_delete_effect_red_v2,
        stringRes = R.string.edit_delete,
        isEnabled = isEnabled,
        textColorRes = R.color.activeRed
    )

    class Split(override var isEnabled: Boolean) : TrimmerAction(
        iconRes = R.drawable.ic_split,
        stringRes = R.string.edit_split,
        isEnabled = isEnabled
    )

    class EditVolume : TrimmerAction(
        iconRes = R.drawable.ic_edit_volume_v2,
        stringRes = R.string.edit_volume,
        isEnabled = true
    )

    class Speed : TrimmerAction(
        iconRes = R.drawable.ic_v2_speed,
        stringRes = R.string.menu_item_speed,
        isEnabled = true
    )

    class Crop : TrimmerAction(
        iconRes = R.drawable.ic_v2_crop,
        stringRes = R.string.menu_item_crop,
        isEnabled = true
    )
}
