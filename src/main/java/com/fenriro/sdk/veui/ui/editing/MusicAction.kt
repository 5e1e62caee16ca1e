/*
 * Defines the fixed set of music-track toolbar actions as ActionItem subclasses, each pairing an
 * icon, a label and a text color. All five are created enabled, and Delete alone overrides the
 * white text default with red.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.veui.R

/**
 * isEnabled is a var, so an item can be switched after it is created even though each subclass
 * starts enabled.
 */
sealed class MusicAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int,
    override var isEnabled : Boolean,
    @ColorRes override val textColorRes: Int = R.color.white
) : ActionItem(
    iconRes, stringRes, isEnabled, textColorRes
) {
    class Add : MusicAction(
        R.drawable.ic_add_track, R.string.music_add, true
    )

    class Replace : MusicAction(
        R.drawable.ic_replace_effect_v2, R.string.music_replace, true
    )

    class Adjust : MusicAction(
        R.drawable.ic_adjust, R.string.music_adjust, true
    )

    class EditVolume : MusicAction(
        R.drawable.ic_edit_volume_v2, R.string.music_volume, true
    )

    class Delete : MusicAction(
        R.drawable.ic_delete_effect_red_v2, R.string.music_delete, true, R.color.activeRed
    )
}
