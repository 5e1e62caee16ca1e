/*
 * Forwards each thumbnail list from the view model to the overlay, suspending while the flow is
 * collected.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.veui.databinding.FragmentEditorBinding

@Suppress("FunctionName")
internal suspend inline fun EditorFragment.observeThumbnails(
    model: EditorViewModel,
    binding: FragmentEditorBinding
): Unit = model.thumbnailsBitmapData.collect(ThumbnailsCollector(binding))
