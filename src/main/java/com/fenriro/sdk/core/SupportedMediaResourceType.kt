/*
 * Classifies media as video, picture, audio or unknown by matching a lowercase extension against
 * each type's set, checked in that order.
 */
package com.fenriro.sdk.core

import com.fenriro.sdk.core.ext.getExtensionFromMimeType
import java.io.File
import java.util.Locale

enum class SupportedMediaResourceType(val supportedFormats: Set<String>) {
    VIDEO(setOf("mp4", "mov", "video/avc", "video/hevc")),
    PICTURE(setOf("jpg", "gif", "heic", "raf", "nef", "cr2", "jpeg", "png", "bmp")),
    AUDIO(setOf("mp3", "aac", "wav", "ogg", "m4a", "flac")),
    UNKNOWN(emptySet());

    companion object {
        @JvmStatic
        fun findType(fileName: String): SupportedMediaResourceType {
            // File.extension takes the text after the last dot, so "clip.MP4" gives "mp4", and a
            // name without a dot matches no set.
            val fileExt = File(fileName).extension.lowercase(Locale.ENGLISH)
            return when {
                VIDEO.supportedFormats.contains(fileExt) -> VIDEO
                PICTURE.supportedFormats.contains(fileExt) -> PICTURE
                AUDIO.supportedFormats.contains(fileExt) -> AUDIO
                else -> {
                    UNKNOWN
                }
            }
        }

        @JvmStatic
        fun findTypeByMimeType(mimeType: String): SupportedMediaResourceType {
            // Matches the extension from getExtensionFromMimeType in the same order as findType.
            val type = run {
                val mimeTypeExt = getExtensionFromMimeType(mimeType)
                when {
                    VIDEO.supportedFormats.contains(mimeTypeExt) -> VIDEO
                    PICTURE.supportedFormats.contains(mimeTypeExt) -> PICTURE
                    AUDIO.supportedFormats.contains(mimeTypeExt) -> AUDIO
                    else -> UNKNOWN
                }
            }
            // When the extension lookup finds nothing, a MIME type listed directly in VIDEO's set,
            // like "video/hevc", still counts as VIDEO.
            if (type == UNKNOWN && VIDEO.supportedFormats.contains(mimeType)) {
                return VIDEO
            }
            return type
        }
    }
}
