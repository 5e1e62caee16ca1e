package com.fenriro.sdk.core.utils

import android.view.Gravity
import androidx.annotation.IntDef

/**
 * Where a text bubble's lines sit within it: a [Gravity] value of start, centre or end.
 */
@IntDef(Gravity.START, Gravity.CENTER, Gravity.END)
@Retention(AnnotationRetention.SOURCE)
annotation class BubbleStyle
