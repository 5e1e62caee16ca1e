@file:JvmName("EditorPipLayoutSettingsKt")

package com.fenriro.sdk.cameraui.data

import android.graphics.PointF
import android.util.Size

/**
 * Scale value in place by the ratio between src and dst size arguments.
 * @param value specifies object which represents dimensions (width and height) we should scale
 * @param dst source of the dst width and height. Assume this size is bounds for value.
 *
 *
 * (-145, 133) for scaling PointF(-290, 266) with scale ratio = Size(720, 480) / Size(1440, 960)
 */
internal fun Size.scaleInSize(value: PointF, dst: Size): PointF =
    value.apply { set(value.x * dst.width / width, value.y * dst.height / height) }
