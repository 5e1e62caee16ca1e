/*
 * Reads an effect's config.json, located by appending that name as a path segment to the effect
 * Uri, and extracts single settings from it with org.json. No state is kept, so each query rereads
 * and reparses the file. calculateIntensityValue is a separate percentage scaling.
 */
package com.fenriro.sdk.core

import android.net.Uri
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getBooleanOrNull
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class EffectConfigParser {

    /**
     * Yields the "area" string of the first user text area, or null if the file can't be read, the
     * array is missing or empty, or parsing fails.
     */
    fun getEffectTextArea(effectUri: Uri): String? {
        val configPath = getConfigFilePath(effectUri)
        val json = loadEffectConfigJson(configPath)
        if (json != null) {
            return extractMaskTextArea(json)
        }
        return null
    }

    /**
     * Milliseconds from recordDuration, or 0 when the file can't be read or the key is missing or
     * not a number.
     */
    fun getEffectDuration(effectUri: Uri): Long {
        val configPath = getConfigFilePath(effectUri)
        val json = loadEffectConfigJson(configPath)
        if (json != null) {
            return extractRecordingDuration(json)
        }
        return 0
    }

    /**
     * Failures are not caught here: an unreadable file throws at the !! and malformed JSON throws
     * from the JSONObject constructor, while a null from getBooleanOrNull becomes false.
     */
    fun isEffectSupportsIntensity(effectUri: String): Boolean {
        return JSONObject(loadEffectConfigJson(getConfigFilePath(Uri.parse(effectUri)))!!).getBooleanOrNull(
            KEY_SUPPORTS_INTENSITY
        ) ?: false
    }

    private fun extractRecordingDuration(json: String): Long {
        return try {
            val effectJsonConfig = JSONObject(json)
            // The config holds seconds, so a recordDuration of 15 becomes 15000.
            TimeUnit.SECONDS.toMillis(effectJsonConfig.getLong(KEY_RECORDING_DURATION))
        } catch (e: JSONException) {
            SdkLogger.warning(LOG_TAG, "Cannot extract recording duration from = $json", e)
            0L
        }
    }

    private fun getConfigFilePath(effectUri: Uri): String {
        return effectUri
            .buildUpon()
            .appendPath(CONFIG_FILE_NAME)
            .build()
            .toString()
    }

    private fun extractMaskTextArea(json: String): String? {
        return try {
            val effectJsonConfig = JSONObject(json)
            val textAreas = effectJsonConfig.getJSONArray(KEY_TEXT_ON_MASK_AREAS)
            // An empty array gives null rather than an error, and only index 0 is ever read.
            if (textAreas.length() > 0) {
                val firstArea = textAreas.getJSONObject(0)
                return firstArea.getString(KEY_TEXT_AREA)
            }
            return null
        } catch (e: JSONException) {
            SdkLogger.warning(LOG_TAG, "Cannot extract mask text area from json = $json", e)
            null
        }
    }

    private fun loadEffectConfigJson(configJsonPath: String): String? {
        try {
            val stream = FileInputStream(File(configJsonPath))
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            return String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            SdkLogger.warning(LOG_TAG, "Cannot load effect config from = $configJsonPath")
        }

        return null
    }

    /**
     * Converts intensity level in percents into effect intensity value.
     *
     * @param valueInPercents - intensity level from UI
     */
    fun calculateIntensityValue(valueInPercents: Int): Float {
        // Linear scale to 0..1.5 with no clamping: 100 gives 1.5, 50 gives 0.75.
        return (1.5f * valueInPercents) / 100
    }

    companion object {
        private const val LOG_TAG = "EffectConfigParser"

        private const val CONFIG_FILE_NAME = "config.json"
        private const val KEY_RECORDING_DURATION = "recordDuration"
        private const val KEY_TEXT_ON_MASK_AREAS = "userTextAreas"
        private const val KEY_TEXT_AREA = "area"
        private const val KEY_SUPPORTS_INTENSITY = "supportsIntensity"
    }
}
