/*
 * Finishes restoring a list of object effects into the view model. It applies the captions style
 * derived from them and either selects the initial effect or requests effect creation. It then
 * records the list as the initial and saved-captions baselines, installs it, starts hi-res loads
 * for stickers and adds blur effects to the repository.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.`object`.data.ObjectEditorFlowAction

internal suspend fun ObjectEffectEditorViewModel.restoreEffectsTail(
    effects: List<ObjectEffect>,
) {

    updateCurrentCaptionsStyle(
        restoreCaptionsCurrentStyle(effects)
    )
    val uuid = initEffectData.uuid
    // A uuid from initEffectData takes precedence. CreateEffect is emitted only when there is no
    // uuid and containsEffect returns false; otherwise nothing is emitted.
    when {
        uuid != null -> {
            selectInitialEffect(uuid)
        }

        !containsEffect(effects) -> {
            _initialObjectEditorFlowAction.value =
                Event(ObjectEditorFlowAction.CreateEffect)
        }
    }
    // toList makes a new list, so later changes to a mutable list that was passed in do not reach
    // this baseline.
    initialObjectEffects = effects.toList()
    savedCaptionsEffects = initialObjectEffects.getCaptionsEffects()
    setEffectListInternal(effects)
    effects.filterIsInstance<ObjectEffect.StickerEffect>()
        .forEach { stickerEffect ->
            if (!stickerEffect.isHiRes) {
                // Only stickers not yet marked hi-res start a load, so restoring again does not
                // refetch stickers that already have it.
                loadHiResGif(stickerEffect.uuid, stickerEffect.uri, stickerEffect.hiResUrl)
            }
        }

    effects.filterIsInstance<ObjectEffect.BlurEffect>().forEach {
        it.addInRepository()
    }
}
