/*
 * Adds text effects to the view model, then sets the first visible captions at time 0, posts the
 * default playable segment and starts caption playback, in that order.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.captions.data.defaultPlayableCaptionSegment

internal class AddObjectEffectsCoroutine(
    private val viewModel: ObjectEffectEditorViewModel,
    private val textEffects: List<ObjectEffect.TextEffect>
) {

    suspend operator fun invoke() {
        // AddCaptionsEffectsCoroutine calls this on Dispatchers.Main.
        viewModel.addObjectEffects(textEffects)
        SdkLogger.debug("CaptionsProcessor", "Captions added")

        // set first visible captions
        viewModel.seekToCaptionByTime(0)

        // notify visible captions in captions menu
        viewModel.notifyPlayableCaptionSegment(defaultPlayableCaptionSegment)

        // play when captions added
        viewModel.playCaptions(true)
    }
}
