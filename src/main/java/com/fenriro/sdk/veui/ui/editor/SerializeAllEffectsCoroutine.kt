/*
 * Gathers the editor's music, object, timed, color and volume effects from the view model into one
 * serializable record and stores it through the session helper. Only after that does the
 * constructor's callback run, switched onto the main dispatcher. The gathering itself runs in
 * whatever context calls serialize.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.veui.data.session.SerializableColorV1Effect
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import com.fenriro.sdk.veui.domain.additionalAudioVolume
import com.fenriro.sdk.veui.domain.musicEffects
import com.fenriro.sdk.veui.domain.originalVideoVolume
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.asSerializableTimedList
import kotlinx.coroutines.withContext

internal class SerializeAllEffectsCoroutine(
    private val viewModel: EditorViewModel,
    private val doAfterSerialization: () -> Unit
) {

    suspend fun serialize() {
        val musicEffects = viewModel.effectsRepository.musicEffects.asSerializableList()
        val newSet = viewModel.objectsEffectsData.getValue()
        // When both sides are null the sizes match and an empty list is serialized. A null on only
        // one side counts as a mismatch, e.g. stored 3 against live 4 keeps the stored 3.
        val objects = if (viewModel.serializedEffects?.objects?.size != newSet?.size) {
            // object count differs: keep the previously serialized objects
            viewModel.serializedEffects?.objects ?: emptyList()
        } else {
            (newSet ?: emptySet()).asSerializableList(viewModel.objectToFileManager)
        }

        val timed = viewModel.effectsRepository.effects.asSerializableTimedList()

        // Only the name of lastLutEffect is kept.
        val lutEffect = SerializableColorV1Effect(
            viewModel.arEffectHandler.lastLutEffect.name
        )

        val audioVolume = viewModel.effectsRepository.additionalAudioVolume
        val videoVolume = viewModel.effectsRepository.originalVideoVolume
        val arEffects = SerializableEditorEffects(
            lutEffect,
            videoVolume,
            audioVolume,
            musicEffects,
            objects,
            timed
        )

        viewModel.sessionHelper.setEditorEffects(arEffects)

        // The callback runs only after setEditorEffects has returned.
        withContext(CoroutineDispatcherProvider.main) {
            doAfterSerialization()
        }
    }
}
