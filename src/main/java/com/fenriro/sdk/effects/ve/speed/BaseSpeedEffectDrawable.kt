/*
 * Gives every speed effect a license check at construction and a random per-instance UUID.
 */
package com.fenriro.sdk.effects.ve.speed

import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import java.util.UUID

abstract class BaseSpeedEffectDrawable : SpeedEffectDrawable {

    /**
     * This runs before the subclass init blocks, and javaClass is the concrete subclass, so the
     * license is checked for that class.
     */
    init {
        require(
            FenriroLicenseManager.supportsPostProcessingEffect(
                VideoEffectsHelper.getIdByEffectClass(
                    javaClass
                )
            )
        ) { "Not available" }
    }

    private val mUuid = UUID.randomUUID()

    override fun getUuid() = mUuid
}
