/*
 * Defines the contract that turns an effect type and per-call options into editor actions. It also
 * provides a factory that returns the default implementation wired with the given configs and
 * sticker key provider.
 */
package com.fenriro.sdk.veui.ui.`object`.data

import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.`object`.ObjectEditorConfig
import com.fenriro.sdk.veui.data.`object`.ObjectEffectTimelineEditorAction
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * The factory is named like the interface, so callers build a provider as if calling a constructor
 * without seeing the internal class.
 */
internal fun ObjectEditorActionProvider(
    editorConfig: EditorConfig,
    objectEditorConfig: ObjectEditorConfig,
    stickerKeyProvider: StickerKeyProvider
): ObjectEditorActionProvider = DefaultObjectEditorActionProvider(
    editorConfig = editorConfig,
    objectEditorConfig = objectEditorConfig,
    stickerKeyProvider = stickerKeyProvider
)

interface ObjectEditorActionProvider {
    fun provide(effectType: Class<out ObjectEffect>, params: ActionProviderParams): List<ObjectEffectTimelineEditorAction>
}
