package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.effects.ve.mask.MaskDrawable

/**
 * [MaskDrawable] of an AR effect from the mask list.
 */
class MaskEffectDrawable(effect: Effect) : MaskDrawable(effect.effectUri)
