/*
 * Models objects placed on the video timeline (sticker, text, interaction and blur effects) as a
 * sealed hierarchy that shares a uuid, timing, timeline index and coordinates, and adds helpers
 * over it. Sticker, text and interaction effects are identified by their uuid and exact class
 * alone. Blur effects keep the data-class equality over all their properties. Text effects also
 * have a looser sameAs check that ignores the bitmap, and the list helpers use it to decide
 * whether two ordered effect lists match. Other helpers detect captions, convert caption text to
 * CaptionsData, build RectParams from coordinates and re-time any effect through copy.
 */
package com.fenriro.sdk.veui.domain.effects

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ext.drawBlurMask

/**
 * Represents an object effect placed on the timeline
 */
sealed class ObjectEffect(
    open override val uuid: ParcelUuid,
    open override val startOnTimelineMs: Long,
    open override val effectDurationMs: Long,
    open override val timelineIndex: Int,
    open val coordinatesParams: ObjectEffectCoordinatesParams,
    open val creationTimestampMs: Long,
    open override val attachToTimeline: Boolean = true
) : TimedEffect {

    /**
     * Equal only when both have the same runtime class and the same uuid, so a StickerEffect and a
     * TextEffect with one uuid are not equal; timing, coordinates and payload are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ObjectEffect

        return uuid == other.uuid
    }

    /**
     * Hashes the uuid alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    /**
     * A sticker with its image uri; sameHiRes compares only uri and isHiRes.
     */
    data class StickerEffect(
        override val uuid: ParcelUuid,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val creationTimestampMs: Long = System.currentTimeMillis(),
        val uri: Uri,
        val isHiRes: Boolean,
        val title: String,
        // Url to download the sticker in high resolution
        val hiResUrl: String
    ) : ObjectEffect(
        uuid,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        creationTimestampMs
    ) {

        /**
         * Always returns uuid here, as it does in every subclass shown.
         */
        override val stableUuid: ParcelUuid get() {
            return uuid
        }

        /**
         * Replaces the data-class generated equality with the uuid-based one, so two copies that
         * differ only in timing or position are equal.
         */
        override fun equals(other: Any?): Boolean {
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode()
        }
    }

    data class TextEffect(
        override val uuid: ParcelUuid,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val creationTimestampMs: Long = System.currentTimeMillis(),
        val appearanceParams: TextOnVideoAppearanceParams,
        val bitmap: Bitmap,
        /**
         * True if this effect is a caption
         */
        val isCaption: Boolean = false
    ) : ObjectEffect(
        uuid,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        creationTimestampMs
    ) {

        override val stableUuid: ParcelUuid get() {
            return uuid
        }

        override fun equals(other: Any?): Boolean {
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode()
        }

        /**
         * Compares ids, placement, appearance and timing, ignoring the bitmap
         */
        fun sameAs(other: TextEffect): Boolean {
            // Leaves out bitmap, timelineIndex and isCaption, so a re-rendered bitmap alone does
            // not make two text effects differ.
            return stableUuid == other.stableUuid
                    && uuid == other.uuid
                    && coordinatesParams == other.coordinatesParams
                    && appearanceParams == other.appearanceParams
                    && startOnTimelineMs == other.startOnTimelineMs
                    && effectDurationMs == other.effectDurationMs
                    && creationTimestampMs == other.creationTimestampMs
        }

        /**
         * Attempts to convert to CaptionData.
         * @return converted data or null if this is not a caption
         */
        fun captionData(): CaptionsData? = if (isCaptionEffect()) {
            // The end time is start plus duration; for example, a start of 2000 and a duration of
            // 1500 give an end of 3500 ms.
            CaptionsData(
                stableUuid.uuid,
                startOnTimelineMs,
                startOnTimelineMs + effectDurationMs,
                appearanceParams.text
            )
        } else null
    }

    data class InteractionEffect(
        override val uuid: ParcelUuid,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val creationTimestampMs: Long = System.currentTimeMillis(),
        val params: InteractionParams,
        val bitmap: Bitmap,
    ) : ObjectEffect(
        uuid,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        creationTimestampMs
    ) {

        override val stableUuid: ParcelUuid get() {
            return uuid
        }

        override fun equals(other: Any?): Boolean {
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode()
        }
    }

    /**
     * There is no equals override here, so unlike the other subclasses this one uses data-class
     * equality over every constructor property, including the mutable selected flag and
     * maskBitmap.
     */
    data class BlurEffect(
        override val uuid: ParcelUuid,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val creationTimestampMs: Long = System.currentTimeMillis(),
        var selected: Boolean,
        val title: String,
        val titleIndex: Int,
        val type: ShapeType,
        val maskBitmap: Bitmap,
        val squareSize: Int
    ) : ObjectEffect(
        uuid,
        startOnTimelineMs,
        effectDurationMs,
        timelineIndex,
        coordinatesParams,
        creationTimestampMs
    ) {

        override val stableUuid: ParcelUuid get() = uuid

        /**
         * Passes the current coordinates and shape to drawBlurMask on the existing maskBitmap; the
         * property is a val, so the same bitmap object is reused, and the mask follows new
         * coordinates only after this is called.
         */
        fun updateMaskBitmap() {
            maskBitmap.drawBlurMask(coordinatesParams, type)
        }

        sealed class ShapeType {
            object Circle : ShapeType() {}
            object Square : ShapeType() {}

            companion object {
                /**
                 * Matches against the simple class name that toString returns, for example
                 * "Circle".
                 */
                fun isCircle(type: String) = type == Circle.toString()
                fun isSquare(type: String) = type == Square.toString()
                /**
                 * The inverse of toString; any other string, including one in a different letter
                 * case, yields null.
                 */
                fun fromValue(value: String): ShapeType? = when (value) {
                    Circle.toString() -> Circle
                    Square.toString() -> Square
                    else -> null
                }
            }

            /**
             * Yields "Circle" or "Square", the strings the companion helpers compare against.
             */
            override fun toString(): String = this::class.java.simpleName
        }
    }
}

