/*
 * Declares a single operation that turns a value of type T into an Int color.
 */
package com.fenriro.sdk.veui.domain

interface ColorGenerator<T> {
    fun generateColor(randomizer: T): Int
}
