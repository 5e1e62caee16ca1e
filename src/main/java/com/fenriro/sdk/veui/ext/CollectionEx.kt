package com.fenriro.sdk.veui.ext

import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import java.util.Stack

/**
 * Each element is copied with copy(), so later changes to the copies leave the source list
 * untouched.
 */
fun ArrayList<TimeLineEntryPosition>.deepCopy() =
    arrayListOf<TimeLineEntryPosition>().apply {
        this@deepCopy.map { item ->
            add(item.copy())
        }
    }

/**
 * Copies the outer list and each inner list, so neither level is shared with the source.
 */
fun List<ArrayList<TimeLineEntryPosition>>.deepCopy(): List<ArrayList<TimeLineEntryPosition>> =
    arrayListOf<ArrayList<TimeLineEntryPosition>>().apply {
        this@deepCopy.map { item ->
            add(item.deepCopy())
        }
    }

fun <T> List<ArrayList<T>>.toStack() =
    Stack<ArrayList<T>>().apply {
        // The first list element ends up at the bottom of the stack and the last one on top.
        addAll(this@toStack)
    }

/**
 * The stack order is kept, so peek() on the copy gives the copy of the original top.
 */
fun Stack<ArrayList<TimeLineEntryPosition>>.deepCopy() =
    this@deepCopy.toList().deepCopy().toStack()

/**
 * Collection extension.
 * A shortcut for remove and add elements.
 * Example: Set<TimeLineEntryPosition>.
 *          Add an element by default adds an element if it is not in the set, so in order to replace the element, you need to remove it first, and then add it.
 */
inline fun <T> MutableSet<T>.replace(value: T) {
    // Removing first matters because add() does nothing when an equal element is already present,
    // which would keep the old instance.
    remove(value)
    add(value)
}

/**
 * Array extension.
 * Adds an array to an array only if the condition is true.
 */
inline fun <T> Array<T>.plusIf(condition: Boolean, elements: Array<T>) = if (condition) plus(elements) else this

/**
 * Stack<T> extension.
 * If the stack is empty, peek() would throw an error, so peekOrDefault returns the result of [default] instead.
 */
inline fun <T> Stack<T>.peekOrDefault(default: () -> T): T {
    // default is only evaluated when the stack is empty.
    return if (isEmpty()) default() else peek()
}
