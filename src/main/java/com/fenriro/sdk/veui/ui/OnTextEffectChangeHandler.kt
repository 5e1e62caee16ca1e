/*
 * Callbacks from a text effect editor: an existing effect changed or removed, a new effect added
 * as a rendered bitmap with appearance params and a default scale, and editing done.
 */
package com.fenriro.sdk.veui.ui

import android.graphics.Bitmap

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams

interface OnTextEffectChangeHandler {
    fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect)
    fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect)
    fun onTextEditorEffectAdded(
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        defaultScale: Float
    )
    fun onTextEditorDone()
}
