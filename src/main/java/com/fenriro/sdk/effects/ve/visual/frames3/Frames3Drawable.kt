/*
 * Plugs the three-frame effect into the shared drawable base, building a new Frames3Render for
 * each draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames3

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class Frames3Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Frames3Render(drawSize)
}
