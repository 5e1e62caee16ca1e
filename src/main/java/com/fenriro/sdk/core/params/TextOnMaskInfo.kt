package com.fenriro.sdk.core.params

import android.graphics.Color
import org.json.JSONException
import org.json.JSONObject

/**
 * Representation of text drawn on the mask to share it with EffectPlayer
 * @param area identification of the area for text
 * @param text text to the drawn over area
 * @param color color of text
 */
data class TextOnMaskInfo(val area: String, val text: String, val color: Int)

/**
 * @return the representation of the color of text on mask as an array of 3 floats in the following order:
 * [0] - red, [1] - green, [2] - blue.
 * EffectPlayer consumes color in the following form: float values between 0.0f and 1.0f
 */
val TextOnMaskInfo.rgbArray: FloatArray
    get() {
        // Each channel is divided by 255 to fit 0.0 to 1.0, so 0xFF8000 gives 1.0, about 0.502 and
        // 0.0.
        return floatArrayOf(
            Color.red(color) / 255.0f,
            Color.green(color) / 255.0f,
            Color.blue(color) / 255.0f
        )
    }

/**
 * @return json text message for EffectPlayer in the following form:
 * {
 * "area": "name_of_area",
 * "text": "text_to_be_drawn",
 * "R": 0.0,
 * "G": 0.0,
 * "B": 0.0,
 * "A": 1.0
 * }
 * @throws JSONException on errors in creating json object
 */
val TextOnMaskInfo.effectPlayerMessage: String
    /**
     * JSONObject.put can throw JSONException, for example on a NaN number.
     */
    @Throws(JSONException::class)
    get() {
        val jsonObject = JSONObject()
        // Read once so the three channels come from the same array.
        val colorArray = rgbArray
        jsonObject.put("area", area)
        // And obviously the text to draw
        jsonObject.put("text", text)
        jsonObject.put("R", colorArray[0])
        jsonObject.put("G", colorArray[1])
        jsonObject.put("B", colorArray[2])
        // Alpha is always sent as 1.0; any alpha in color is ignored.
        jsonObject.put("A", 1.0)
        return jsonObject.toString()
    }
