/*
 * Holds a color effect title and converts it to JSON with asJson, back from JSON with
 * asSerializable, and to an Android Parcel with writeToParcel and CREATOR; both JSON directions
 * use the key "title".
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

data class SerializableColorV1Effect(
    val title: String
) : Parcelable {

    fun asJson(): JSONObject {
        return JSONObject(mapOf("title" to title))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<SerializableColorV1Effect> {
        override fun createFromParcel(parcel: Parcel): SerializableColorV1Effect {
            // Reads the single string that writeToParcel wrote; if a null string comes back, the
            // !! throws here.
            return SerializableColorV1Effect(
                title = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SerializableColorV1Effect?> {
            return arrayOfNulls(size)
        }
    }
}

private const val FIELD_TITLE = "title"

const val SESSION_COLOR_EFFECT_KEY = "colorOnVideo"

/**
 * Returns null instead of throwing when the title key is missing or its value is JSON null.
 */
fun asSerializable(jsonObject: JSONObject): SerializableColorV1Effect? {
    return runCatching {
        SerializableColorV1Effect(
            title = jsonObject.getString(FIELD_TITLE)
        )
    }.getOrNull()
}
