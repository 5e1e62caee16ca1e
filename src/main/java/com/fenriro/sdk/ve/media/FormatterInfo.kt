/*
 * Holds a formatter's UUID, Rational start and end seconds, and filter-graph string.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import com.fenriro.sdk.core.domain.Rational

internal data class FormatterInfo(
    val uuid: ParcelUuid,
    val startSec: Rational,
    val endSec: Rational,
    val filterGraph: String
)
