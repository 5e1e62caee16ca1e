/*
 * Pushes each emitted map of clip UUIDs to bitmap lists straight into the timeline view; it reads
 * fragment.binding, so it must only run while the view exists.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Bitmap
import android.os.ParcelUuid

import kotlinx.coroutines.flow.FlowCollector

/**
 * Updates timeline thumbnail bitmaps when model provides them.
 */
internal class TimelineThumbsCollector(
    private val fragment: VideoEditorV2Fragment
) : FlowCollector<Map<ParcelUuid, List<Bitmap>>> {
    override suspend fun emit(value: Map<ParcelUuid, List<Bitmap>>) {
        fragment.binding.editorTimelineView.setThumbs(value)
    }
}
