/*
 * Models picker items as either a loaded sticker or one shared loading placeholder, compared by
 * sticker value or by kind.
 */
package com.fenriro.sdk.veui.ui.sticker

import com.fenriro.sdk.veui.domain.Sticker

sealed class StickerStatus {
    data class Success(val sticker: Sticker) : StickerStatus()

    object InProgress : StickerStatus()

    override fun equals(other: Any?): Boolean = when (this) {
        is Success -> other is Success && sticker == other.sticker
        is InProgress -> other is InProgress
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
