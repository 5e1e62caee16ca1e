/*
 * Defines the three fixed actions offered for a text effect; each subclass supplies its own icon,
 * label and text color, and the sealed parent passes them to ActionItem.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.veui.R

sealed class TextEffectAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int,
    override var isEnabled: Boolean,
    @ColorRes override val textColorRes: Int = R.color.white
) : ActionItem(iconRes, stringRes, isEnabled, textColorRes) {

    /**
     * Add always starts enabled, while Edit and Delete take their starting enabled state from the
     * caller.
     */
    class Add : TextEffectAction(
        iconRes = R.drawable.ic_v2_text_effect_add,
        stringRes = R.string.text_add,
        isEnabled = true
    )

    class Edit(override var isEnabled: Boolean) : TextEffectAction(
        iconRes = R.drawable.ic_v2_text_edit,
        stringRes = R.string.text_edit,
        isEnabled = isEnabled
    )

    /**
     * Delete is the only action that replaces the default white text color.
     */
    class Delete(override var isEnabled: Boolean) : TextEffectAction(
        iconRes = R.drawable.ic_delete_effect_red_v2,
        stringRes = R.string.text_delete,
        isEnabled = isEnabled,
        textColorRes = R.color.activeRed
    )
}
