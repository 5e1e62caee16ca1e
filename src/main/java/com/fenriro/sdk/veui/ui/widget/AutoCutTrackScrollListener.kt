/*
 * Acts once: on the first layout change of the view it is registered on, it unregisters itself and
 * scrolls the auto cut track view to the adjust data's start position.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

import com.fenriro.sdk.veui.databinding.ViewEditorOverlayBinding
import com.fenriro.sdk.veui.ui.editor.EditorViewModel

internal class AutoCutTrackScrollListener(
    private val binding: ViewEditorOverlayBinding,
    private val data: EditorViewModel.AdjustTrackData,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first limits the scroll to a single run, so later relayouts do not reset
        // the scroll.
        view.removeOnLayoutChangeListener(this)
        binding.autoCutTrackCutView.scrollToPosition(data.startPosition)
    }
}
