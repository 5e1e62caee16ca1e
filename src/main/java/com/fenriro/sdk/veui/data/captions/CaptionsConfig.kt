/*
 * Carries the captions mode, key and endpoint URLs across a Bundle as a hand-written Parcelable.
 * Also builds that config from separate Bundle extras, falling back to the V2 hosted endpoints.
 */
package com.fenriro.sdk.veui.data.captions

import android.os.Parcel
import android.os.Parcelable
import android.os.Bundle
import com.fenriro.sdk.veui.data.captions.CaptionsApiService.Companion.ARG_API_KEY
import com.fenriro.sdk.veui.data.captions.CaptionsApiService.Companion.ARG_API_KEY_V2
import com.fenriro.sdk.veui.data.captions.CaptionsApiService.Companion.ARG_CAPTIONS_TRANSCRIBE_URL
import com.fenriro.sdk.veui.data.captions.CaptionsApiService.Companion.ARG_CAPTIONS_UPLOAD_URL

data class CaptionsConfig(
    val isV2: Boolean,
    val apiKey: String,
    val uploadUrl: String,
    val transcribeUrl: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isV2) 1 else 0)
        dest.writeString(apiKey)
        dest.writeString(uploadUrl)
        dest.writeString(transcribeUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaptionsConfig> =
            object : Parcelable.Creator<CaptionsConfig> {

                // Fields are read in the exact order writeToParcel writes them: the flag as an
                // int, then the three strings; the !! fails if a string slot holds null.
                override fun createFromParcel(source: Parcel) =
                    CaptionsConfig(
                        isV2 = source.readInt() != 0,
                        apiKey = source.readString()!!,
                        uploadUrl = source.readString()!!,
                        transcribeUrl = source.readString()!!,
                    )

                override fun newArray(size: Int): Array<CaptionsConfig?> =
                    arrayOfNulls(size)
            }
    }
}

private const val BASE_URL_TEST_V2 = "https://test-transcribe.captions.example"
private const val BASE_URL_HOST_PROD_V2 = "https://transcribe.captions.example"

const val LOG_TAG_CAPTIONS = "Captions"

fun provideCaptionsConfig(extras: Bundle): CaptionsConfig {
    val apiKeyV1 = extras.getString(ARG_API_KEY, "")
    val captionsUploadUrl = extras.getString(ARG_CAPTIONS_UPLOAD_URL, "")
    val captionsTranscribeUrl = extras.getString(ARG_CAPTIONS_TRANSCRIBE_URL, "")
    val apiKeyV2 = extras.getString(ARG_API_KEY_V2, "")

    // V1 is chosen only when all three V1 extras are non-empty. For example, a V1 key with no
    // upload URL falls through to V2, whose key may be the empty default.
    return if (
        apiKeyV1.isNotEmpty() &&
        captionsUploadUrl.isNotEmpty() &&
        captionsTranscribeUrl.isNotEmpty()
    ) {
        CaptionsConfig(
            isV2 = false,
            apiKey = apiKeyV1,
            uploadUrl = captionsUploadUrl,
            transcribeUrl = captionsTranscribeUrl,
        )
    } else {
        CaptionsConfig(
            isV2 = true,
            apiKey = apiKeyV2,
            uploadUrl = "$BASE_URL_HOST_PROD_V2/api/v1/jobs",
            transcribeUrl = "$BASE_URL_HOST_PROD_V2/api/v1/jobs/%s/result",
        )
    }
}
