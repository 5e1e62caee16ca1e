/*
 * Callback reporting whether the interaction view is ready.
 */
package com.fenriro.sdk.veui.ui.interaction

interface OnInteractionReadyListener {
    fun onInteractionReady(isViewReady: Boolean)
}
