/*
 * Publishes one effect category into effectsData. Masks wait for the first arMasksData emission,
 * fix that title order, then stay attached as a source so later updates reuse it; visual and time
 * lists are awaited and set once.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.Observer
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TIME
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL
import com.fenriro.sdk.veui.ui.EffectsData

/**
 * Publishes the effects of the given type into effectsData.
 * AR masks keep the order of their first load, with local masks on top.
 */
internal suspend fun EditorViewModel.loadEffectsCoroutine(effectTypeId: Int) {
    // Detaching first keeps a mask subscription from overwriting a later visual or time list; an
    // unmatched type id publishes nothing.
    effectsData.removeSource(arEffectHandler.arMasksData)

    when (effectTypeId) {
        EDITOR_EFFECT_TYPE_ID_MASK -> {
            val arMasks = arEffectHandler.arMasksData
            arMasks.observeForever(object : Observer<List<Effect>> {
                override fun onChanged(value: List<Effect>) {
                    // Removed on its first value, so the order is captured only once.
                    arMasks.removeObserver(this)

                    // True sorts above false and the sort is stable, so [A remote, B local]
                    // becomes [B, A].
                    val initialMasksOrder = value
                        .sortedByDescending { it.isLocal }
                        .map { it.title }

                    // Only the first publish asks the list to scroll to the start.
                    var scrollToFirst = true
                    effectsData.addSource(arMasks) {
                        effectsData.value = EffectsData(
                            effects = it.sortWithOrder(initialMasksOrder) { it.title },
                            scrollToFirst = scrollToFirst
                        )
                        scrollToFirst = false
                    }
                }
            })
        }
        EDITOR_EFFECT_TYPE_ID_VISUAL -> {
            effectsData.value = EffectsData(
                effects = visualEffectsAsync.await(),
                scrollToFirst = false
            )
        }
        EDITOR_EFFECT_TYPE_ID_TIME -> {
            effectsData.value = EffectsData(
                effects = timeEffectsAsync.await(),
                scrollToFirst = false
            )
        }
    }
}
