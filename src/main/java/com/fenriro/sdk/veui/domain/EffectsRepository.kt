package com.fenriro.sdk.veui.domain

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import java.nio.ByteBuffer
import java.util.Stack
import java.util.UUID

/**
 * Holds the editing state: timed effects, music effects, captions and audio volumes. Changes are
 * announced through the registered callbacks.
 */
interface EffectsRepository {

    fun prepare()

    /**
     * List of effects contains information about what effects will be applied to the
     * video and their parameters.
     * This list represents current state of the effects. */
    val effects: Effects

    /**
     * Add callback to observe change effects states.
     * Callback [addEffectsCallback] is invoked on change current state of effects.
     * @see Effects */
    fun addEffectsCallback(callback: (effects: Effects) -> Unit)

    /**
     * Remove callback to observe change effects states.
     * @see Effects */
    fun removeEffectsCallback(callback: (effects: Effects) -> Unit)

    /**
     * Returns the Uri of the stored bitmap. The overwrite flag decides whether an existing entry
     * for this uuid is replaced.
     */
    fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap, overwrite: Boolean): Uri?

    /**
     * Creates gif file from buffer.
     * @param id gif id for referring
     * @param buffer gif buffer
     */
    fun saveGif(id: String, buffer: ByteBuffer): Uri?

    /**
     * Adding an effect changes the current state in effects, which callbacks from
     * addEffectsCallback observe.
     */
    fun addEffect(effect: TypedTimedEffect<*>)
    fun addEffects(effects: List<TypedTimedEffect<*>>)
    /**
     * Returns false when no effect with this uuid is present.
     */
    fun removeEffect(uuid: UUID): Boolean
    /**
     * Two overloads: one takes a plain TimedEffect and the other a typed one. Both report whether
     * an effect was updated.
     */
    fun updateEffect(effect: TimedEffect): Boolean
    fun updateEffect(effect: TypedTimedEffect<*>): Boolean

    fun resetEffects()

    fun removeLut(): Boolean
    fun findEffect(uuid: UUID): TypedTimedEffect<*>?

    fun containsStickerEffect(): Boolean

    /**
     * Music effects are kept apart from effects and have their own callbacks.
     */
    fun addMusicEffect(effect: MusicEffect)
    fun addObjectEffect(effect: ObjectEffect)
    fun getMusicEffects(): List<MusicEffect>
    fun setMusicEffects(effects: List<MusicEffect>)
    fun removeMusicEffect(uuid: ParcelUuid): Boolean

    fun addMusicEffectsCallback(callback: (effects: List<MusicEffect>) -> Unit)
    fun removeMusicEffectsCallback(callback: (effects: List<MusicEffect>) -> Unit)

    /**
     * Each call returns a Stack of effects in one category, so the last element is the top of the
     * stack.
     */
    fun visualEffects(): Stack<TypedTimedEffect<*>>
    fun containsVisualEffect(): Boolean
    fun timeEffects(): Stack<TypedTimedEffect<*>>
    fun containsTimeEffect(): Boolean
    fun objectEffects(): Stack<TypedTimedEffect<*>>
    fun containsObjectEffect(): Boolean
    fun maskEffects(): Stack<TypedTimedEffect<*>>

    /**
     * Same overwrite contract as saveTextBitmap, but for blur masks.
     */
    fun saveBlurMaskBitmap(uuid: ParcelUuid, blurMaskBitmap: Bitmap, overwrite: Boolean): Uri?

    /**
     * Text, blur and captions checks are not part of containsEditorEffects below.
     */
    fun containsTextEffect(): Boolean
    fun containsColorEffect(): Boolean
    fun containsBlurEffect(): Boolean

    fun containsCaptionsEffect(): Boolean

    /**
     * Subtitle language
     */
    val captionsLanguage: CaptionsLanguage?

    /**
     * Clear captions audio file
     */
    fun clearCaptionsAudioFile()

    /**
     * True if video editing contains any mask effect and false otherwise
     */
    fun containsMaskEffect(): Boolean

    /**
     * True if video editing contains any editor related effect and false otherwise
     */
    fun containsEditorEffects(): Boolean =
        containsColorEffect()
                || containsTimeEffect()
                || containsVisualEffect()
                || containsObjectEffect()
                || containsMaskEffect()

    /**
     * The additional-audio and original-video volumes are stored separately. resetVolumes returns
     * both to their defaults.
     */
    fun getAdditionalAudioVolume(): Float
    fun setAdditionalAudioVolume(additionalAudioVolume: Float)

    fun getOriginalVideoVolume(): Float
    fun setOriginalVideoVolume(originalVideoVolume: Float)

    fun videoVolumeHasChanged(): Boolean
    fun resetVolumes()

    /**
     * Store user flag for autocut for closed captions processing
     */
    fun setAutoCutFlagUserForClosedCaptionsProcessing(useAutoCut: Boolean)
    /**
     * Reads back the flag stored by setAutoCutFlagUserForClosedCaptionsProcessing.
     */
    fun isAutoCutFlagUserForClosedCaptionsProcessing(): Boolean
}

/** The property form of the repository's volume, music and auto-cut accessors, which callers also use. */
var EffectsRepository.originalVideoVolume: Float
    get() = getOriginalVideoVolume()
    set(value) = setOriginalVideoVolume(value)
var EffectsRepository.additionalAudioVolume: Float
    get() = getAdditionalAudioVolume()
    set(value) = setAdditionalAudioVolume(value)
var EffectsRepository.musicEffects: List<MusicEffect>
    get() = getMusicEffects()
    set(value) = setMusicEffects(value)
val EffectsRepository.isAutoCutFlagUserForClosedCaptionsProcessing: Boolean
    get() = isAutoCutFlagUserForClosedCaptionsProcessing()
