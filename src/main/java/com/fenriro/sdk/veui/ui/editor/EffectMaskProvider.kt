/*
 * Supplies a MaskDrawable built from the wrapped effect's URI, and each provide call constructs a
 * new drawable.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.effects.ve.mask.MaskDrawable

class EffectMaskProvider(private val effect: Effect) : EffectProvider<MaskDrawable> {

    override fun provide(): MaskDrawable =
        MaskDrawable(effect.effectUri)
}
