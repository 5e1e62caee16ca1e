/*
 * Receives new sticker parameters; cancelling the bottom sheet does nothing by default.
 */
package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.domain.StickerEffectCreationParams

interface OnStickerEffectChangeHandler {

    fun onStickerEffectAdded(params: StickerEffectCreationParams)

    fun onBottomSheetCanceled() {}
}
