@file:JvmName("DurationFormatterKt")

package com.fenriro.sdk.core.data

import androidx.annotation.Keep

/**
 * Default implementation of duration formatter
 */
@Keep
fun DurationFormatter(): DurationFormatter = DefaultDurationFormatter()
