/*
 * Plugs the rotating-grey-tile effect into BaseVisualEffectDrawable, where createEffectRenderer
 * builds a GreySpin4Render sized to the given drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.greyspin4

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class GreySpin4Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        GreySpin4Render(drawSize)
}
