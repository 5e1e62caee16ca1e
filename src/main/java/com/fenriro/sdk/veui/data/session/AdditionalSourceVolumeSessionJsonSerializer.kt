package com.fenriro.sdk.veui.data.session

import org.json.JSONObject

object AdditionalSourceVolumeSessionJsonSerializer {

    /**
     * Written under the same "volume" field that extractAdditionalSourceVolume reads back.
     */
    fun asJson(volume: Float): JSONObject {
        return JSONObject(
            mapOf("volume" to volume)
        )
    }

}
