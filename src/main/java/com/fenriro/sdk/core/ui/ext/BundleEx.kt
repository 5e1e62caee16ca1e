/*
 * Reads a Parcelable by key from a Bundle, throwing IllegalArgumentException when it is absent.
 */
package com.fenriro.sdk.core.ui.ext

import android.os.Bundle
import android.os.Parcelable

fun <T : Parcelable> Bundle.parcelableOrException(key: String): T = with(this) {
    requireNotNull(
        value = getParcelable<Parcelable>(key) as? T,
        lazyMessage = { "'parcelable' data must be set!" }
    )
}
