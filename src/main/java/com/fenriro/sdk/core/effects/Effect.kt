/*
 * Describes one selectable effect: its title, type id, source Uri and optional preview, provider,
 * colour and icon resources. Every field is read-only except isDownloading, which can be changed
 * in place.
 */
package com.fenriro.sdk.core.effects

import android.net.Uri
import android.webkit.URLUtil
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class Effect(
        val title: String,
        val typeId: Int,
        val path: String = "",
        val effectUri: Uri = Uri.EMPTY,
        val previewUri: Uri? = null,
        val provider: EffectProvider<*>? = null,
        @param:ColorRes val colorRes: Int? = null,
        @param:ColorInt val colorInt: Int? = null,
        var isDownloading: Boolean = false,
        @param:DrawableRes val iconRes: Int? = null
) {

    /**
     * Computed on each read from the string form of effectUri, so it follows whatever Uri the
     * effect holds.
     */
    val isLocal: Boolean
        get() = !URLUtil.isNetworkUrl(effectUri.toString())

    /**
     * Builds a one-line label in the form title(uri)/typeId.
     */
    fun debugPretty(): String = "$title($effectUri)/$typeId"

}
