/*
 * Builds a one-line diagnostic string for a codec and MIME type, listing each profile and level
 * pair and the supported frame rates, or a no-support message.
 */
package com.fenriro.sdk.core.media

import android.media.MediaCodecInfo

class MediaCodecInfoParams(private val mediaCodec: MediaCodecInfo, private val mimeType: String) {
    fun getInfoText(): String {
        try {
            val capabilities = mediaCodec.getCapabilitiesForType(mimeType)
            val profiles = capabilities.profileLevels.map {
                buildInfoText(it)
            }.toString()
            // videoCapabilities is null for non-video codecs, which prints as null.
            val frameRates = capabilities.videoCapabilities?.supportedFrameRates.toString()
            return "${mediaCodec.name}: profiles = $profiles; frameRates = $frameRates"
        } catch (e: IllegalArgumentException) {
            return "${mediaCodec.name}. NO SUPPORT!"
        }
    }

    private fun buildInfoText(profileLevel: MediaCodecInfo.CodecProfileLevel): String =
        "profile = ${profileLevel.profile}, level = ${profileLevel.level}"
}
