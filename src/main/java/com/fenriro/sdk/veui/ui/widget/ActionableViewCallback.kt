/*
 * Receives an effect view's requests to start, stop or download the effect it shows.
 */
package com.fenriro.sdk.veui.ui.widget

import com.fenriro.sdk.core.effects.Effect

interface ActionableViewCallback {
    fun onStartEffect(effect: Effect)

    fun onStopEffect(effect: Effect)

    fun onDownloadEffect(effect: Effect)
}
