/*
 * Hands each emitted bitmap list unchanged to the editor overlay's setThumbs; an empty list is
 * passed through as is.
 */
package com.fenriro.sdk.veui.ui.editor

import android.graphics.Bitmap
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
internal class ThumbnailsCollector(private val binding: FragmentEditorBinding) : FlowCollector<List<Bitmap>> {
    override suspend fun emit(value: List<Bitmap>) {
        binding.editorOverlayView.setThumbs(value)
    }
}
