/*
 * Loads a hi-res sticker from url into the file behind sourceUri, then applies it on the main
 * dispatcher to the effect identified by effectUuid. A StickerLoadingException is logged and skips
 * the apply step.
 */
package com.fenriro.sdk.veui.ui.`object`

import android.net.Uri
import android.os.ParcelUuid
import androidx.core.net.toFile
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.data.StickerLoadingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper class using for execution coroutine for loading Hi-Res animated sticker.
 */
internal class LoadHiResGifCoroutine(
    private val viewModel: ObjectEffectEditorViewModel,
    private val sourceUri: Uri,
    private val url: String,
    private val effectUuid: ParcelUuid
) {

    suspend operator fun invoke() {
        try {
            viewModel
                .stickerLoader
                .loadStickerFile(sourceUri.toFile(), url)
            // This is reached only when loading returns without throwing.
            withContext(Dispatchers.Main) {
                HandleHiResStickerCoroutine(viewModel, effectUuid).invoke()
            }
        } catch (ex: StickerLoadingException) {
            SdkLogger.warning("EffectEditorViewModel", "loadHiResGif", ex)
        }
    }
}
