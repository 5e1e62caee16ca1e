/*
 * Defines the fixed set of caption menu actions as ActionItem subclasses, each with its own icon,
 * label and text color.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.veui.R

/**
 * White is the default text color. Only Delete overrides it.
 */
sealed class CaptionAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int,
    override var isEnabled: Boolean,
    @ColorRes override val textColorRes: Int = R.color.white
) : ActionItem(iconRes, stringRes, isEnabled, textColorRes) {
    /**
     * Add is always created enabled, and Edit and Delete take their enabled state from the caller.
     */
    class Add : CaptionAction(
        iconRes = R.drawable.ic_v2_add_captions,
        stringRes = R.string.captions_action_add,
        isEnabled = true
    ) {
        /**
         * These are plain classes, so without this override toString would print a per-instance
         * identity string.
         */
        override fun toString(): String = "CaptionAction.Add"
    }

    class Edit(override var isEnabled: Boolean) : CaptionAction(
        iconRes = R.drawable.ic_v2_text_edit,
        stringRes = R.string.captions_action_edit,
        isEnabled = isEnabled
    ) {
        override fun toString(): String = "CaptionAction.Edit"
    }

    /**
     * Delete shows red text to mark the destructive action.
     */
    class Delete(override var isEnabled: Boolean) : CaptionAction(
        iconRes = R.drawable.ic_delete_effect_red_v2,
        stringRes = R.string.captions_action_delete,
        isEnabled = isEnabled,
        textColorRes = R.color.activeRed
    ) {
        override fun toString(): String = "CaptionAction.Delete"
    }
}
