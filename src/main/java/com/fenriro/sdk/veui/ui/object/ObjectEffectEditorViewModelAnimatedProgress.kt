/*
 * Suspends while passing each captionsProcess animated progress value to a ProgressCollector built
 * around this view model.
 */
package com.fenriro.sdk.veui.ui.`object`

private suspend fun ObjectEffectEditorViewModel.collectAnimatedProgress() {
    captionsProcess
        .animatedProgressFlow
        .collect(
            ProgressCollector(this)
        )
}
