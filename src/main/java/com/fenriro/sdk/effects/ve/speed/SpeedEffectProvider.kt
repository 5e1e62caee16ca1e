/*
 * Wraps a VideoEffect for a speed effect class so the editor can create instances and show its
 * name, icon and colour. Each resource is found by a name built from resourceIdentifier. When
 * getResourceByName returns null, a generic SDK resource is used instead.
 */
package com.fenriro.sdk.effects.ve.speed

import android.content.Context
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ext.getResourceByName
import com.fenriro.sdk.effects.ve.R
import com.fenriro.sdk.effects.ve.VideoEffect
import com.fenriro.sdk.effects.ve.VideoEffectProvider

class SpeedEffectProvider(
    context: Context,
    private val effect: VideoEffect<out BaseSpeedEffectDrawable>
) : VideoEffectProvider<EffectDrawable> {
    override fun provide(): EffectDrawable {
        // Calls the public no-arg constructor, so one must exist;
        // Kotlin defaults reach it only through a generated no-arg constructor.
        val constructor = effect.clazz.getConstructor()
        // Constructing the instance runs the BaseSpeedEffectDrawable license check; an exception
        // thrown inside the constructor arrives wrapped in InvocationTargetException.
        return constructor.newInstance() as EffectDrawable
    }
    /**
     * This cast is unchecked and only changes the declared type parameter.
     */
    override val clazz: Class<EffectDrawable> = effect.clazz as Class<EffectDrawable>

    /**
     * For an identifier abc, the three lookups use time_effect_abc, ic_time_effect_abc and
     * time_effect_color_abc.
     */
    override val nameRes: Int = context.getResourceByName("time_effect_${effect.resourceIdentifier}", "string")
        ?: R.string.editor_effect_empty_name

    override val iconRes: Int = context.getResourceByName("ic_time_effect_${effect.resourceIdentifier}", "drawable")
        ?: R.drawable.ic_effect

    override val colorRes: Int = context.getResourceByName("time_effect_color_${effect.resourceIdentifier}", "color")
        ?: R.color.effect_default_color

    override val id: String = effect.resourceIdentifier
}
