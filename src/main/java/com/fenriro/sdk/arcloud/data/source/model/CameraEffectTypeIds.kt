/*
 * Source-only IntDef that limits annotated Int values to the mask and color effect type ids.
 */
package com.fenriro.sdk.arcloud.data.source.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@IntDef(EFFECT_TYPE_ID_MASK, EFFECT_TYPE_ID_COLOR)
annotation class CameraEffectTypeIds
