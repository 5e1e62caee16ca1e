package com.fenriro.sdk.core.ext

import java.util.Stack

inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

public inline fun <T> Sequence<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

/** Returns intersection of two ranges or EMPTY range, if ranges don't intersect */
infix fun LongRange.containedIn(other: LongRange) =
    if (last < other.first || first > other.last) LongRange.EMPTY
    else first.coerceAtLeast(other.first)..last.coerceAtMost(other.last)

/**
 * Puts elements matching [order] (case-insensitive) first, then the rest sorted by [selector],
 * keeping only the first element for each selector value.
 */
fun <T> Iterable<T>.sortWithOrder(order: List<String>, selector: (T) -> String): List<T> {
    if (order.isEmpty()) {
        return sortedBy(selector)
    }
    val orderedList = mutableListOf<T>()
    order.forEach { aName ->
        this.firstOrNull { aName.equals(selector(it), true) }?.let { orderedList.add(it) }
            ?: SdkLogger.warning("SortWithOrder", "Unknown = $aName in $this")
    }
    orderedList.addAll(sortedBy(selector))
    return orderedList.distinctBy { selector(it) }
}

fun <T> List<T>.toStack(): Stack<T> {
    val stack = Stack<T>()
    stack.addAll(this)
    return stack
}

fun <T> MutableCollection<T>.replaceWith(newCollection: Collection<T>) {
    clear()
    addAll(newCollection)
}
