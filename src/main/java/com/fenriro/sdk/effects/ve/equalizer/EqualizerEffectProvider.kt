/*
 * Adapts a VideoEffect that names an equalizer class into a VideoEffectProvider. The effect's
 * resource identifier fixes the provider id and the names looked up for its label and icon.
 * provide() builds a fresh effect object reflectively on every call.
 */
package com.fenriro.sdk.effects.ve.equalizer

import android.content.Context
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.ext.getResourceByName
import com.fenriro.sdk.effects.ve.R
import com.fenriro.sdk.effects.ve.VideoEffect
import com.fenriro.sdk.effects.ve.VideoEffectProvider

class EqualizerEffectProvider(
    context: Context,
    private val effect: VideoEffect<out BaseEqualizerEffect>
) : VideoEffectProvider<EqualizerEffect> {

    /**
     * The unchecked cast is needed because the effect class is typed as a subclass of
     * BaseEqualizerEffect.
     */
    override val clazz: Class<EqualizerEffect> = effect.clazz as Class<EqualizerEffect>

    /**
     * For identifier x this looks up string equalizer_effect_x, falling back to the empty-name
     * string when the lookup returns null.
     */
    override val nameRes: Int = context.getResourceByName("equalizer_effect_${effect.resourceIdentifier}", "string")
        ?: R.string.editor_effect_empty_name

    override val iconRes: Int = context.getResourceByName("ic_equalizer_effect_${effect.resourceIdentifier}", "drawable")
        ?: R.drawable.ic_effect

    override val colorRes: Int = android.R.color.transparent

    override val id: String = effect.resourceIdentifier

    override fun provide(): EqualizerEffect {
        // Instantiates the effect class through its first (no-argument) constructor
        return effect.clazz.constructors.first().newInstance() as EqualizerEffect
    }
}
