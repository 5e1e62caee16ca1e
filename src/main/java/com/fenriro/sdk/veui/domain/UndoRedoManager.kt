/*
 * Keeps a bounded history of editor actions on an undo stack and a redo stack, and moves each
 * Action between them. undo() moves the top action from the undo stack to the redo stack, and
 * redo() moves it back. Both return the action so the caller can run its commands with the
 * Snapshot; the manager itself never invokes them. A flag set by undo() makes the next add()
 * discard the redo history.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ui.captions.data.CaptionsStyle
import java.util.Stack

class UndoRedoManager {

    private val undoStack = Stack<Action>()
    private val redoStack = Stack<Action>()

    /**
     * This is set by undo() and cleared by add() or by a redo() that empties the redo stack. It
     * lets the first add() after an undo drop the redo history.
     */
    private var undoInProgress = false

    /**
     * Built fresh on each read, so it always reflects the current emptiness of both stacks.
     */
    val state: State
        get() = State(
            canUndo = undoStack.isNotEmpty(),
            canRedo = redoStack.isNotEmpty()
        )

    fun add(action: Action) {
        // Drops the oldest action once the stack grows past the level limit
        if (undoStack.size > MAX_LEVELS) {
            // Index 0 is the bottom of the Stack, which is the oldest action. The check runs
            // before push, so with MAX_LEVELS = 10 a stack of 11 drops to 10 and then grows back
            // to 11.
            undoStack.removeAt(0)
            SdkLogger.debugInternal(TAG, "Size levels achieved! Pop the last. ${debugPretty()}")
        }
        undoStack.push(action)
        // The redo history is discarded only when this add() follows an undo that is not fully
        // redone, because new edits make the undone actions unreachable.
        if (undoInProgress) {
            SdkLogger.debugInternal(TAG, "Clear redo stack - add after undo")
            undoInProgress = false
            redoStack.clear()
        }
    }

    fun undo(): Action? {
        return if (undoStack.isNotEmpty()) {
            undoInProgress = true
            val action = undoStack.pop()
            redoStack.push(action)
            action
        } else {
            null
        }
    }

    /**
     * Discards the top undo entry without moving it to the redo stack, so it cannot be redone, and
     * leaves undoInProgress unchanged.
     */
    fun popUndo() {
        if (undoStack.isNotEmpty()) {
            undoStack.pop()
        }
    }

    fun redo(): Action? {
        return if (redoStack.isNotEmpty()) {
            val action = redoStack.pop()
            // The flag stays true while undone actions remain. For example, after two undos and
            // one redo, a following add() still clears the remaining entry.
            undoInProgress = redoStack.isNotEmpty()
            undoStack.push(action)
            action
        } else {
            null
        }
    }

    fun clear() {
        SdkLogger.debug(TAG, "clear")
        undoStack.clear()
        redoStack.clear()
    }

    fun debugPretty(): String {
        val undoActions = "\n Undo actions count = ${undoStack.size}${debugPretty(undoStack)}"
        val redoActions = ", \n Redo actions count = ${redoStack.size} ${debugPretty(redoStack)}"
        return undoActions + redoActions
    }

    private fun debugPretty(stack: Stack<Action>): String {
        return if (stack.isEmpty()) {
            "\n\t[]"
        } else {
            // joinToString's default ", " separator sits between entries, and index 0 is the
            // oldest action.
            stack.toList().mapIndexed { index, action -> "\n\t $index -> $action" }.joinToString()
        }
    }

    data class State(
        val canUndo: Boolean,
        val canRedo: Boolean,
    )

    /**
     * undoCommand and redoCommand both receive the Snapshot. The manager never reads redoCommand's
     * Boolean result. toString shows only the two effects.
     */
    data class Action(
        val snapshot: Snapshot,
        val undoCommand: (Snapshot) -> Unit,
        val redoCommand: (Snapshot) -> Boolean
    ) {

        override fun toString(): String {
            return """
            [undo = ${snapshot.undoEffect?.debugPretty()}, redo = ${snapshot.redoEffect?.debugPretty()}]
        """.trimIndent()
        }

    }

    /**
     * Every field has a default of null, an empty list or true, so callers set only what their
     * action needs.
     */
    data class Snapshot(
        val undoEffect: TimedEffect? = null,
        val redoEffect: TimedEffect? = null,

        val transitionData: TransitionData? = null,

        val redoVideos: List<VideoRecordRange> = emptyList(),
        val undoVideos: List<VideoRecordRange> = emptyList(),

        val selectedVideo: VideoRecordRange? = null,
        val selectedVideoIndex: Int? = null,
        val playerPositionMs: Long? = null,

        val transitions: List<Pair<TransitionData, TimedEffect>> = emptyList(),
        val addDeleteFlow: Boolean = true,

        val redoCaptionEffects: List<ObjectEffect.TextEffect>? = null,
        val undoCaptionEffects: List<ObjectEffect.TextEffect>? = null,
        val undoCaptionStyle: CaptionsStyle? = null,
        val redoCaptionText: String? = null,
        val undoCaptionText: String? = null,
        val redoCaptionData: CaptionsData? = null,

    )

    private companion object {
        private const val TAG = "UndoRedoManager"
        private const val MAX_LEVELS = 10
    }

}
