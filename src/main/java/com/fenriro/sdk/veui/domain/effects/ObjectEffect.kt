package com.fenriro.sdk.veui.domain.effects

import android.graphics.Matrix
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.ext.setCoordinates

/**
 * Matches only on uri and the hi-res flag, ignoring timing and coordinates.
 */
internal fun ObjectEffect.StickerEffect.sameHiRes(effect: ObjectEffect.StickerEffect): Boolean {
    return uri == effect.uri && isHiRes == effect.isHiRes
}

/**
 * A text effect counts as a caption when either its own flag or its appearance params flag is set.
 */
internal fun ObjectEffect.isCaptionEffect() =
    this is ObjectEffect.TextEffect &&
            (isCaption || appearanceParams.isCaptionEffect)

internal fun TimedEffect.isCaptionEffect() = this is ObjectEffect.TextEffect && this.isCaptionEffect()

internal fun ObjectEffect.createRectParams(): RectParams {
    return RectParams().apply {
        setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            Matrix()
        )
    }
}

/**
 * Order-sensitive: lists holding equal effects in a different order compare as not the same.
 */
internal fun List<ObjectEffect.TextEffect>.sameAs(others: List<ObjectEffect.TextEffect>): Boolean {
    if (size != others.size) {
        return false
    }
    forEachIndexed { index, textEffect ->
        if (!textEffect.sameAs(others[index])) {
            return false
        }
    }
    return true
}

/**
 * Text effects are compared with sameAs, every other effect, or a mixed pair, with equals; order
 * matters.
 */
internal fun List<ObjectEffect>.sameObjects(others: List<ObjectEffect>): Boolean {
    if (size != others.size) {
        return false
    }
    val iterator1 = iterator()
    val iterator2 = others.iterator()
    while (iterator1.hasNext() && iterator2.hasNext()) {
        val effect1 = iterator1.next()
        val effect2 = iterator2.next()
        if (effect1 is ObjectEffect.TextEffect && effect2 is ObjectEffect.TextEffect) {
            if (!effect1.sameAs(effect2)) {
                return false
            }
        } else if (effect1 != effect2) {
            return false
        }
    }
    return true
}

internal fun ObjectEffect.copyWithStartOnTimelineAndDuration(
    startPosition: Long,
    duration: Long,
): ObjectEffect {
    // Exhaustive over the subtypes, so a new ObjectEffect subtype will not compile until handled
    // here.
    return when (this) {
        is ObjectEffect.StickerEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
        is ObjectEffect.TextEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
        is ObjectEffect.BlurEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
        is ObjectEffect.InteractionEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
    }
}
