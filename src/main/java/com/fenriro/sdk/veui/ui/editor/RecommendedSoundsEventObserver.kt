/*
 * Reacts to one-shot events by showing a message on the editor's parent view.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.Observer
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding

/**
 * Shows a snackbar when a recommended sound track could not be downloaded.
 */
internal class RecommendedSoundsEventObserver<T>(
    private val binding: FragmentEditorBinding,
    private val fragment: EditorFragment
) : Observer<Event<T>?> {
    override fun onChanged(event: Event<T>?) {
        // Nothing is shown for a null event or for one whose contentIfNotHandled is null; the
        // content itself is ignored, and the message is always the fixed download-error string.
        if (event != null) {
            event.contentIfNotHandled?.let {
                binding.editorParentView.showSnackbar(fragment.getString(R.string.err_download_track))
            }
        }
    }
}
