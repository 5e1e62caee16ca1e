/*
 * A linked list capped at limit: add appends, then drops the head element once the size exceeds
 * the limit.
 */
package com.fenriro.sdk.core.collection

import java.util.LinkedList

class LimitedQueue<E>(private val limit: Int) : LinkedList<E>() {

    init {
        check(limit > 0)
    }

    override fun add(element: E): Boolean {
        super.add(element)

        if (size > limit) {
            removeFirst()
        }

        return true
    }
}
