package com.fenriro.sdk.core.ui

/**
 * A value sent once through LiveData: the first reader takes it, later readers only peek.
 */
open class Event<out T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }

    fun peekContent(): T = content
}
