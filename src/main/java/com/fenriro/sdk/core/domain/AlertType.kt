/*
 * Describes an alert dialog by string resources for message, description and both button labels,
 * plus an icon theme attribute.
 */
package com.fenriro.sdk.core.domain

import androidx.annotation.AttrRes
import androidx.annotation.StringRes

interface AlertType {
    @get:StringRes
    val messageResId: Int

    @get:StringRes
    val descriptionResId: Int

    @get:AttrRes
    val iconResId: Int

    @get:StringRes
    val positiveTextResId: Int

    @get:StringRes
    val negativeTextResId: Int
}
