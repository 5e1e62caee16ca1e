/*
 * Reads export results from a Bundle whose data sits in a nested Bundle under "export_output".
 * Blur effects arrive as one JSON string under the pixelate key and are parsed by
 * ExportBlurSerializer. Music effects arrive as an array under "audio". Any missing or mistyped
 * level yields an empty string or list.
 */
package com.fenriro.sdk.ve.flow.export

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONException

object ExportBundleHelper {

    fun getExportedBlurEffectsJsonString(exportData: Bundle): String =
        extractExportedBlurEffects(exportData)

    fun getExportedBlurEffectsData(exportData: Bundle): List<ExportBlurData> {
        val data = extractExportedBlurEffects(exportData)
        // Unparsable text gives an empty list, and so does the empty string returned when nothing
        // is stored.
        val jsonArray = try {
            JSONArray(data)
        } catch (exception: JSONException) {
            return emptyList()
        }
        return ExportBlurSerializer.extractBlurData(jsonArray)
    }

    @SuppressWarnings("deprecation")
    private inline fun <reified T> getExportedEffects(
        exportData: Bundle,
        effectsKey: String,
    ): List<T> {
        val bundle = if (exportData.containsKey("export_output")) {
            (exportData["export_output"] as? Bundle) ?: return emptyList()
        } else return emptyList()

        // Set before reading entries so that stored objects of type T can be unmarshalled.
        bundle.classLoader = T::class.java.classLoader

        return if (bundle.containsKey(effectsKey)) {
            (bundle[effectsKey] as? Array<*>)
                ?.filterIsInstance<T>()
                ?: emptyList()
        } else {
            emptyList()
        }
    }

    private fun extractExportedBlurEffects(
        exportData: Bundle,
    ): String {
        val bundle = if (exportData.containsKey("export_output")) {
            (exportData["export_output"] as? Bundle) ?: return ""
        } else return ""

        return if (bundle.containsKey(ExportBlurSerializer.KEY_PIXELATE_EFFECTS) && bundle[ExportBlurSerializer.KEY_PIXELATE_EFFECTS] is String) {
            bundle[ExportBlurSerializer.KEY_PIXELATE_EFFECTS] as String
        } else {
            ""
        }
    }

    fun getExportedMusicEffect(exportData: Bundle): List<MusicEffectExportData> =
        getExportedEffects(exportData, "audio")
}
