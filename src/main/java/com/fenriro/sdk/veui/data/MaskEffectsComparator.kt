/*
 * Comparator for video effect providers that ignores provider state, so two instances of one class
 * always compare as equal.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.VideoEffectProvider

internal class MaskEffectsComparator : Comparator<VideoEffectProvider<EffectDrawable>> {
    override fun compare(o1: VideoEffectProvider<EffectDrawable>, o2: VideoEffectProvider<EffectDrawable>): Int {
        // Orders providers by their class simple names
        val c1 = o1::class.java.simpleName
        val c2 = o2::class.java.simpleName
        // String.compareTo is case-sensitive, so "Zoom" sorts before "blur".
        return c1.compareTo(c2)
    }
}
