/*
 * Ends each loading result in one of two ways: the first theme is applied and saved, or errorState
 * replaces the whole manager state.
 */
package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.data.aiclipping.AiClippingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Handles the result of loading themes: applies and saves the first theme,
 * or switches the [AiClippingManager] to its error state.
 */
internal class LoadThemesResultCollector(
    private val manager: AiClippingManager,
    private val scope: CoroutineScope,
) : FlowCollector<AiClippingRepository.LoadingResult> {

    override suspend fun emit(value: AiClippingRepository.LoadingResult) {
        SdkLogger.debug("AiClippingManager", "Received processing result = $value")
        val errorMessage = value.errorMessage
        // An empty message counts as no error, so such a result with no themes takes the
        // empty-results path.
        if (errorMessage.isNullOrEmpty()) {
            val themes = value.themes
            SdkLogger.debug("AiClippingManager", "Count themes = ${themes.size}")
            if (themes.isEmpty()) {
                SdkLogger.error("AiClippingManager", "!!! EMPTY RESULTS !!!")
                manager.stateFlow.update { manager.errorState }
                return
            }

            // allThemes keeps every returned theme, but only the first is applied and saved here.
            manager.allThemes = themes
            manager.applyTheme(scope, themes.first(), false)
            manager.saveTheme()
            return
        } else {
            SdkLogger.warning("AiClippingManager", "Error while loading themes - ${value.errorMessage}")
            // The one-second delay comes before the error state is set, while the empty-results
            // path sets it at once.
            delay(1000)
            manager.stateFlow.update { manager.errorState }
            return
        }
    }
}
