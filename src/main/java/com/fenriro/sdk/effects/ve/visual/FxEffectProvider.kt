/*
 * Wraps a VideoEffect of a visual drawable as a VideoEffectProvider. It resolves name, icon and
 * color resources by name from resourceIdentifier, falls back to bundled defaults, and builds a
 * fresh drawable by reflection on each provide() call.
 */
package com.fenriro.sdk.effects.ve.visual

import android.content.Context
import android.content.res.AssetManager
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ext.getResourceByName
import com.fenriro.sdk.effects.ve.R
import com.fenriro.sdk.effects.ve.VideoEffect
import com.fenriro.sdk.effects.ve.VideoEffectProvider

internal class FxEffectProvider(
    private val context: Context,
    private val effect: VideoEffect<out BaseVisualEffectDrawable>,
) : VideoEffectProvider<EffectDrawable> {

    /**
     * The cast is unchecked because generics are erased. The Class object itself is unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override val clazz: Class<EffectDrawable> =
        effect.clazz as Class<EffectDrawable>

    override val nameRes = context.getResourceByName(
        "visual_effect_${effect.resourceIdentifier}",
        "string"
    ) ?: R.string.editor_effect_empty_name

    /**
     * It tries ic_visual_effect_<id> first, then the snake-case alias (for example, threeFrameWB
     * becomes ic_visual_effect_three_frame_wb), then ic_effect. An id missing from effectNamesMap
     * is written into the second name as "null".
     */
    override val iconRes = (context.getResourceByName(
        "ic_visual_effect_${effect.resourceIdentifier}",
        "drawable"
    ) ?: context.getResourceByName(
        "ic_visual_effect_${effectNamesMap[effect.resourceIdentifier]}",
        "drawable"
    ) ?: R.drawable.ic_effect)

    override val colorRes = context.getResourceByName(
        "visual_effect_color_${effect.resourceIdentifier}",
        "color"
    ) ?: R.color.effect_default_color

    override val id = effect.resourceIdentifier

    // Only constructors whose parameters are all AssetManager are supported
    override fun provide(): EffectDrawable {
        // Takes the first constructor that reflection returns and passes context.assets for every
        // parameter. A no-arg constructor gets an empty argument array, and any other parameter
        // type throws before newInstance runs.
        return effect.clazz.constructors.first().run {
            newInstance(*parameterTypes.map {
                if (it == AssetManager::class.java) {
                    context.assets
                } else {
                    throw IllegalArgumentException("Not supported constructor!")
                }
            }.toTypedArray())
        } as EffectDrawable
    }

    companion object {
        // Fallback resource names used to look up effect icons
        private val effectNamesMap = mapOf(
            "electricalDiagram" to "electrical_diagram",
            "threeFrameWB" to "three_frame_wb",
            "threeLayerMirror" to "three_layer_mirror",
            "fromDark4" to "from_dark4",
            "greySpin4" to "grey_spin4",
            "randomMonochrome" to "random_monochrome",
            "blackWhiteFlash" to "black_white_flash"
        )
    }
}
