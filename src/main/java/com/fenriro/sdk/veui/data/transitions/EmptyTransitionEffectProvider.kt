/*
 * Offers the no-op transition under the id "empty", together with its thumbnail, icon and title
 * resources.
 */
package com.fenriro.sdk.veui.data.transitions

import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

class EmptyTransitionEffectProvider : TransitionEffectProvider<EffectDrawable> {
	/**
	 * One drawable per provider, returned by every provide() call, so all callers share the same
	 * uuid.
	 */
	private val emptyDrawable = EmptyTransitionDrawable()

	override val clazz: Class<out EffectDrawable>
		get() = emptyDrawable.javaClass

	override fun provide(): EffectDrawable = emptyDrawable

	override val id: String = "empty"

	override val thumbRes: Int = R.drawable.ic_v2_effect_normal

	override val iconRes: Int = com.fenriro.sdk.effects.ve.R.drawable.ic_transition_empty

	override val titleRes: Int = com.fenriro.sdk.effects.ve.R.string.transition_effect_empty
}
