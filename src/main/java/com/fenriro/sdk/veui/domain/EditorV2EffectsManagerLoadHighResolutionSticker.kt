/*
 * Downloads a sticker's high-resolution file into the local file behind its source URI, then marks
 * the matching sticker effect as high-resolution.
 */
package com.fenriro.sdk.veui.domain

import android.net.Uri
import android.os.ParcelUuid

import androidx.core.net.toFile

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.data.StickerLoadingException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "VEV2EffectsManager"

internal suspend fun EditorV2EffectsManager.loadHighResolutionSticker(
    uuid: ParcelUuid,
    url: String,
    sourceUri: Uri
) {
    try {
        SdkLogger.debug(TAG, "Load high resolution sticker = $uuid, url = $url")
        stickerLoader.loadStickerFile(sourceUri.toFile(), url)
        // Runs only after the file load returns; a StickerLoadingException skips it and is only
        // logged, so the effect stays as it was.
        withContext(Dispatchers.Main) {
            updateHighResolutionSticker(uuid)
        }
    } catch (e: StickerLoadingException) {
        SdkLogger.warning(TAG, "Cannot load high resolution sticker", e)
    }
}