internal fun ObjectEffect.StickerEffect.sameHiRes(effect: ObjectEffect.StickerEffect): Boolean {
    return uri == effect.uri && isHiRes == effect.isHiRes
}

/**
 * True for a text effect that is flagged as a caption either on the effect itself or in its
 * appearance params; false for every other subclass.
 */
internal fun ObjectEffect.isCaptionEffect() =
    this is ObjectEffect.TextEffect &&
            (isCaption || appearanceParams.isCaptionEffect)

/**
 * After the smart cast this resolves to the ObjectEffect extension above, so callers holding only
 * a TimedEffect can check for captions.
 */
internal fun TimedEffect.isCaptionEffect() = this is ObjectEffect.TextEffect && this.isCaptionEffect()

/**
 * Copies position, size, scale and rotation into a new RectParams, passing a fresh identity Matrix
 * along with them.
 */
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
 * Compares the lists pairwise in order with TextEffect.sameAs; the same effects in another order
 * give false, and two empty lists give true.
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

internal fun List<ObjectEffect>.sameObjects(others: List<ObjectEffect>): Boolean {
    if (size != others.size) {
        return false
    }
    val iterator1 = iterator()
    val iterator2 = others.iterator()
    // The sizes already match, so both iterators run out together.
    while (iterator1.hasNext() && iterator2.hasNext()) {
        val effect1 = iterator1.next()
        val effect2 = iterator2.next()
        // Text pairs use the looser sameAs; any other pair, including one that mixes types, falls
        // back to equals, which returns false across classes.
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
    // The when is exhaustive over the sealed subclasses, so a new subclass must be added here.
    // Copy is shallow and keeps the uuid, the bitmaps and every other field, so the result still
    // equals the original for the uuid-based subclasses.
    return when (this) {
        is ObjectEffect.StickerEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
        is ObjectEffect.TextEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
        is ObjectEffect.BlurEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
        is ObjectEffect.InteractionEffect -> this.copy(startOnTimelineMs = startPosition, effectDurationMs = duration)
    }
}
