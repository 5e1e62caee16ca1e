package com.fenriro.sdk.effects.ve.equalizer

import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.effects.ve.VideoEffectsHelper

/**
 * An equalizer effect of the built-in set; only the effects of the licence can be made.
 */
abstract class BaseEqualizerEffect : EqualizerEffect {

    init {
        require(
            FenriroLicenseManager.supportsPostProcessingEffect(VideoEffectsHelper.getIdByEffectClass(javaClass))
        ) { "Not available" }
    }
}
