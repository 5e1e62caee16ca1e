/*
 * Plugs the four-frame effect into the shared drawable base, building a new Frames4Render for each
 * draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames4

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class Frames4Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Frames4Render(drawSize)
}
