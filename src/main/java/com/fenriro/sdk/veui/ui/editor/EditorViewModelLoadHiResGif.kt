/*
 * Loads the sticker from url into the file behind sourceUri, then hands effectUuid to
 * handleLoadHiResStickerResult on the main dispatcher; a StickerLoadingException is only logged
 * and skips that handler.
 */
package com.fenriro.sdk.veui.ui.editor

import android.net.Uri
import android.os.ParcelUuid
import androidx.core.net.toFile
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.data.StickerLoadingException
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.loadHiResGifCoroutine(
    sourceUri: Uri,
    url: String,
    effectUuid: ParcelUuid
) {
    try {
        // toFile accepts only file-scheme Uris; other schemes throw IllegalArgumentException,
        // which the catch below does not handle.
        stickerLoader.loadStickerFile(sourceUri.toFile(), url)

        withContext(CoroutineDispatcherProvider.main) {
            handleLoadHiResStickerResult(effectUuid)
        }
    } catch (e: StickerLoadingException) {
        SdkLogger.warning("EditorViewModel", "Cannot load hi res gif", e)
    }
}
