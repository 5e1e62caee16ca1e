/*
 * Builds the equalizer picker list for the music editor and publishes it as LiveData. The
 * constructor turns each provider into an Effect once, with a plain entry placed first.
 * onStartApplyingEffect and postEffects then find the entry that matches a given EqualizerEffect
 * by its filter graph and republish the whole list. The first marks that entry as loading, and the
 * second marks it checked.
 */
package com.fenriro.sdk.veui.data.music

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.ext.buildResourceUri
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_EQUALIZER
import com.fenriro.sdk.veui.domain.music.EqualizerEffectData
import com.fenriro.sdk.veui.domain.music.EqualizerEffectStatus

internal class EqualizerEffectsHandler(
    effects: List<VideoEffectProvider<EqualizerEffect>>,
    context: Context,
    @DrawableRes
    val bgNormalEffectRes: Int,
) {
    private val _equalizerEffectData = MutableLiveData<List<EqualizerEffectData>>()
    val equalizerEffectData: LiveData<List<EqualizerEffectData>>
        get() = _equalizerEffectData

    /**
     * The plain entry has an empty title and no provider. Because it comes first in the list,
     * findEffect picks it for a null selection.
     */
    private val normalEffect = Effect(
        title = "",
        typeId = EDITOR_EFFECT_TYPE_ID_EQUALIZER,
        previewUri = context.buildResourceUri(bgNormalEffectRes)
    )

    /**
     * Titles, colours and icon URIs are resolved once, here, from the given Context.
     */
    private val allEffects = effects
        .map { provider ->
            val effectName = context.getString(provider.nameRes)
            val effectColor = provider.colorRes
            val effectIcon = context.buildResourceUri(provider.iconRes)
            Effect(
                title = effectName,
                typeId = EDITOR_EFFECT_TYPE_ID_EQUALIZER,
                previewUri = effectIcon,
                provider = provider,
                colorRes = effectColor
            )
        }
        .let { equalizerEffects ->
            if (equalizerEffects.isNotEmpty()) {
                // The plain entry is added only when at least one provider exists. With no
                // providers the list stays empty, and both publish methods post an empty list.
                listOf(normalEffect) + equalizerEffects
            } else {
                equalizerEffects
            }
        }

    /**
     * Both publish methods use setValue, so they must be called on the main thread.
     */
    fun onStartApplyingEffect(selectedEffect: EqualizerEffect?) {
        val effect = findEffect(selectedEffect)
        // No entry is checked while one is loading. For example, choosing the second provider's
        // effect posts [plain Normal, first Normal, second Loading].
        _equalizerEffectData.value = mapToCheckableList(allEffects, selectedEffect = null, loadingEffect = effect)
    }

    fun postEffects(selectedEffect: EqualizerEffect?) {
        val effect = findEffect(selectedEffect)
        _equalizerEffectData.value = mapToCheckableList(allEffects, selectedEffect = effect, loadingEffect = null)
    }

    /**
     * Calls provide() on each entry and compares filter graphs. It returns normalEffect when
     * nothing matches. With no providers that entry is not in the list, so every item stays
     * unchecked and Normal.
     */
    private fun findEffect(selectedEffect: EqualizerEffect?) =
        allEffects.find { (it.provider?.provide() as? EqualizerEffect)?.getFilterGraph() == selectedEffect?.getFilterGraph() } ?: normalEffect

    /**
     * checked compares by reference, while status uses ==.
     */
    private fun mapToCheckableList(
        list: List<Effect>,
        selectedEffect: Effect?,
        loadingEffect: Effect?,
    ) = list.map { effect ->
        EqualizerEffectData(
            effect = CheckableEffect(
                effect = effect,
                checked = effect === selectedEffect
            ),
            status = if (effect == loadingEffect) EqualizerEffectStatus.Loading else EqualizerEffectStatus.Normal
        )
    }
}
