/*
 * Holds one blur item's id, type, time range and placement, with every coordinate defaulting to
 * 0f.
 */
package com.fenriro.sdk.ve.flow.export

data class ExportBlurData(
    val id: String,
    val type: String,
    val startTime: Long,
    val endTime: Long,
    val params: CoordinateParams
) {
    data class CoordinateParams(
        val x: Float = 0f,
        val y: Float = 0f,
        val width: Float = 0f,
        val height: Float = 0f,
        val radius: Float = 0f,
    )
}
