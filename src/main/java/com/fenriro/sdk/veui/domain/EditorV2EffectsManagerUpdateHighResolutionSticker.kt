/*
 * Swaps the sticker with this UUID for a high-resolution copy; does nothing when no effect matches
 * or the match is not a sticker.
 */
package com.fenriro.sdk.veui.domain

import android.os.ParcelUuid

import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal fun EditorV2EffectsManager.updateHighResolutionSticker(uuid: ParcelUuid) {
    val sticker =
        (getEffects().firstOrNull { it.uuid == uuid } as? ObjectEffect.StickerEffect)?.copy(
            isHiRes = true
        ) ?: return
    updateEffect(sticker)
}
