/*
 * Returns the visual effect resource ids held by VideoEffectsHelper as the enabled effects list.
 */
package com.fenriro.sdk.ve.flow.provider

import com.fenriro.sdk.core.data.EnabledEffectsProvider
import com.fenriro.sdk.effects.ve.VideoEffectsHelper

class DefaultEnabledFxEffectsProvider : EnabledEffectsProvider {

    override fun provide(): List<String> = VideoEffectsHelper.visualEffectsResIds
}
