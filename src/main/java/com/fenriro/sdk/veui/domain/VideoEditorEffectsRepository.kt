/*
 * Keeps the video editor's effect state in memory: typed timed effects live in the speed and
 * visual stacks of one shared Effects object, while music and object effects are held in separate
 * lists. Each change to the stacks sends a deep copy of Effects to the registered effect
 * callbacks, and changes through setMusicEffects, addMusicEffect or removeMusicEffect send the
 * music list to the music callbacks. Adding or removing a speed effect recomputes the music
 * effects against the speed stack. Volumes use -1 as a "not loaded" marker that prepare fills from
 * the editor session, so prepare must run after resetVolumes for real values to appear. Bitmaps,
 * GIFs and caption audio files are written or deleted through the file manager and session helper.
 */
package com.fenriro.sdk.veui.domain

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import java.nio.ByteBuffer
import java.util.Stack
import java.util.UUID

internal class VideoEditorEffectsRepository(
    private val sessionHelper: EditorSessionHelper,
    private val objectToFileManager: ObjectToFileManager,
) : EffectsRepository {

    companion object {
        private const val LOG_TAG = "EditorEffectsRepository"
    }

    /**
     * Sets hold each callback instance once; removal only works when the same lambda instance that
     * was added is passed back.
     */
    private val onEffectChangesCallbacks = mutableSetOf<(Effects) -> Unit>()
    private val musicEffectsCallbacks = mutableSetOf<(List<MusicEffect>) -> Unit>()
    override val effects = Effects()
    private val internalMusicEffects = mutableListOf<MusicEffect>()
    private val internalObjectEffects = mutableListOf<ObjectEffect>()
    /**
     * -1 means "not yet taken from the session"; prepare and resetVolumes rely on this marker.
     */
    private var originalVideoVolume: Float = -1f
    private var additionalAudioVolume: Float = -1f
    private var isAutoCutFlagUserForClosedCaptionsProcessing: Boolean = false
    override fun getOriginalVideoVolume() = originalVideoVolume
    override fun setOriginalVideoVolume(originalVideoVolume: Float) { this.originalVideoVolume = originalVideoVolume }
    override fun getAdditionalAudioVolume() = additionalAudioVolume
    override fun setAdditionalAudioVolume(additionalAudioVolume: Float) { this.additionalAudioVolume = additionalAudioVolume }
    override fun isAutoCutFlagUserForClosedCaptionsProcessing() = isAutoCutFlagUserForClosedCaptionsProcessing
    override fun setAutoCutFlagUserForClosedCaptionsProcessing(useAutoCut: Boolean) { isAutoCutFlagUserForClosedCaptionsProcessing = useAutoCut }

    /**
     * Only fills volumes still at -1, so values set earlier through the setters survive later
     * prepare calls.
     */
    override fun prepare() {
        with(sessionHelper.getEditorEffects()) {
            if (originalVideoVolume == -1.0f) {
                originalVideoVolume = videoVolume
            }
            if (additionalAudioVolume == -1.0f) {
                additionalAudioVolume = additionalSourceVolume
            }
        }
    }

    override fun saveGif(id: String, buffer: ByteBuffer): Uri? {
        SdkLogger.debug(LOG_TAG, "Save gif = $id")
        return objectToFileManager.writeGif(id, buffer)
    }

    override fun saveBlurMaskBitmap(uuid: ParcelUuid, bitmap: Bitmap, overwrite: Boolean): Uri? {
        SdkLogger.debug(
            LOG_TAG,
            "Save blur bitmap = $uuid, overwrite = $overwrite"
        )
        // Copies the bitmap into an immutable ARGB_8888 copy before writing a PNG; for PNG the
        // quality value has no effect. With overwrite false an existing file of the same name is
        // kept.
        return objectToFileManager.writeBitmapToFile(
            fileName = uuid.toString(),
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false),
            compressFormat = Bitmap.CompressFormat.PNG,
            quality = 100,
            skipIfExist = !overwrite,
        )
    }

    override fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap, overwrite: Boolean): Uri? {
        SdkLogger.debug(
            LOG_TAG,
            "Save text bitmap = $uuid, overwrite = $overwrite"
        )
        // Written as WEBP at quality 100 under the UUID name; skipIfExist is the inverse of
        // overwrite.
        return objectToFileManager.writeBitmapToFile(
            fileName = uuid.toString(),
            bitmap = bitmap,
            compressFormat = Bitmap.CompressFormat.WEBP,
            quality = 100,
            skipIfExist = !overwrite,
        )
    }

    override fun clearCaptionsAudioFile() {
        // Deletes session files whose URI string ends with "m4a" and contains "caption_", e.g.
        // ".../caption_1.m4a".
        sessionHelper.clearFiles { uri ->
            val path = uri.toString()
            path.endsWith("m4a") && path.contains("caption_")
        }
    }

    /**
     * Hands out the internal mutable list itself, so callers see later changes made here.
     */
    override fun getMusicEffects(): List<MusicEffect> = internalMusicEffects

    /**
     * The list is copied into the internal list, and callbacks receive that internal list rather
     * than a separate copy.
     */
    override fun setMusicEffects(effects: List<MusicEffect>) {
        internalMusicEffects.clear()
        internalMusicEffects.addAll(effects)
        musicEffectsCallbacks.invoke(internalMusicEffects)
    }

    /**
     * Read from the session on every access; nothing is cached here.
     */
    override val captionsLanguage: CaptionsLanguage?
        get() = sessionHelper.deserializeCaptionsLanguage()


    /**
     * Upserts by ParcelUuid equality: an entry with the same uuid is replaced in place, keeping
     * its position; otherwise the effect is appended.
     */
    override fun addMusicEffect(effect: MusicEffect) {
        SdkLogger.debug(LOG_TAG, "addMusicEffect = $effect")
        val index = internalMusicEffects.indexOfFirst { effect.uuid == it.uuid }
        if (index >= 0) {
            internalMusicEffects[index] = effect
        } else {
            internalMusicEffects.add(effect)
        }
        musicEffectsCallbacks.invoke(internalMusicEffects)
    }

    override fun removeMusicEffect(uuid: ParcelUuid): Boolean {
        // Removes every entry with that uuid; callbacks run only when at least one was removed.
        var result = internalMusicEffects.removeAll { it.uuid == uuid }
        if (result) {
            musicEffectsCallbacks.invoke(internalMusicEffects)
        }
        return result
    }


    /**
     * Object effects go only into the list, not into the Effects stacks, yet effect callbacks are
     * still notified.
     */
    override fun addObjectEffect(effect: ObjectEffect) {
        SdkLogger.debug(LOG_TAG, "Add effect effect = $effect")
        internalObjectEffects.add(effect)
        notifyEffectsChanged()
    }

    override fun addEffect(effect: TypedTimedEffect<*>) {
        SdkLogger.debug(LOG_TAG, "Add typed effect = $effect")
        addEffectInternal(effect)
        notifyEffectsChanged()
    }

    /**
     * An effect whose drawable type is 0 first makes Effects drop its current LUT, so at most one
     * such effect stays in place after the push. Other effect kinds fall through the when and are
     * not stored.
     */
    private fun addEffectInternal(effect: TypedTimedEffect<*>) {
        if (effect.drawable.type == 0) {
            effects.removeLut()
        }
        when (effect) {
            is SpeedTimedEffect -> {
                effects.speedStack.push(effect)
                recalculateMusicEffects()
            }

            is VisualTimedEffect -> {
                effects.visualStack.push(effect)
            }
        }
    }

    /**
     * Unlike addEffect, no LUT removal happens here; music is recalculated once if any speed
     * effect was added, and callbacks fire once for the whole batch. The parameter shadows the
     * field, hence this.effects.
     */
    override fun addEffects(effects: List<TypedTimedEffect<*>>) {
        effects.forEach { effect ->
            when (effect) {
                is SpeedTimedEffect -> this.effects.speedStack.push(effect)
                is VisualTimedEffect -> this.effects.visualStack.push(effect)
            }
        }

        if (effects.isNotEmpty() && effects.any { it is SpeedTimedEffect }) {
            recalculateMusicEffects()
        }
        notifyEffectsChanged()
    }

    /**
     * Works as remove-then-add: the old entry with the same UUID is taken out of its stack and the
     * new one is pushed on top, so the updated effect moves to the top. If no entry matches,
     * nothing is added and false is returned.
     */
    override fun updateEffect(effect: TypedTimedEffect<*>): Boolean {
        SdkLogger.debug(LOG_TAG, "Update effect = $effect")
        val result = findTypedTimedEffect(effect)
        if (result) {
            addEffect(effect)
        }
        return result
    }

    /**
     * Music and object updates replace list entries in place and notify no callbacks; other
     * TimedEffect kinds return false.
     */
    override fun updateEffect(effect: TimedEffect): Boolean {
        return when (effect) {
            is EditorMusicEffect -> updateMusicEffect(effect)
            is ObjectEffect.TextEffect -> updateObjectEffect(effect)
            is ObjectEffect.StickerEffect -> updateObjectEffect(effect)
            is ObjectEffect.BlurEffect -> updateObjectEffect(effect)
            is VisualTimedEffect -> updateEffect(effect)
            else -> false
        }
    }

    private fun findTypedTimedEffect(e: TypedTimedEffect<*>): Boolean {
        // The || short-circuits: the speed stack is only searched when nothing was removed from
        // the visual stack.
        return effects.visualStack.removeAll { effect -> effect.provideUuid() == e.provideUuid() }
                || effects.speedStack.removeAll { effect -> effect.provideUuid() == e.provideUuid() }
    }

    private fun updateMusicEffect(effect: EditorMusicEffect): Boolean {
        // Matches on the inner UUID values rather than on the ParcelUuid wrappers.
        val index = internalMusicEffects.indexOfFirst { effect.uuid.uuid == it.uuid.uuid }
        return if (index >= 0) {
            internalMusicEffects[index] = effect
            true
        } else {
            false
        }
    }

    private fun updateObjectEffect(effect: ObjectEffect): Boolean {
        val index = internalObjectEffects.indexOfFirst { effect.uuid.uuid == it.uuid.uuid }
        return if (index >= 0) {
            internalObjectEffects[index] = effect
            true
        } else {
            false
        }
    }

    override fun removeLut(): Boolean {
        return effects.removeLut()
            .also { if (it) notifyEffectsChanged() }
    }

    override fun removeEffect(uuid: UUID): Boolean {
        // The type must be read before removal, since afterwards getEffect can no longer find the
        // effect.
        val speedRemove = effects.getEffect(uuid) is SpeedTimedEffect
        val result = effects.removeEffect(uuid)
            .also {
                if (it && speedRemove) {
                    recalculateMusicEffects()
                }
                if (it) {
                    notifyEffectsChanged()
                }
            }

        // When neither stack held the UUID, the music list and then the object list are tried;
        // removals from these lists notify no callbacks.
        return if (result) {
            true
        } else { // music or text/sticker
            internalMusicEffects.indexOfFirst { it.uuid.uuid == uuid }.let { index ->
                if (index >= 0) {
                    internalMusicEffects.removeAt(index)
                    // This return leaves removeEffect directly, so the trailing debug log is not
                    // written for a music removal.
                    return true
                }
                internalObjectEffects.indexOfFirst { it.uuid.uuid == uuid }.let { index ->
                    if (index >= 0) {
                        internalObjectEffects.removeAt(index)
                        return@let true
                    }
                    return@let false
                }
            }
        }
            .also { SdkLogger.debug(LOG_TAG, "Remove effect = $uuid, result = $it") }
    }

    override fun addEffectsCallback(callback: (Effects) -> Unit) {
        onEffectChangesCallbacks += callback
    }

    override fun removeEffectsCallback(callback: (Effects) -> Unit) {
        onEffectChangesCallbacks -= callback
    }

    override fun addMusicEffectsCallback(callback: (List<MusicEffect>) -> Unit) {
        musicEffectsCallbacks += callback
    }

    override fun removeMusicEffectsCallback(callback: (List<MusicEffect>) -> Unit) {
        musicEffectsCallbacks -= callback
    }

    /**
     * Music callbacks are not invoked here; only the effect callbacks receive the now-empty copy.
     */
    override fun resetEffects() {
        effects.clear()
        musicEffects = emptyList()
        internalMusicEffects.clear()
        internalObjectEffects.clear()
        notifyEffectsChanged()
    }

    /**
     * Restores the -1 markers so the next prepare reloads both volumes from the session.
     */
    override fun resetVolumes() {
        originalVideoVolume = -1f
        additionalAudioVolume = -1f
    }

    override fun videoVolumeHasChanged(): Boolean {
        // Compares against 1f, so after resetVolumes (both -1) this reports true until prepare or
        // the setters run; with video 1.0 and audio 0.5 it is also true.
        return originalVideoVolume != 1f || additionalAudioVolume != 1f
    }

    override fun containsVisualEffect(): Boolean {
        // This assumes every visual stack entry is a VisualTimedEffect; another type would
        // throw ClassCastException.
        return effects.visualStack.any { it.drawable.type == 1 }
    }

    override fun containsMaskEffect(): Boolean {
        return effects.visualStack.any { it.drawable.type == 4 }
    }

    override fun containsColorEffect(): Boolean {
        return effects.visualStack.any { it.drawable.type == 0 }
    }

    override fun containsTimeEffect(): Boolean {
        return effects.speedStack.isNotEmpty()
    }

    /**
     * Checks drawable types 7, 2 and 10; objectEffects also collects type 6.
     */
    override fun containsObjectEffect(): Boolean {
        return effects.visualStack.any {
            val type = it.drawable.type
            type == 7 ||
                    type == 2 ||
                    type == 10
        }
    }

    override fun containsTextEffect(): Boolean {
        return effects.visualStack.any {
            it.drawable.type == 7
        }
    }

    override fun containsStickerEffect(): Boolean {
        return effects.visualStack.any {
            it.drawable.type == 2
        }
    }

    override fun containsBlurEffect(): Boolean {
        return effects.visualStack.any {
            it.drawable.type == 6
        }
    }

    override fun containsCaptionsEffect(): Boolean {
        return effects.visualStack.any {
            it.drawable.type == 10
        }
    }

    override fun findEffect(uuid: UUID): TypedTimedEffect<*>? {
        return effects.getEffect(uuid)
    }

    /**
     * Only speed stack entries whose drawable type is 3 are returned, in stack order.
     */
    override fun timeEffects(): Stack<TypedTimedEffect<*>> {
        return effects.speedStack.extractEffectsByType(3)
    }

    override fun visualEffects(): Stack<TypedTimedEffect<*>> {
        return effects.visualStack.extractEffectsByType(1)
    }

    override fun maskEffects(): Stack<TypedTimedEffect<*>> {
        return effects.visualStack.extractEffectsByType(4)
    }

    override fun objectEffects(): Stack<TypedTimedEffect<*>> {
        // Entries are grouped by type in the order 7, 2, 6, 10, so effects added interleaved come
        // back regrouped, e.g. pushes 2,7,2 yield 7,2,2.
        return Stack<TypedTimedEffect<*>>().apply {
            addAll(effects.visualStack.extractEffectsByType(7))
            addAll(effects.visualStack.extractEffectsByType(2))
            addAll(effects.visualStack.extractEffectsByType(6))
            addAll(effects.visualStack.extractEffectsByType(10))
        }
    }

    private fun notifyEffectsChanged() {
        SdkLogger.debug(LOG_TAG, "notifyEffectsChanged num callbacks = ${onEffectChangesCallbacks.size}")
        // All callbacks share one deep copy per notification, so they cannot change the
        // repository's stacks through it.
        onEffectChangesCallbacks.invoke(effects.deepCopy())
    }

    private fun recalculateMusicEffects() {
        // Only EditorMusicEffect entries are recalculated against the current speed stack; the
        // result goes to musicEffects while internalMusicEffects keeps the unadjusted effects.
        musicEffects = internalMusicEffects.filterIsInstance<EditorMusicEffect>().map { effect ->
            effect.recalculateEffect(effects.speedStack)
        }
    }

    private fun Stack<out TypedTimedEffect<*>>.extractEffectsByType(type: Int): Stack<TypedTimedEffect<*>> {
        val effects = Stack<TypedTimedEffect<*>>()
        // Stack iterates from bottom to top, so the returned stack keeps the original push order.
        for (typedEffect in this) {
            if (typedEffect.drawable.type == type) {
                effects.push(typedEffect)
            }
        }
        return effects
    }

    // Passes the effects to every registered callback
    private fun Set<(Effects) -> Unit>.invoke(effects: Effects) {
        for (function in this) {
            function(effects)
        }
    }

    // Passes the music effects to every registered callback
    private fun Set<(List<MusicEffect>) -> Unit>.invoke(effects: List<MusicEffect>) {
        for (function in this) {
            function(effects)
        }
    }
}
