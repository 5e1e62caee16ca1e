/*
 * Builds the ordered list of timeline actions offered for one object effect type, using the editor
 * config, the object-editor config, the sticker key and the license. Text actions appear for text
 * effects, or for any type when all object effects are shown together. Adding a sticker needs a
 * non-empty sticker key. Delete is appended last in every case.
 */
package com.fenriro.sdk.veui.ui.`object`.data

import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.`object`.ObjectEditorConfig
import com.fenriro.sdk.veui.data.`object`.ObjectEffectTimelineEditorAction
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal class DefaultObjectEditorActionProvider(
    private val editorConfig: EditorConfig,
    private val objectEditorConfig: ObjectEditorConfig,
    private val stickerKeyProvider: StickerKeyProvider
) : ObjectEditorActionProvider {
    override fun provide(
        effectType: Class<out ObjectEffect>,
        params: ActionProviderParams
    ): List<ObjectEffectTimelineEditorAction> {
        // The insertion order is the returned order. For example, a text effect with every flag on
        // and showObjectEffectsTogether false yields AddText, NewCaptions, Style, Edit, Delete.
        val actions = mutableListOf<ObjectEffectTimelineEditorAction>()

        // This is true for text effects, or whenever showObjectEffectsTogether is set. It gates
        // AddText, Style and Edit.
        val showAdditionalActions = effectType == ObjectEffect.TextEffect::class.java || objectEditorConfig.showObjectEffectsTogether

        if (showAdditionalActions) {
            if (editorConfig.supportsTextOnVideo) {
                actions.add(ObjectEffectTimelineEditorAction.AddText())
            }
        }

        // Captions are offered only for text effects, and only when both the caller's
        // enableCaptions flag and the license allow them. The showObjectEffectsTogether flag does
        // not affect this check.
        if (effectType == ObjectEffect.TextEffect::class.java && params.enableCaptions && FenriroLicenseManager.license.supportsClosedCaptions) {
            actions.add(ObjectEffectTimelineEditorAction.NewCaptions())
        }

        if (effectType == ObjectEffect.StickerEffect::class.java || objectEditorConfig.showObjectEffectsTogether) {
            if (stickerKeyProvider.stickerKey.isNotEmpty()) {
                actions.add(ObjectEffectTimelineEditorAction.AddSticker())
            }
        }

        if (showAdditionalActions) {
            if (editorConfig.supportsTextStyles) {
                actions.add(ObjectEffectTimelineEditorAction.Style())
            }
            actions.add(ObjectEffectTimelineEditorAction.Edit())
        }

        actions.add(ObjectEffectTimelineEditorAction.Delete())

        return actions
    }
}
