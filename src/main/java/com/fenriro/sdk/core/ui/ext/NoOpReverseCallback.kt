package com.fenriro.sdk.core.ui.ext

// No-op callback
object NoOpReverseCallback : (Boolean) -> Unit {
    /**
     * Shared default that ignores the reverse flag.
     */
    override fun invoke(isReverse: Boolean) {}
}
