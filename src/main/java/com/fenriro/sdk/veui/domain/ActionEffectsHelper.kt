package com.fenriro.sdk.veui.domain

import androidx.annotation.IntDef
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.veui.ext.containsUuid
import com.fenriro.sdk.veui.ext.drawablesStack
import java.util.Stack

/**
 * Tracks a draw session: newDrawables starts as a copy of currentDrawables and grows only by put,
 * so undo can pop past the starting entries.
 */
internal class ActionEffectsHelper(val currentEffects: Stack<TypedTimedEffect<*>>, val recentDrawTypeId: Int) {

    data class ActionEffect(val effect: EffectDrawable, @ActionTypes val type: Int)

    private val currentDrawables: Stack<EffectDrawable> = currentEffects.drawablesStack()
    private val newDrawables: Stack<EffectDrawable> = Stack<EffectDrawable>().apply {
        addAll(currentDrawables)
    }

    fun put(e: EffectDrawable, type: Int) {
        // Drawables of any other type are ignored, so they never reach done() or cancel().
        if (type == recentDrawTypeId) newDrawables.push(e)
    }

    /**
     * Stack equality compares elements in order, so this is true after any put or undo, even if an
     * undo followed by a put leaves the same size.
     */
    fun containsChanges() = newDrawables != currentDrawables

    fun containsAppliedEffectsOfType(effectType: Int) = newDrawables.any { it.type == effectType }

    fun containsAppliedEffects() = newDrawables.isNotEmpty()

    /*
    Cancel method calculate difference between current effects and newly applied effects, might to be restored or removed depending on current state

     - already exist in currentEffects - must be restored
     - not present in currentEffects - must be removed
     */
    fun cancel(): Stack<ActionEffect> {
        // With nothing applied before the session, every new drawable is simply removed.
        return if (currentDrawables.isEmpty()) {
            newDrawables.map {
                ActionEffect(
                    it,
                    ACTION_REMOVE
                )
            }.fold(Stack()) { acc, actionEffect ->
                acc.push(actionEffect)
                acc
            }
        } else {
            // step 1 - define what effects was already added if they exist in currentEffects stack but not exist in newDrawables stack
            // step 2 - define what effects was not added if they not exist in currentEffects stack but currently exist in newDrawables stack
            // will return list of two actions:
            //  - restore an effects that was not applied
            //  - remove an effects that may be already exist
            val diff =
                newDrawables.filter { newEffect -> !currentDrawables.containsUuid(newEffect.uuid) }
                    .map {
                        ActionEffect(
                            it,
                            ACTION_REMOVE
                        )
                    }
            // Starting drawables whose uuid is gone from newDrawables were undone during the
            // session and must be put back.
            val intersected =
                currentDrawables.filter { currentEffect -> !newDrawables.containsUuid(currentEffect.uuid) }
                    .map {
                        ActionEffect(
                            it,
                            ACTION_RESTORE
                        )
                    }
            // Removals come before restores in the returned stack.
            Stack<ActionEffect>().apply {
                addAll(diff)
                addAll(intersected)
            }
        }
    }

    fun done(): Stack<EffectDrawable> {
        // Returns the live stack, not a copy; later put or undo calls change what the caller
        // holds.
        return newDrawables
    }

    fun undo(): EffectDrawable? {
        // Popping an empty Stack throws, so an empty stack yields null instead.
        return if (newDrawables.isEmpty()) null else newDrawables.pop()
    }

    @IntDef(ACTION_REMOVE, ACTION_RESTORE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionTypes

    companion object {
        const val ACTION_REMOVE = 10
        const val ACTION_RESTORE = 11
    }
}
