/*
 * Shared base for editor effect managers: it holds the currently selected timed effect as
 * LiveData, publishes checkable lists of visual and color effects for the UI, and builds
 * repositioned copies of object effects. Color entries come from the AR handler's LUT data, placed
 * after a fixed normal entry. Each notify call replaces checkableListEffectData with a new bundle
 * whose checked item is picked by URI. Subclasses reach the context and the repositories through
 * protected members.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ext.toCheckable
import com.fenriro.sdk.veui.ui.editing.EffectType

internal abstract class BaseEffectsManager(
    internal val editorEffects: EditorEffects,
    protected val context: Context,
    val arEffectsHandler: EditorAREffectHandler,
    protected val visualEffectsRepository: VisualEffectsRepository,
    val textEffectRepository: TextEffectRepository,
    protected val transitionEffectsRepository: TransitionEffectsRepository,
    protected val colorEffectsRepository: ColorEffectsRepository,
) {

    protected val normalColorEffect = Effect(
        context.getString(R.string.effect_normal),
        EDITOR_EFFECT_TYPE_ID_COLOR
    )
    protected val normalMaskEffect = Effect(
        context.getString(R.string.effect_none),
        EDITOR_EFFECT_TYPE_ID_MASK
    )
    /**
     * Holds only the last list published by notifyVisualEffectChanges or
     * notifyColorEffectsChanges; each call overwrites the previous bundle.
     */
    val checkableListEffectData = MutableLiveData<CheckableEffectsBundle>()
    private val _selectedEffectData = MutableLiveData<TimedEffect?>(null)
    val selectedEffectData: LiveData<TimedEffect?> get() = _selectedEffectData
    val selectedEffectValue get() = _selectedEffectData.value
    val newTextToEdit: TextEffectRepository.TextToEdit = textEffectRepository.newEffect

    /**
     * Turns each LUT entry into an Effect, dropping entries whose URI fails to parse or parses to
     * Uri.EMPTY; if the handler has no LUT data yet, the result is an empty list.
     */
    protected fun getColorEffects(): List<Effect> {
        return arEffectsHandler.checkableLutsData.value?.mapNotNull { checkableArEffect ->
            val uri = try {
                Uri.parse(checkableArEffect.arEffect.uri)
            } catch (e: Throwable) {
                Uri.EMPTY
            }
            if (uri != Uri.EMPTY) {
                Effect(
                    title = checkableArEffect.arEffect.name,
                    typeId = checkableArEffect.arEffect.typeId,
                    path = checkableArEffect.arEffect.uri,
                    effectUri = uri,
                    previewUri = checkableArEffect.arEffect.preview?.let { Uri.parse(it) }
                )
            } else {
                null
            }
        } ?: emptyList()
    }

    fun selectEffect(effect: TimedEffect?, immediately: Boolean = true) {
        SdkLogger.debug(TAG, "Select effect immediately = $immediately, ${effect?.debugPretty()}")
        // Setting value is synchronous and has to happen on the main thread; postValue may be
        // called from any thread but delivers later, so selectedEffectValue read right afterwards
        // can still return the previous effect.
        if (immediately) {
            _selectedEffectData.value = effect
        } else {
            _selectedEffectData.postValue(effect)
        }
    }

    protected fun notifyVisualEffectChanges(
        previewUri: Uri,
        firstSelected: TimedEffect?
    ) {
        val currentEffectType = EffectType.VISUAL
        val title = context.getString(currentEffectType.stringRes)
        // Visual items are checked by comparing their preview URI, not their effect URI, against
        // the given previewUri.
        checkableListEffectData.value = CheckableEffectsBundle(
            items = visualEffectsRepository.allEffects.toCheckable { it.previewUri == previewUri },
            name = title,
            firstSelected = firstSelected,
        )
    }

    protected fun notifyColorEffectsChanges(checkedUri: Uri, firstSelected: TimedEffect?) {
        SdkLogger.debug(TAG, "notifyColorEffectsChanges checked = $checkedUri")
        // The normal entry always comes first, so the published list is never empty, even when no
        // LUTs are loaded.
        val currentEffects = listOf(normalColorEffect) + getColorEffects()
        val currentEffectType = EffectType.COLORS
        val title = context.getString(currentEffectType.stringRes)
        checkableListEffectData.value = CheckableEffectsBundle(
            items = currentEffects.toCheckable(checkedUri),
            name = title,
            firstSelected = firstSelected,
        )
    }

    /**
     * Returns a copy of the [ObjectEffect] with the given coordinates and a fresh timestamp,
     * or null for effects that have no coordinates.
     *
     * For caption effects the coordinates are recalculated from the previous and the new params.
     */
    fun updateCoordinatesParams(
        effect: TimedEffect,
        coordinatesParams: ObjectEffectCoordinatesParams
    ): ObjectEffect? = when (effect) {
        is ObjectEffect.TextEffect -> {
            // Caption text derives its new position from both its current params and the new ones;
            // any other text effect takes the new params unchanged.
            val params = if (effect.isCaptionEffect()) {
                ObjectEffectCoordinatesParams.recalculateEffectCoordinates(
                    effect = effect,
                    previousCoordinatesParams = effect.coordinatesParams,
                    newCoordinatesParams = coordinatesParams
                )
            } else {
                coordinatesParams
            }

            // Each copy gets a fresh creation timestamp, so the returned effect never equals the
            // one passed in, even when the coordinates are the same.
            effect.copy(
                coordinatesParams = params,
                creationTimestampMs = System.currentTimeMillis()
            )
        }
        is ObjectEffect.StickerEffect -> {
            effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )
        }
        is ObjectEffect.BlurEffect -> {
            // The mask is rebuilt on the copy only after the new coordinates have been set on it,
            // so the mask follows the moved area.
            effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            ).apply { updateMaskBitmap() } // enforce mask update
        }
        else -> null
    }

    private companion object {
        private const val TAG = "BaseEffectsManager"
    }
}
