package com.fenriro.sdk.core.ui.alert

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so the title and icon can be passed in a Bundle.
 */
@Parcelize
data class AlertDialogTitleData(
    val title: String,
    @DrawableRes val iconResId: Int
) : Parcelable
