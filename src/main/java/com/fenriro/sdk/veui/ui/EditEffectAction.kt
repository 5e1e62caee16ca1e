/*
 * Defines a closed set of effect-editing actions, add, delete and replace, for three effect kinds:
 * visual, mask and color. Each action passes an icon, a label, an enabled flag and a text color up
 * to ActionItem. Add actions are always enabled, while delete and replace actions take the flag
 * from their caller. Delete actions use a red text color, and only replace actions set replaceMode
 * to true.
 */
package com.fenriro.sdk.veui.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.veui.R

/**
 * Being sealed, a when over these actions can be exhaustive; textColorRes defaults to white and
 * replaceMode to false unless a subclass passes other values.
 */
sealed class EditEffectAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int,
    override var isEnabled: Boolean,
    @ColorRes override val textColorRes: Int = R.color.white,
    val replaceMode: Boolean = false
) : ActionItem(iconRes, stringRes, isEnabled, textColorRes) {

    /**
     * The three add actions share the generic add label and differ only in their icon.
     */
    class AddVisual : EditEffectAction(
        R.drawable.ic_v2_visual_effect_add, R.string.text_add, isEnabled = true
    ) {
        /**
         * Each subclass returns a fixed name, so actions that carry no data still print a stable,
         * distinct label.
         */
        override fun toString(): String = "EffectTypeAction.AddVisual"
    }

    class AddMask : EditEffectAction(
        R.drawable.ic_v2_mask_effects_add, R.string.text_add, isEnabled = true
    ) {
        override fun toString(): String = "EffectTypeAction.AddMask"
    }

    class AddColor : EditEffectAction(
        R.drawable.ic_v2_color_filters_add, R.string.text_add, isEnabled = true
    ) {
        override fun toString(): String = "EffectTypeAction.AddColor"
    }

    /**
     * isEnabled is a var, so the enabled state can change after creation; the three delete actions
     * share icon, label and color and differ only by class.
     */
    class DeleteVisual(override var isEnabled: Boolean) : EditEffectAction(
        iconRes = R.drawable.ic_delete_effect_red_v2,
        stringRes = R.string.text_delete,
        isEnabled = isEnabled,
        textColorRes = R.color.activeRed
    ) {
        override fun toString(): String = "EffectTypeAction.DeleteVisual"
    }

    class DeleteMask(override var isEnabled: Boolean) : EditEffectAction(
        iconRes = R.drawable.ic_delete_effect_red_v2,
        stringRes = R.string.text_delete,
        isEnabled = isEnabled,
        textColorRes = R.color.activeRed
    ) {
        override fun toString(): String = "EffectTypeAction.DeleteMask"
    }

    class DeleteColor(override var isEnabled: Boolean) : EditEffectAction(
        iconRes = R.drawable.ic_delete_effect_red_v2,
        stringRes = R.string.text_delete,
        isEnabled = isEnabled,
        textColorRes = R.color.activeRed
    ) {
        override fun toString(): String = "EffectTypeAction.DeleteColor"
    }

    /**
     * Replace actions keep the default white text color; besides icon and label, replaceMode =
     * true is what sets them apart.
     */
    class ReplaceVisual(override var isEnabled: Boolean) : EditEffectAction(
        iconRes = R.drawable.ic_replace_effect_v2,
        stringRes = R.string.effect_action_replace,
        isEnabled = isEnabled,
        replaceMode = true
    ) {
        override fun toString(): String = "EffectTypeAction.ReplaceVisual"
    }

    class ReplaceMask(override var isEnabled: Boolean) : EditEffectAction(
        iconRes = R.drawable.ic_replace_effect_v2,
        stringRes = R.string.effect_action_replace,
        isEnabled = isEnabled,
        replaceMode = true
    ) {
        override fun toString(): String = "EffectTypeAction.ReplaceMask"
    }

    class ReplaceColor(override var isEnabled: Boolean) : EditEffectAction(
        iconRes = R.drawable.ic_replace_effect_v2,
        stringRes = R.string.effect_action_replace,
        isEnabled = isEnabled,
        replaceMode = true
    ) {
        override fun toString(): String = "EffectTypeAction.ReplaceColor"
    }

}
