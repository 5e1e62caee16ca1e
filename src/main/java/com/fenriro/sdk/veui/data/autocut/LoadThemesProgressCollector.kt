/*
 * Formats each integer progress value into the loading-themes progress text through a string
 * resource.
 */
package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.veui.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Updates the loading-themes progress text with each emitted progress value.
 */
internal class LoadThemesProgressCollector(
    private val manager: AiClippingManager,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        manager.stateFlow.update {
            // If loadingThemesState is null it stays null, but applyThemeProgress and
            // isDownloadingTheme are still cleared on every emission.
            it.copy(
                loadingThemesState = it.loadingThemesState?.copy(
                    progressText = manager.context.getString(R.string.aiclipping_processing_progress, value)
                ),
                applyThemeProgress = null,
                isDownloadingTheme = false
            )
        }
    }
}
