/*
 * Holds the AI clipping constants and the two endpoint URLs; isEmpty is true only when both URLs
 * are empty strings.
 */
package com.fenriro.sdk.ve.data.aiclipping

const val AUTO_CUT_ANALYZE_FRAME_POSITION_IN_SECOND = 15
const val AUTO_CUT_NUM_MAX_THEMES = 10
const val AUTO_CUT_NUM_VISIBLE_THEMES = 5
const val LOG_TAG_AI_CLIPPING = "AiClipping"

class AiClippingConfig(
    val audioDataUrl: String,
    val audioTracksUrl: String,
) {
    fun isEmpty() = audioDataUrl.isEmpty() && audioTracksUrl.isEmpty()
}
