/*
 * Wraps an AR effect with checked and uncheckable flags and a mutable downloading flag.
 */
package com.fenriro.sdk.core.effects

import android.webkit.URLUtil
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

data class CheckableArEffect(
    val arEffect: ArEffect,
    val checked: Boolean = false,
    val uncheckable: Boolean = true,
    var isDownloading: Boolean = false
) {
    /**
     * True unless the effect's uri is an http or https URL.
     */
    val isLocal: Boolean
        get() = !URLUtil.isNetworkUrl(arEffect.uri)
}
