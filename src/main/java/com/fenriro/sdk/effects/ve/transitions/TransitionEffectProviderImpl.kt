/*
 * Creates transition drawables by reflection using the configured duration, and finds their
 * thumbnail and title resources from resourceIdentifier. provide() fills every constructor
 * parameter with the duration, so it works only when every parameter is a float. Any other
 * parameter type raises IllegalArgumentException before construction.
 */
package com.fenriro.sdk.effects.ve.transitions

import android.content.Context
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ext.getResourceByName
import com.fenriro.sdk.effects.ve.R
import com.fenriro.sdk.effects.ve.VideoEffect

class TransitionEffectProviderImpl(
    context: Context,
    private val duration: Float,
    private val effect: VideoEffect<out BaseTransitionEffectDrawable>
) : TransitionEffectProvider<EffectDrawable> {

    override fun provide(): EffectDrawable {
        // constructors returns only public constructors, in an order the JVM does not fix; first()
        // throws NoSuchElementException if there are none.
        val constructor = effect.clazz.constructors.first()
        val parameters =
            constructor.parameterTypes.map {
                // Float::class.java is the primitive float class, so a constructor taking a boxed
                // Float is rejected.
                if (it == Float::class.java) {
                    duration
                } else {
                    throw IllegalArgumentException("Not supported constructor!")
                }
            }
        return constructor.newInstance(*parameters.toTypedArray()) as EffectDrawable
    }

    override val clazz: Class<out EffectDrawable> = effect.clazz

    /**
     * Tries the raw identifier first, then its snake_case form, so intoDark falls back to
     * ic_transition_thumb_into_dark.
     */
    override val thumbRes: Int =
        context.getResourceByName("ic_transition_thumb_${effect.resourceIdentifier}", "drawable")
            ?: context.getResourceByName(
                "ic_transition_thumb_${effectNamesMap[effect.resourceIdentifier]}",
                "drawable"
            )
            ?: R.drawable.ic_effect

    override val iconRes: Int = R.drawable.ic_timeline_transition

    override val titleRes: Int =
        context.getResourceByName("transition_effect_${effect.resourceIdentifier}", "string")
            ?: R.string.editor_effect_empty_name

    override val id: String = effect.resourceIdentifier

    companion object {
        /**
         * Maps camelCase identifiers to snake_case; only the thumbnail lookup uses it.
         */
        private val effectNamesMap = mapOf(
            "infinityPlus" to "infinity_plus",
            "infinityMinus" to "infinity_minus",
            "retractionPlus" to "retraction_plus",
            "retractionMinus" to "retraction_minus",
            "rotationPlus" to "rotation_plus",
            "rotationMinus" to "rotation_minus",
            "intoDark" to "into_dark",
            "fromDark" to "from_dark",
            "scrollMirroredLeft" to "scroll_mirrored_left",
            "scrollMirroredRight" to "scroll_mirrored_right",
            "scrollMirroredUp" to "scroll_mirrored_up",
            "scrollMirroredDown" to "scroll_mirrored_down",
            "fadingFromWhite" to "fading_from_white",
            "stretchLeft" to "stretch_left",
            "stretchRight" to "stretch_right",
        )
    }
}
