/*
 * Pairs an integer top offset with a render Size in one immutable value.
 */
package com.fenriro.sdk.cameraui.ui

import android.util.Size

data class ScreenSizeParams(val topOffset: Int, val renderSize: Size)
