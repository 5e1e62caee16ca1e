package com.fenriro.sdk.veui.ui.`object`

import android.os.ParcelUuid

/**
 * Helper class using for execution coroutine for applying Hi-Res animated sticker to effect.
 */
internal class HandleHiResStickerCoroutine(
    private val viewModel: ObjectEffectEditorViewModel,
    private val effectUuid: ParcelUuid
) {

    suspend operator fun invoke() {
        // Identifies the effect by UUID, so it must still match the effect the load was started
        // for.
        viewModel.handleLoadHiResStickerResult(effectUuid)
    }
}
