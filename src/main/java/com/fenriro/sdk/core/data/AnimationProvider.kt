package com.fenriro.sdk.core.data

import com.fenriro.sdk.core.ui.AnimatorCallback

/**
 * A view provider whose animation can be started, paused and cancelled, with progress reported to
 * an AnimatorCallback.
 */
interface AnimationProvider : ViewProvider {
    /*start animation*/
    fun animate()

    /*pause animation*/
    fun pause()

    /*cancel animation*/
    fun cancel()

    /*set animation callback*/
    fun setCallback(listener: AnimatorCallback)
}
