/*
 * Converts blur items between org.json objects and ExportBlurData. Parsing walks a JSONArray and
 * reads each object's id, type, times and a nested params object of five floats. It keeps only the
 * items that parse completely. Serializing writes the same key layout that extractBlurData reads.
 */
package com.fenriro.sdk.ve.flow.export

import com.fenriro.sdk.core.ext.getFloat
import org.json.JSONArray
import org.json.JSONObject

object ExportBlurSerializer {
    /**
     * Shared with ExportBundleHelper, which reads the blur JSON string from the export bundle
     * under this key.
     */
    internal const val KEY_PIXELATE_EFFECTS = "pixelate"
    private const val KEY_BLUR_ID = "id"
    private const val KEY_BLUR_TYPE = "type"
    private const val KEY_BLUR_START_TIME = "startTime"
    private const val KEY_BLUR_END_TIME = "endTime"
    private const val KEY_BLUR_PARAMS = "params"
    private const val KEY_BLUR_X = "x"
    private const val KEY_BLUR_Y = "y"
    private const val KEY_BLUR_WIDTH = "width"
    private const val KEY_BLUR_HEIGHT = "height"
    private const val KEY_BLUR_RADIUS = "radius"
    private const val KEY_BLUR_SCALE = "scale"


    /**
     * The result keeps input order, and an empty array gives an empty list.
     */
    fun extractBlurData(sourceJsonArray: JSONArray): List<ExportBlurData> {
        val size = sourceJsonArray.length()
        val blurItems = mutableListOf<ExportBlurData>()

        for (i in 0 until size) {
            // Items that fail to parse are skipped
            runCatching {
                val blurData = sourceJsonArray.getJSONObject(i)
                val id = blurData.getString(KEY_BLUR_ID)
                val type = blurData.getString(KEY_BLUR_TYPE)
                val startTime = blurData.getLong(KEY_BLUR_START_TIME)
                val endTime = blurData.getLong(KEY_BLUR_END_TIME)
                // A missing or non-object params entry throws here, so the whole item is dropped
                // instead of getting default coordinates.
                val params =
                    blurData.getJSONObject(KEY_BLUR_PARAMS).toCoordinateParams()
                ExportBlurData(
                    id = id,
                    type = type,
                    startTime = startTime,
                    endTime = endTime,
                    params = params
                )
            }
                .onSuccess(blurItems::add)
        }
        return blurItems
    }

    /**
     * Writes all five coordinates, zeros included, under the keys toCoordinateParams reads.
     */
    private fun ExportBlurData.CoordinateParams.toJson(): JSONObject = JSONObject(
        mapOf(
            KEY_BLUR_X to x,
            KEY_BLUR_Y to y,
            KEY_BLUR_WIDTH to width,
            KEY_BLUR_HEIGHT to height,
            KEY_BLUR_RADIUS to radius,
        )
    )

    private fun JSONObject.toCoordinateParams() = ExportBlurData.CoordinateParams(
        x = getFloat(KEY_BLUR_X),
        y = getFloat(KEY_BLUR_Y),
        width = getFloat(KEY_BLUR_WIDTH),
        height = getFloat(KEY_BLUR_HEIGHT),
        radius = getFloat(KEY_BLUR_RADIUS),
    )

    /**
     * Nests params as its own object under "params", matching the layout extractBlurData expects.
     */
    fun createExportBlurDataJsonObject(data: ExportBlurData): JSONObject = JSONObject(
        mapOf(
            KEY_BLUR_ID to data.id,
            KEY_BLUR_TYPE to data.type,
            KEY_BLUR_START_TIME to data.startTime,
            KEY_BLUR_END_TIME to data.endTime,
            KEY_BLUR_PARAMS to data.params.toJson()
        )
    )
}
