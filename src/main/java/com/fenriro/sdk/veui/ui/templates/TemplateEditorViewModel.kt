package com.fenriro.sdk.veui.ui.templates

import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.domain.TemplateEditorManager
import com.fenriro.sdk.veui.domain.TemplateEditorSessionState
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import java.util.Stack

/**
 * The template editor's view model: it hands the clips chosen for a template, with the template's
 * effects, on to export.
 */
internal class TemplateEditorViewModel(
    videoPlayerProvider: VideoPlayerProvider,
    mediaResolutionProvider: MediaResolutionProvider,
    mediaSizeResolver: MediaSizeResolver,
    val durationFormatter: DurationFormatter,
    val secondsDurationFormatter: DurationFormatter,
    private val editorConfig: EditorConfig,
    private val thumbsHelper: ThumbsHelper,
    private val templateEditorManager: TemplateEditorManager,
    private val exportHelper: ExportHelper,
    private val templateEditorSessionState: TemplateEditorSessionState,
    private val vibrationManager: VibrationManager,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val resources: Resources,
) : ViewModel() {

    /**
     * The effects go to export as the template editor's manager gives them, and are kept in the
     * session state for the export screen.
     */
    fun prepareExport(videoRanges: List<VideoRecordRange>, onActionNext: (saveOnly: Boolean, draft: Draft?) -> Unit) {
        val state = templateEditorManager.provideExportParams()
        templateEditorSessionState.effects = state
        exportHelper.prepareExport(
            preview = false,
            videoRanges = VideoRangeList(videoRanges),
            onActionNext = onActionNext,
            extras = Bundle(),
            musicEffects = state.music,
            videoVolume = 1f,
            effects = Effects(Stack<VisualTimedEffect>().apply { addAll(state.visual) }),
        )
    }
}
