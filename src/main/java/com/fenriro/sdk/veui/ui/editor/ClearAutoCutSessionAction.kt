/*
 * Tears down an auto-cut session: it restores the original video volume, stops effects
 * serialization, drops any applied effects, then clears the stored sessions.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.ext.SdkLogger

internal class ClearAutoCutSessionAction(private val viewModel: EditorViewModel) {
    suspend operator fun invoke() {
        // Reset original video volume to default
        viewModel.effectsRepository.setOriginalVideoVolume(1f)

        // Disable effects serialization before session has been cleared
        viewModel.effectsSerializationEnabled = false

        if (viewModel.containEffects()) {
            viewModel.resetEffects()
        }

        val isDraftMode = viewModel.isDraftsMode
        SdkLogger.debug(TAG, "clearAutoCutSession, isDraftMode = $isDraftMode")

        // In drafts mode the saved editor and trimmer sessions are kept. Only the session provider
        // is cleared, which happens in both modes.
        if (isDraftMode.not()) {
            viewModel.sessionHelper.clearEditorSession()
            viewModel.sessionHelper.clearTrimmerSession()
        }
        viewModel.sessionProvider.clearSession()

    }

    companion object {
        private const val TAG = "EditorViewModel"
    }
}
