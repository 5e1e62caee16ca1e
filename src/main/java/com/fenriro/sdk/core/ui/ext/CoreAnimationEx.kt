package com.fenriro.sdk.core.ui.ext

import android.view.animation.AccelerateInterpolator

/**
 * The interpolator of the SDK's show/hide animations.
 */
val accelerateInterpolator = AccelerateInterpolator()
