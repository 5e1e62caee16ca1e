/*
 * Holds a deep link's feature name, payload string and handled flag, and serializes itself to JSON
 * with Gson under the annotated field names.
 */
package com.zendedex.spotlight.service.deeplink

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class DeepLinkHandler(
        @SerializedName("feature")
        val feature: String,

        @SerializedName("data")
        var data: String,

        @SerializedName("isHandled")
        var isHandled: Boolean = false) {

        companion object {
            private const val TAG = "DeepLinkHandler"
        }

        fun toJsonString(): String {
                val gson = Gson()
                val jsonString =  gson.toJson(this)
                Log.d(TAG, "toJsonString: $jsonString")
                return jsonString
        }

        /**
         * Used for logging; unlike toJsonString, it joins the three fields with " - " and does not
         * produce JSON.
         */
        override fun toString(): String {
                return "$feature - $data - $isHandled"
        }

}
