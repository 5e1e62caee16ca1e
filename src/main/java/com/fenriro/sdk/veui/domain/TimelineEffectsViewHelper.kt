package com.fenriro.sdk.veui.domain

import java.util.Stack

class TimelineEffectsViewHelper {
    /**
     * Placeholder until the first touch down replaces it.
     */
    private var newTimeEffect = TimeLineEntryPosition(0f, 1f, -1)

    var effectsHistoryStack = Stack<ArrayList<TimeLineEntryPosition>>()

    fun onTouchDown(
        percentagePosition: Float,
        newColor: Int,
        effectsList: ArrayList<TimeLineEntryPosition>
    ): ArrayList<TimeLineEntryPosition> {
        // Starts as a zero-length effect; its end grows as the finger moves.
        newTimeEffect = TimeLineEntryPosition(percentagePosition, percentagePosition, newColor)

        // Splitting must happen before the new effect is added, otherwise the new effect could be
        // split itself.
        calculateIsNeedToDivideEffect(percentagePosition, effectsList)

        //add new effect to the list
        effectsList.add(newTimeEffect)
        return effectsList
    }

    fun onTouchMove(
        percentagePosition: Float,
        effectsList: ArrayList<TimeLineEntryPosition>
    ): ArrayList<TimeLineEntryPosition> {
        // Only forward movement extends the effect; dragging back leaves it unchanged.
        if (percentagePosition > newTimeEffect.endPosition) {
            newTimeEffect.endPosition = percentagePosition
            return calculateNewTimeEffects(newTimeEffect, effectsList)
        }
        return effectsList
    }

    fun onTouchUp(effectsList: ArrayList<TimeLineEntryPosition>) {
        //add state to the history
        effectsHistoryStack.push(copyEffects(effectsList))
    }

    private fun copyEffects(effectsList: ArrayList<TimeLineEntryPosition>): ArrayList<TimeLineEntryPosition> =
        effectsList.mapTo(ArrayList()) { TimeLineEntryPosition(it.startPosition, it.endPosition, it.colorInt) }

    fun undoLastTimeEffect(): ArrayList<TimeLineEntryPosition> {
        if (!effectsHistoryStack.empty()) {
            // The current state is dropped, then the previous one becomes the current state.
            effectsHistoryStack.pop()
        }

        return restoreTimeEffects()
    }

    fun restoreTimeEffects(): ArrayList<TimeLineEntryPosition> {
        return if (!effectsHistoryStack.empty()) {
            copyEffects(effectsHistoryStack.peek())
        } else {
            // An empty history yields a fresh empty list.
            ArrayList()
        }
    }

    private fun calculateIsNeedToDivideEffect(
        newEffectStartPoint: Float,
        effectsList: ArrayList<TimeLineEntryPosition>
    ) { // Divide an existing effect if the new start position is in the middle of it
        val iterator = effectsList.iterator()
        while (iterator.hasNext()) {
            val position = iterator.next()
            // Strict bounds: a start exactly on an edge does not split. E.g. effect 0.2–0.6 with
            // start 0.4 becomes 0.2–0.4 and 0.4–0.6.
            if (position.startPosition < newEffectStartPoint && position.endPosition > newEffectStartPoint) {
                effectsList.add(
                    TimeLineEntryPosition(
                        position.startPosition,
                        newEffectStartPoint,
                        position.colorInt
                    )
                )
                effectsList.add(
                    TimeLineEntryPosition(
                        newEffectStartPoint,
                        position.endPosition,
                        position.colorInt
                    )
                )
                effectsList.remove(position)
                // Stop after the first split; the list was modified, so iterating further would
                // fail.
                break
            }
        }
    }

    private fun calculateNewTimeEffects(
        newTimeEffect: TimeLineEntryPosition,
        effectsList: ArrayList<TimeLineEntryPosition>
    ): ArrayList<TimeLineEntryPosition> { // We need to re-calculate positions of the other effects if
        // their effects are starting or ending or fully completed in this new area
        val iterator = effectsList.iterator()
        while (iterator.hasNext()) {
            val position = iterator.next()
            // Shorten the effect if its start position is inside the drawn area
            if (newTimeEffect.endPosition > position.startPosition && newTimeEffect.startPosition <= position.startPosition && position != newTimeEffect) {
                position.startPosition = newTimeEffect.endPosition
            }

            // Delete the effect if its start position and end position are inside position of the drawing
            if (newTimeEffect.startPosition <= position.startPosition && newTimeEffect.endPosition >= position.endPosition
                && position != newTimeEffect
            ) {
                // Only one effect is removed per move; the break avoids continuing the iterator
                // after the list changed.
                effectsList.remove(position)
                break
            }
        }
        return effectsList
    }
}
