/*
 * Suspends while passing each captionsProcess status value to a CaptionsStatusCollector built
 * around this view model.
 */
package com.fenriro.sdk.veui.ui.`object`

private suspend fun ObjectEffectEditorViewModel.collectCaptionsStatus() {
    captionsProcess
        .statusFlow
        .collect(
            CaptionsStatusCollector(
                this
            )
        )
}
