/*
 * Specializes the timeline view model for object effects and adds rescaling of caption text
 * effects. updateCaptionsCoordinates reads the current effect list and recalculates each caption's
 * coordinates from the origin params to the new ones. It also stamps each caption with a fresh
 * creation time. updateCaptionsEffects then drops every caption from the current effects and
 * appends the rescaled ones, so captions end up after all other effects.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context

import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect

/**
 * The constructor is internal, so only code in this module can subclass it; every dependency is
 * passed unchanged to TimelineBaseViewModel.
 */
abstract class ObjectTimelineBaseViewModel internal constructor(
    context: Context,
    videoPlayerProvider: VideoPlayerProvider,
    maskRenderFactory: IMaskRendererFactory,
    effectsRepository: EffectsRepository,
    sessionHelper: EditorSessionHelper,
    mediaSizeResolver: MediaSizeResolver,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    mediaResolutionProvider: MediaResolutionProvider,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: AspectRatioProvider,
    thumbAspectProvider: ThumbAspectProvider,
    thumbCollectorsCache: ThumbCollectorsCache
) : TimelineBaseViewModel<ObjectEffect>(
    context,
    videoPlayerProvider,
    maskRenderFactory,
    effectsRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrationManager,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType,
    aspectRatioProvider,
    thumbAspectProvider,
    thumbCollectorsCache
) {

    protected fun updateCaptionsCoordinates(
        originScaleCoordinatesParams: ObjectEffectCoordinatesParams,
        coordinatesParams: ObjectEffectCoordinatesParams
    ) {
        // If the effect list has no value yet, the method returns without changes; when there are
        // no captions, the list is still rewritten with the same content.
        val captions = mutableEffectListData.value?.filter { it.isCaptionEffect() }
            ?.map {
                // The cast assumes every caption effect is a TextEffect; any other type makes it
                // throw ClassCastException.
                it as ObjectEffect.TextEffect
                it.copy(
                    coordinatesParams = ObjectEffectCoordinatesParams.recalculateEffectCoordinates(
                        it, originScaleCoordinatesParams, coordinatesParams
                    ),
                    creationTimestampMs = System.currentTimeMillis()
                )
            } ?: return
        updateCaptionsEffects(captions)
    }

    private fun updateCaptionsEffects(captions: List<ObjectEffect.TextEffect>) {
        // Captions move to the end of the list, for example [caption A, sticker B] becomes
        // [sticker B, rescaled caption A].
        val newList = getCurrentEffects().filterNot { it.isCaptionEffect() }
        setEffectListInternal(newList + captions)
    }
}
