/*
 * A shared do-nothing function object, usable as a default callback.
 */
package com.fenriro.sdk.core.ui.ext

// No-op callback
object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
