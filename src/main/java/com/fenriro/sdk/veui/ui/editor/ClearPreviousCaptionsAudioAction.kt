/*
 * Deletes leftover caption audio files held by the session helper.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.ext.SdkLogger

internal class ClearPreviousCaptionsAudioAction(private val viewModel: EditorViewModel) {
    suspend operator fun invoke() {
        SdkLogger.debug(TAG, "Clear previous captions audio files")
        viewModel.sessionHelper.clearFiles {
            val itemPath = it.toString()
            // A file matches only if its path ends in m4a and contains caption_, for example
            // .../caption_3.m4a.
            itemPath.endsWith("m4a") && itemPath.contains("caption_")
        }
    }

    companion object {
        private const val TAG = "EditorViewModel"
    }
}
