/*
 * Plugs the two-frame effect into the shared drawable base, building a new Frames2Render for each
 * draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames2

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class Frames2Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Frames2Render(drawSize)
}
