/*
 * Supplies the scroll-right transition: for each draw size it builds a renderer that receives the
 * duration held by the base class.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollRightTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Returns a new renderer per call.
        return ScrollRightTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "ScrollRightTransitionDrawable($durationSec ms)"
    }
}
