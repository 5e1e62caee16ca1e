/*
 * One-shot observer that, on its first event, detaches from the LiveData it watches and ignores
 * the event's content. It then looks up the current effect with the given uuid, selects it and
 * seeks the video to that effect's timeline start. When no effect matches, it only detaches.
 */
package com.fenriro.sdk.veui.ui.`object`

import android.os.ParcelUuid

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.`object`.data.ObjectEditorFlowAction

private class ObjectEffectEditorViewModelSelectInitialEffectObserver(
    private val observeOnce: LiveData<Event<ObjectEditorFlowAction>>,
    private val model: ObjectEffectEditorViewModel,
    private val initialSelectedEffectUuid: ParcelUuid
) : Observer<Event<ObjectEditorFlowAction>> {
    override fun onChanged(value: Event<ObjectEditorFlowAction>) {
        // Removing itself before doing any work keeps later events from reaching this observer.
        observeOnce.removeObserver(this)
        model.getCurrentEffects().firstOrNull { it.uuid == initialSelectedEffectUuid }.let { effect ->
            if (effect != null) {
                model.selectEffect(effect)
                model.setVideoPosition(effect.startOnTimelineMs.toInt(), true, false)
            }
        }
    }
}
