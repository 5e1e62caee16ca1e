/*
 * Turns transition entries from a template into visual timed effects on the timeline. A provider
 * found by the lowercased template name supplies the drawable. Its localized title is then matched
 * against a lazily built list, the empty transition first and then the editor's transitions, to
 * pick the effect URI.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.data.templates.TemplateEffect
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionEffectProvider
import com.fenriro.sdk.veui.ext.toEffect

internal class TransitionEffectsRepository(
    private val context: Context,
    internal val editorEffects: EditorEffects,
) {

    private companion object {
        private const val TAG = "TransitionEffectsRepository"
    }

    val normalEffect: Effect = EmptyTransitionEffectProvider().toEffect(context)

    val allEffects: List<Effect> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(normalEffect) + editorEffects.transitions.map { it.toEffect(context) }
    }

    fun createByTemplate(effect: TemplateEffect, durationHelper: DurationHelper): VisualTimedEffect? {
        SdkLogger.debugInternal(TAG, "createByTemplate = $effect")

        // Returns null when no provider is found for the name, which is lowercased before the
        // lookup.
        val transitionEffect = createTransitionEffect(effect.name.lowercase()) ?: return null
        val transitionEffectDrawable = transitionEffect.provide()
        // An entry without a start time is logged as a warning and yields null rather than an
        // effect starting at zero.
        val startTime = effect.start ?: run {
            SdkLogger.warning(TAG, "Cannot create transition effect: start position is null!")
            return null
        }

        // Transitions created from a template have a fixed length of 500
        val endTime = startTime + 500
        val transitionEffectName = runCatching {
            context.getString(transitionEffect.titleRes).lowercase()
        }.getOrDefault("")

        // Only a visual drawable can become a VisualTimedEffect, and any other drawable yields
        // null.
        return when (transitionEffectDrawable) {
            is VisualEffectDrawable -> {
                // Titles are compared in lowercase, and when nothing matches the effect gets
                // Uri.EMPTY instead of failing.
                val transitionEffectUri = allEffects.firstOrNull {
                    it.title.lowercase() == transitionEffectName
                }?.effectUri ?: Uri.EMPTY
                // A start of 1000 gives totals from 1000 to 1500, and each is also turned into a
                // time bundle through durationHelper.
                VisualTimedEffect(
                    effectDrawable = transitionEffectDrawable,
                    startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startTime),
                    startTotal = startTime,
                    endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(endTime),
                    endTotal = endTime,
                    uri = transitionEffectUri,
                    name = effect.name,
                    v2Uuid = ParcelUuid(transitionEffectDrawable.uuid)
                )
            }

            else -> null
        }
    }

    private fun createTransitionEffect(
        name: String
    ): TransitionEffectProvider<EffectDrawable>? = VideoEffectsHelper.findTransitionEffectByName(context, name)
}
