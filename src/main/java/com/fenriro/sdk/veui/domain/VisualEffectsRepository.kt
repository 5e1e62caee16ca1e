/*
 * Builds the editor's visual effect catalogue and turns templates, window bundles or existing
 * timed effects into VisualTimedEffect instances. The catalogue is a "none" entry followed by one
 * Effect per provider in editorEffects.visual. Template conversion finds the drawable by
 * lowercased name through VideoEffectsHelper and takes its URI from the catalogue entry with a
 * matching title.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.buildResourceUri
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.domain.WindowEffectBundle
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.TemplateEffect
import kotlin.LazyThreadSafetyMode
import kotlin.collections.List
import kotlin.lazy

internal class VisualEffectsRepository(
	private val context: Context,
	internal val editorEffects: EditorEffects
) {

	/**
	 * Placeholder for no effect, with an empty URI and no provider; it is always the first entry
	 * of allEffects.
	 */
	val normalEffect = Effect(
		title = context.getString(R.string.effect_none),
		effectUri = Uri.EMPTY,
		typeId = EDITOR_EFFECT_TYPE_ID_VISUAL
	)

	/**
	 * Built once on first access and cached; NONE mode skips locking, so first access must come
	 * from one thread. With two providers the list holds three entries, normalEffect first.
	 */
	val allEffects: List<Effect> by lazy(LazyThreadSafetyMode.NONE) {
		listOf(normalEffect) +
			editorEffects.visual.map { provider ->
				val iconUri = context.buildResourceUri(provider.iconRes)
				Effect(
					title = context.getString(provider.nameRes),
					previewUri = iconUri,
					effectUri = iconUri,
					typeId = EDITOR_EFFECT_TYPE_ID_VISUAL,
					provider = provider,
					colorRes = provider.colorRes,
				)
			}
	}

	fun createByTemplate(effect: TemplateEffect, durationHelper: DurationHelper): VisualTimedEffect? {
		SdkLogger.debugInternal(TAG, "createByTemplate = $effect")
		val lowerCaseName = effect.name.lowercase()
		val visualEffect = createDrawable(lowerCaseName)
		if (visualEffect is VisualEffectDrawable) {
			val start = effect.start
			val end = effect.end
			return if (start != null && end != null) {
				// Catalogue titles are compared case-insensitively with the template name; with no
				// match the effect gets Uri.EMPTY.
				val effectUri = allEffects.find { e -> e.title.lowercase() == lowerCaseName }?.effectUri ?: Uri.EMPTY
				VisualTimedEffect(
					visualEffect,
					durationHelper.getTimeBundleFromTotalPosition(start),
					start,
					durationHelper.getTimeBundleFromTotalPosition(end),
					end,
					0,
					effectUri,
					effect.name,
					false,
					ParcelUuid(visualEffect.uuid),
					true
				)
			} else {
				SdkLogger.warning(TAG, "Cannot create effect: start or end position is null!")
				null
			}
		} else {
			// Reached when the lookup yields nothing or a drawable that isn't a
			// VisualEffectDrawable, so the caller gets null.
			SdkLogger.warning(TAG, "Cannot create visual drawable by name = $lowerCaseName")
			return null
		}
	}

	fun createByWindowBundle(drawable: VisualEffectDrawable, effect: Effect, bundle: WindowEffectBundle) =
		VisualTimedEffect(
			drawable,
			bundle.startTimeBundle,
			bundle.startPositionMs,
			bundle.endTimeBundle,
			bundle.endPositionMs,
			0,
			effect.effectUri,
			effect.title,
			false,
			ParcelUuid(drawable.uuid)
		)

	/**
	 * Timing is copied from the other effect, while title and URI come from the catalogue Effect
	 * and the UUID from the new drawable.
	 */
	fun createFromOther(other: com.fenriro.sdk.ve.effects.VisualTimedEffect, drawable: VisualEffectDrawable, effect: Effect) =
		VisualTimedEffect(
			drawable,
			other.startTimeBundle,
			other.startTotal,
			other.endTimeBundle,
			other.endTotal,
			0,
			effect.effectUri,
			effect.title,
			false,
			ParcelUuid(drawable.uuid)
		)

	private fun createDrawable(effectClassName: String) = VideoEffectsHelper.findVisualEffectByName(context, effectClassName)

	private companion object {
		private const val TAG = "VisualEffectsRepository"
	}
}
