/*
 * Converts a value in dp to pixels using the system display metrics.
 */
package com.fenriro.sdk.core.ext

import android.content.res.Resources
import android.util.TypedValue

val Number.toPx get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics
)
