/*
 * Supplies the resource ids a reset dialog needs for its texts and icon.
 */
package com.fenriro.sdk.cameraui.ui.alert

import androidx.annotation.AttrRes
import androidx.annotation.StringRes

interface ResetAlertType {
    @get:StringRes
    val descriptionResId: Int

    /**
     * This is a theme attribute rather than a drawable id, and it is resolved against the theme.
     */
    @get:AttrRes
    val iconResId: Int

    @get:StringRes
    val messageResId: Int

    @get:StringRes
    val startOverTextResId: Int

    @get:StringRes
    val resetTextResId: Int

    @get:StringRes
    val cancelTextResId: Int
}
