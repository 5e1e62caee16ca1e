/*
 * Spreads the map's entries as key-value pairs into bundleOf, which throws for value types a
 * Bundle cannot hold.
 */
package com.zendedex.spotlight.utils.extensions

import android.os.Bundle

import androidx.core.os.bundleOf

fun Map<String, Any?>.toBundle(): Bundle {
    return bundleOf(*toList().toTypedArray())
}
