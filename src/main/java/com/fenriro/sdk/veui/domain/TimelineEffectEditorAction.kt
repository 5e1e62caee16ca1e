package com.fenriro.sdk.veui.domain

import android.os.Parcelable
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * Timeline action item base class. It can be used to extend timeline actions
 */
abstract class TimelineEffectEditorAction(
    @IdRes
    val iconAttrResId: Int,
    @StringRes
    val nameResId: Int,
    @TimelineActionCategory
    val category: Int
) : Parcelable {

    /**
     * Equality and hash use only the three resource and category ints, so distinct subclass
     * instances with the same ints are equal only within the same runtime class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimelineEffectEditorAction

        if (iconAttrResId != other.iconAttrResId) return false
        if (nameResId != other.nameResId) return false
        if (category != other.category) return false
        return true
    }

    override fun hashCode(): Int {
        var result = iconAttrResId
        result = 31 * result + nameResId
        result = 31 * result + category
        return result
    }

    override fun toString(): String {
        return "category=$category"
    }
}

/**
 * Allows to change content in selected timeline item.
 * For example, content can be music track, appearance effect etc.
 */
const val ACTION_PROVIDE_CONTENT = 1

/**
 * Allows to change timeline item content settings. For example, edit selected content.
 */
const val ACTION_EDIT_CONTENT = 2

/**
 * Change selected media (video/audio), for example, volume
 */
const val ACTION_EDIT_VIDEO_VOLUME = 3
