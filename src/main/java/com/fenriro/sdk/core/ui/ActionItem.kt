/*
 * Describes a menu-style action with icon, label, enabled state and text colour. Equality and
 * hashing use the same three values: icon, label and enabled state.
 */
package com.fenriro.sdk.core.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

abstract class ActionItem(
    @DrawableRes open val iconRes: Int,
    @StringRes open val stringRes: Int,
    open var isEnabled: Boolean,
    @ColorRes open val textColorRes: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Items of different concrete subclasses never compare equal, even with identical values.
        if (javaClass != other?.javaClass) return false
        other as ActionItem
        if (iconRes != other.iconRes) return false
        if (stringRes != other.stringRes) return false
        if (isEnabled != other.isEnabled) return false
        return true
    }

    /**
     * Combines the fields that equals compares, so equal items share a hash. Because isEnabled is
     * a var, flipping it changes the hash.
     */
    override fun hashCode(): Int {
        var result = iconRes
        result = 31 * result + stringRes
        result = 31 * result + isEnabled.hashCode()
        return result
    }
}
