/*
 * Lists the trimmer's actions, and each one is paired with an icon drawable and a name string
 * resource.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.veui.R

enum class TrimmerAction(@DrawableRes val iconResId: Int, @StringRes val nameResId: Int) {
    ROTATE(R.drawable.ic_trimmer_rotate, R.string.trimmer_action_rotate),
    SPLIT(R.drawable.ic_trimmer_split, R.string.trimmer_action_split),
    TRIM(R.drawable.ic_trimmer_trim, R.string.trimmer_action_trim),
    /**
     * Delete takes its icon from the core UI module's resources, while the other actions use this
     * module's R.
     */
    DELETE(
        com.fenriro.sdk.core.ui.R.drawable.ic_object_editor_icon_delete,
        R.string.trimmer_action_delete
    ),
    ADJUST_VOLUME(R.drawable.ic_volume, R.string.trimmer_action_volume)
}
