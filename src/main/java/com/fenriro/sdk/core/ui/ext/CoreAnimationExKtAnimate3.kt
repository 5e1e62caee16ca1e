package com.fenriro.sdk.core.ui.ext

// No-op callback
object CoreAnimationExKtAnimate3 : (Boolean) -> Unit {
    /**
     * Shared default that ignores the visibility flag.
     */
    override fun invoke(visible: Boolean) {}
}
