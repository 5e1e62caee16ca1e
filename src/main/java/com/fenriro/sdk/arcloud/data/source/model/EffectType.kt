/*
 * Int ids for the two camera effect types, color and mask.
 */
package com.fenriro.sdk.arcloud.data.source.model

const val EFFECT_TYPE_ID_COLOR = 1000
const val EFFECT_TYPE_ID_MASK = 1001
