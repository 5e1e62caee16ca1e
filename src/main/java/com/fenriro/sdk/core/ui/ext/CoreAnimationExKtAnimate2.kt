package com.fenriro.sdk.core.ui.ext

// No-op callback
object CoreAnimationExKtAnimate2 : () -> Unit {
    /**
     * Shared default that does nothing.
     */
    override fun invoke() {}
}
