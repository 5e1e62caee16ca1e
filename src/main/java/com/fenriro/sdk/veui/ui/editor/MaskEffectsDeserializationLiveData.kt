package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.MediatorLiveData
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.data.session.SerializableEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect

/**
 * [MediatorLiveData] that handles effect restoration process.
 *
 * This object awaits two preconditions in order to restore effects:
 * 1) Completed Mask Effect deserialization ([viewModel.arEffectHandler.arMasksData] emits data).
 * 2) [SerializableTimedEffect] should be set using [setEffects].
 *
 * After both preconditions are met, it deserializes and puts given [SerializableTimedEffect]'s to [EffectsRepository].
 * Once restoration is finished, LiveData send value indicating that restoration is finished.
 *
 * NB: this object is intended to be used with one-timed effect restoration only.
 * */
internal class MaskEffectsDeserializationLiveData(
    private val viewModel: EditorViewModel
) : MediatorLiveData<Event<Unit>>() {

    /**
     * Stays null until setEffects is called, so an empty list still counts as set and restoration
     * then completes with nothing added.
     */
    private var effectsToRestore: List<SerializableEffect>? = null
    private var isMasksLoaded = false

    init {
        // Any emission of the masks data counts as loaded; the emitted value itself is never read.
        addSource(viewModel.arEffectHandler.arMasksData) {
            isMasksLoaded = true
            checkForCompletion()
        }
    }

    fun setEffects(effects: List<SerializableEffect>) {
        effectsToRestore = effects
        checkForCompletion()
    }

    private fun checkForCompletion() {
        // Local copy lets the nullable property be smart-cast after the null check.
        val effectsToRestore = effectsToRestore
        // Both arrival orders work: whichever of the masks emission or setEffects comes second
        // triggers restoration.
        if (isMasksLoaded && effectsToRestore != null) {
            effectsToRestore
                .mapNotNull {
                    // Every element must be a SerializableTimedEffect or the cast throws; entries
                    // the view model cannot convert are dropped.
                    viewModel.convertToTypedEffect(it as SerializableTimedEffect)
                }
                .onEach {
                    viewModel.actionEffectsHelper?.put(it.drawable, it.drawable.type)
                }
                .also {
                    viewModel.effectsRepository.addEffects(it)
                }

            // The pending effects are cleared, so a later masks emission does not add them again;
            // only a new setEffects call restores and emits once more.
            this.effectsToRestore = null
            value = Event(Unit)
        }
    }
}
